/*
 * Stand-in for Firebase Remote Config, written for this project: Firebase cannot be reached here,
 * so a fetch gets nothing and completes at once, activating no new values.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The task's result tells whether fetched values were activated: none were. */
    public Task<Boolean> fetchAndActivate() {
        return new Task<>(false, null);
    }
}
