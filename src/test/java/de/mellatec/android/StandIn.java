/*
 * A JUnit RunListener that starts StandInServer once per test run and publishes its endpoints as
 * system properties, along with the looper helpers the tests use to wait for asynchronous work.
 * idleUntil runs the looper without moving its clock and gives up quietly, while
 * idleWithClockUntil advances the clock and fails on timeout. assumeObjectBoxLoads turns a missing
 * native library into a skipped test.
 */
package de.mellatec.android;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.objectbox.BoxStore;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Starts the stand-in server before the test run (surefire runs this listener) and points the three API
 * clients and the image host at it, before any test creates the Application.
 */
public class StandIn extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer server = StandInServer.start(0, "stubs/server/catalogue.json", StandInServer.APP_CREDENTIALS);
        System.setProperty("syndication.endpoint", server.syndicationEndpoint());
        System.setProperty("mobileapi.endpoint", server.mobileApiEndpoint());
        System.setProperty("savingadvisor.endpoint", server.savingAdvisorEndpoint());
        System.setProperty("image.host", server.imageHost());
    }

    /** Runs the main looper until done is true or ten seconds have passed. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is on the wall clock, since idleMainLooper only runs tasks already due and
        // does not move the looper clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The sleep gives background threads time to post their results.
            Thread.sleep(10);
        }
        // One last pass runs work posted just as the condition became true. A timeout is not
        // reported here; the caller's own assertion fails instead.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock advancing (Picasso and timers post delayed), until done is true; fails after ten seconds. */
    public static void idleWithClockUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the clock by 10 ms so that delayed posts fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** A test that opens the ObjectBox store needs its native library, which not every platform has (none for Arm). */
    public static void assumeObjectBoxLoads() {
        try {
            BoxStore.getVersionNative();
        } catch (Throwable e) {
            assumeNoException("ObjectBox native library", e);
        }
    }
}
