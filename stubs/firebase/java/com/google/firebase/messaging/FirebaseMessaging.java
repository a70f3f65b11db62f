/*
 * Stand-in for Firebase Cloud Messaging, which can't be had here (its servers are Google's).
 * It is compiled with the app as the real library would be and hands back a device token made
 * on this device, through a real com.google.android.gms.tasks Task whose listeners run on the
 * main thread. Only the members that the app calls.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = "local-" + UUID.randomUUID();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
