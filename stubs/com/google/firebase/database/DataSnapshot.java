package com.google.firebase.database;

/**
 * In-memory replacement for Firebase Realtime Database's DataSnapshot (Firebase is not served
 * here): the value at a location when the event was raised.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** A fresh HashMap for a node with children, the stored value for a leaf, null when absent. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public String getKey() {
        return key;
    }
}
