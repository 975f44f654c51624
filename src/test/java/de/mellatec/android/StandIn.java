package de.mellatec.android;

import java.io.IOException;

import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Starts the stand-in server once per test run and points the three API clients at it.
 */
public final class StandIn {

    public static final String SYNDICATION_CREDENTIALS = "YOUR_SYNDICATION_USERNAME:YOUR_SYNDICATION_PASSWORD";
    public static final String SAVING_ADVISOR_CREDENTIALS = "YOUR_API_USERNAME:YOUR_API_PASSWORD";

    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer start() throws IOException {
        if (server == null) {
            server = StandInServer.start(0, "stubs/server/catalogue.json", SYNDICATION_CREDENTIALS, SAVING_ADVISOR_CREDENTIALS);
            System.setProperty("syndication.endpoint", server.syndicationEndpoint());
            System.setProperty("mobileapi.endpoint", server.mobileApiEndpoint());
            System.setProperty("savingadvisor.endpoint", server.savingAdvisorEndpoint());
        }
        return server;
    }

    /** Runs the main looper until done is true or ten seconds have passed. */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
