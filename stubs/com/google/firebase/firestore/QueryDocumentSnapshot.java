package com.google.firebase.firestore;

import java.util.Map;

/**
 * In-memory replacement for Cloud Firestore's QueryDocumentSnapshot (Firebase is not served here):
 * a DocumentSnapshot that came from a query, so it always exists.
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
