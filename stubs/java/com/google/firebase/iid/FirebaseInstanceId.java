/*
 * Stand-in for Firebase Instance ID's FirebaseInstanceId (com.google.firebase:firebase-iid): Google's
 * registration server can't be had here, so the push token is made on this machine, one random id
 * kept for the life of the process, and handed out as an already completed play-services Task.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    /**
     * Unlike the real id, which is stored and survives restarts, this one is new in every process.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(() -> token);
    }
}
