package de.mellatec.android;

/**
 * Gives access to the tracker object. MellatecApplication implements it lazily.
 */
public interface TrackerProvider {
    androidx.test.espresso.IdlingResource getTracker();
}
