// Stand-in for Firebase Cloud Messaging's message (not served by any registry here).
// The stand-in carries data messages only: a message's data is the extras of the Intent that brought it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, extras.getString(key));
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    // a data message has no notification part
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
    }
}
