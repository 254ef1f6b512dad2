package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * In-memory replacement for Cloud Firestore's QuerySnapshot (Firebase is not served here): all
 * documents a query matched, plus those added, changed or removed since the previous snapshot (a
 * removed one carries its last fields).
 */
public class QuerySnapshot {

    /**
     * Not Iterable and no size() or isEmpty() here, unlike Firestore's QuerySnapshot.
     */
    private final List<DocumentSnapshot> documents = new ArrayList<>();
    final List<DocumentChange> changes = new ArrayList<>();

    QuerySnapshot(Map<String, Map<String, Object>> before, Map<String, Map<String, Object>> now) {
        for (Map.Entry<String, Map<String, Object>> entry : now.entrySet()) {
            QueryDocumentSnapshot document = new QueryDocumentSnapshot(entry.getKey(), entry.getValue());
            documents.add(document);
            if (!Objects.equals(entry.getValue(), before.get(entry.getKey()))) {
                changes.add(new DocumentChange(document));
            }
        }
        for (Map.Entry<String, Map<String, Object>> entry : before.entrySet()) {
            if (!now.containsKey(entry.getKey())) {
                changes.add(new DocumentChange(new QueryDocumentSnapshot(entry.getKey(), entry.getValue())));
            }
        }
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public List<DocumentChange> getDocumentChanges() {
        return new ArrayList<>(changes);
    }
}
