package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * In-memory replacement for Firebase Realtime Database's FirebaseDatabase (Firebase is not served
 * here): one process-wide tree where a node with children is a map and anything else is a leaf,
 * plus the value listeners registered on it. Empty nodes vanish, as in the real service.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> listeners = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** Returns a fresh copy of the node at path, or null when nothing is stored there. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /** Stores value at path (null deletes) and tells every listener whose value changed. */
    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, toNode(value));
        for (Registration registration : new ArrayList<>(listeners)) {
            Object now = registration.query.currentValue();
            if (!Objects.equals(now, registration.lastValue)) {
                registration.lastValue = now;
                deliver(registration.query, registration.listener, now);
            }
        }
    }

    /** Returns node with value put at path[depth..]; a node left without children becomes null. */
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> children = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<>();
        String key = path.get(depth);
        Object child = put(children.get(key), path, depth + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }

    synchronized void addListener(Query query, ValueEventListener listener, boolean once) {
        Object value = query.currentValue();
        if (!once) {
            listeners.add(new Registration(query, listener, value));
        }
        deliver(query, listener, value);
    }

    synchronized void removeListener(ValueEventListener listener) {
        // Drops the listener from every query, not only from the one it is removed from, as
        // Firebase would.
        listeners.removeIf(registration -> registration.listener == listener);
    }

    private void deliver(Query query, ValueEventListener listener, Object value) {
        DataSnapshot snapshot = new DataSnapshot(query.getKeyName(), copy(value));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    /** Turns a written value into a stored node: a map becomes child nodes, an empty one null. */
    private static Object toNode(Object value) {
        if (!(value instanceof Map)) {
            // A List stays a single leaf, so its items cannot be reached as child paths by index,
            // as they can in Firebase.
            return copy(value);
        }
        Map<String, Object> children = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = toNode(entry.getValue());
            if (child != null) {
                children.put(String.valueOf(entry.getKey()), child);
            }
        }
        return children.isEmpty() ? null : children;
    }

    /** Deep copy: maps become HashMaps and lists ArrayLists, so callers never share the store. */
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
        return value;
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object lastValue;

        Registration(Query query, ValueEventListener listener, Object lastValue) {
            this.query = query;
            this.listener = listener;
            this.lastValue = lastValue;
        }
    }
}
