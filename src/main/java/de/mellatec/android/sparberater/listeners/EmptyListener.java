package de.mellatec.android.sparberater.listeners;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Animator listener that does nothing; callers override the events they need.
 */
public class EmptyListener extends AnimatorListenerAdapter {
}
