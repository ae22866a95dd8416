package com.google.firebase.remoteconfig;

/**
 * Stand-in for the remote config service, which no package registry here serves. There is no
 * server to fetch from, so every key reads as an unset key does: 0 and false.
 */
public final class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public double getDouble(String key) {
        return 0;
    }

    public boolean getBoolean(String key) {
        return false;
    }
}
