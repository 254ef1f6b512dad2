package com.google.firebase.database;

/**
 * In-memory replacement for Firebase Realtime Database's DatabaseError (Firebase is not served
 * here). The in-memory store never cancels a listener, so nothing raises one; it exists for
 * ValueEventListener.onCancelled.
 */
public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
