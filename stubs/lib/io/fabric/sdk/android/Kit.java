// Stand-in for Fabric's io.fabric.sdk.android.Kit (Fabric is served by no package registry).
package io.fabric.sdk.android;

/** A library that {@link Fabric#with(android.content.Context, Kit...)} starts. */
public abstract class Kit {

    /** Names the kit, e.g. "com.crashlytics.sdk.android:crashlytics". */
    public abstract String getIdentifier();
}
