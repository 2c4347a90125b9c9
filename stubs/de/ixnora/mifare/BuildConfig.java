/*
 * Stand-in for the BuildConfig an Android Gradle build would generate for de.ixnora.mifare (this
 * build is Maven's): only what the code reads. SERVER_DEV: whether the build targets the dev server
 * (App reports Sentry events under "Develop" then); a release build does not.
 */
package de.ixnora.mifare;

public final class BuildConfig {
    public static final boolean SERVER_DEV = false;
}
