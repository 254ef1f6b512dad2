package com.google.firebase.database;

import javax.annotation.Nonnull;

/**
 * In-memory replacement for Firebase Realtime Database's ValueEventListener (Firebase is not
 * served here): receives the value at a location on the main thread.
 */
public interface ValueEventListener {

    void onDataChange(@Nonnull DataSnapshot snapshot);

    void onCancelled(@Nonnull DatabaseError error);
}
