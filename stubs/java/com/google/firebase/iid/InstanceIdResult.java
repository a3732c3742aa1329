/*
 * Stand-in for Firebase Instance ID's InstanceIdResult (com.google.firebase:firebase-iid): what
 * FirebaseInstanceId.getInstanceId() yields, here only the push token.
 */
package com.google.firebase.iid;

/**
 * Only getToken here; the real interface also has getId.
 */
public interface InstanceIdResult {
    String getToken();
}
