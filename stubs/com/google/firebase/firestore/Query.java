package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory replacement for Cloud Firestore's Query (Firebase is not served here): the documents
 * of one collection, in insertion order or sorted ascending by a field (documents without that
 * field are left out, as Firestore does).
 */
public class Query {

    final FirebaseFirestore firestore;
    final String collection;
    private final String orderField;

    Query(FirebaseFirestore firestore, String collection, String orderField) {
        this.firestore = firestore;
        this.collection = collection;
        this.orderField = orderField;
    }

    public Query orderBy(String field) {
        return new Query(firestore, collection, field);
    }

    /** One-shot read; every document is reported as an added change too. */
    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(new LinkedHashMap<>(), results()));
    }

    /** The first event reports every document as added, later ones only the changed documents. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        ListenerRegistration registration = new ListenerRegistration(this, listener);
        firestore.register(registration);
        return registration;
    }

    /** Copies of the matching documents, in query order. */
    Map<String, Map<String, Object>> results() {
        Map<String, Map<String, Object>> all = firestore.readAll(collection);
        if (orderField == null) {
            return all;
        }
        List<Map.Entry<String, Map<String, Object>>> entries = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : all.entrySet()) {
            // Fields stored as null drop out here, unlike Firestore, which sorts them first.
            if (entry.getValue().get(orderField) != null) {
                entries.add(entry);
            }
        }
        entries.sort((a, b) -> compareValues(a.getValue().get(orderField), b.getValue().get(orderField)));
        Map<String, Map<String, Object>> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Mixed types compare as text here, unlike Firestore, which puts all numbers before
        // strings.
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
