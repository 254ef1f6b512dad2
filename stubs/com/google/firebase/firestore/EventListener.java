package com.google.firebase.firestore;

import javax.annotation.Nullable;

/**
 * In-memory replacement for Cloud Firestore's EventListener (Firebase is not served here):
 * receives snapshot events on the main thread.
 */
public interface EventListener<T> {

    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
