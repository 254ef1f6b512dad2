package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/**
 * In-memory replacement for Cloud Firestore's FirebaseFirestoreException (Firebase is not served
 * here): the failure of a store operation, e.g. update() on a missing document.
 */
public class FirebaseFirestoreException extends FirebaseException {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
