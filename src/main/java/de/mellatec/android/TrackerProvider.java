package de.mellatec.android;

/**
 * Gives access to the tracker object. MellatecApplication implements it lazily.
 */
public interface TrackerProvider {
    android.support.d.a.a_2 getTracker();
}
