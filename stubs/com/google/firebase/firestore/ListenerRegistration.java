package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory replacement for Cloud Firestore's ListenerRegistration (Firebase is not served here):
 * a snapshot listener on a query. It remembers what it last reported, so later events carry only
 * the changed documents; remove() stops all further events, including ones already queued.
 */
public class ListenerRegistration {

    final Query query;
    private final EventListener<QuerySnapshot> listener;
    private Map<String, Map<String, Object>> reported = new LinkedHashMap<>();
    private boolean active = true;

    ListenerRegistration(Query query, EventListener<QuerySnapshot> listener) {
        this.query = query;
        this.listener = listener;
    }

    public void remove() {
        active = false;
        query.firestore.unregister(this);
    }

    /** Posts the changes since the last event to the main thread (always when first is true). */
    void deliverChanges(boolean first) {
        Map<String, Map<String, Object>> now = query.results();
        QuerySnapshot snapshot = new QuerySnapshot(reported, now);
        reported = now;
        if (first || !snapshot.changes.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active) {
                    listener.onEvent(snapshot, null);
                }
            });
        }
    }
}
