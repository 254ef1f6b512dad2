package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory replacement for Cloud Firestore's FirebaseFirestore (Firebase is not served here): one
 * process-wide store of collections (document id to fields, in insertion order) plus the snapshot
 * listeners registered on it. Values are copied on the way in and out.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<ListenerRegistration> listeners = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Copies of all documents of a collection, in insertion order. */
    synchronized Map<String, Map<String, Object>> readAll(String collection) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        documents(collection).forEach((id, data) -> result.put(id, copyMap(data)));
        return result;
    }

    /** Stores a copy of data as the document (null deletes it) and tells the listeners. */
    synchronized void write(String collection, String id, Map<String, ?> data) {
        if (data == null) {
            documents(collection).remove(id);
        } else {
            documents(collection).put(id, copyMap(data));
        }
        for (ListenerRegistration registration : new ArrayList<>(listeners)) {
            if (registration.query.collection.equals(collection)) {
                registration.deliverChanges(false);
            }
        }
    }

    synchronized void register(ListenerRegistration registration) {
        listeners.add(registration);
        registration.deliverChanges(true);
    }

    synchronized void unregister(ListenerRegistration registration) {
        listeners.remove(registration);
    }

    private Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, name -> new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copyMap(Map<String, ?> data) {
        return (Map<String, Object>) copy(data);
    }

    /** Deep copy: maps become HashMaps and lists (arrays) ArrayLists. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> result = new HashMap<>();
            ((Map<?, ?>) value).forEach((key, item) -> result.put(String.valueOf(key), copy(item)));
            return result;
        }
        if (value instanceof List) {
            ArrayList<Object> result = new ArrayList<>();
            ((List<?>) value).forEach(item -> result.add(copy(item)));
            return result;
        }
        // Numbers come back as stored, unlike Firestore, which returns whole numbers as Long and
        // decimals as Double.
        return value;
    }
}
