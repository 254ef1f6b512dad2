package com.google.firebase.firestore;

import java.util.Map;

/**
 * In-memory replacement for Cloud Firestore's DocumentSnapshot (Firebase is not served here): a
 * document's fields at read time. Every getter hands out fresh copies.
 */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    /** The field's value (lists as ArrayList copies), or null. */
    public Object get(String field) {
        // Dotted field paths are not followed here, unlike Firestore.
        return data == null ? null : FirebaseFirestore.copy(data.get(field));
    }

    /** A copy of all fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : FirebaseFirestore.copyMap(data);
    }
}
