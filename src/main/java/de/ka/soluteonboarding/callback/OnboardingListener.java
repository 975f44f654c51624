package de.ka.soluteonboarding.callback;

/**
 * Told when the onboarding screen opens and when the user has completed the setup.
 */
public interface OnboardingListener {

    void onStarted();

    void onFinished();
}
