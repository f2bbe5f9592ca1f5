package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served by any registry): keeps the subscribed topics. */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<String>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    public Set<String> getTopics() {
        return topics;
    }
}
