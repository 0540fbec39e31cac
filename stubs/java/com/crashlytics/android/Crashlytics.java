// Stand-in for the Crashlytics crash-reporting kit, which no registry serves: SplashActivity hands it to
// Fabric.with, and it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
