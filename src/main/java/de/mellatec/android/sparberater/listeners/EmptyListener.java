package de.mellatec.android.sparberater.listeners;

import com.nineoldandroids.animation.Animator;

/**
 * Animator listener that does nothing; callers override the events they need.
 */
public class EmptyListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
