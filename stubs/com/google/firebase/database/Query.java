package com.google.firebase.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * In-memory replacement for Firebase Realtime Database's Query (Firebase is not served here): a
 * path in the FirebaseDatabase tree, optionally narrowed by orderByChild(key).equalTo(value) to the
 * children whose child key holds that value.
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderKey;
    private final String equalValue;

    Query(FirebaseDatabase database, List<String> path, String orderKey, String equalValue) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, value);
    }

    /** Fires with the current value, then after every change to it. Returns the listener. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    /** Stops the events of a listener added with addValueEventListener. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    /** Fires once with the current value. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    String getKeyName() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The value this query sees now (a fresh copy), or null when it matches nothing. */
    Object currentValue() {
        Object value = database.read(path);
        if (orderKey == null || equalValue == null) {
            return value;
        }
        if (!(value instanceof Map)) {
            return null;
        }
        // Matches come back unordered in a HashMap; Firebase orders them by the child key.
        HashMap<String, Object> matches = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = entry.getValue();
            if (child instanceof Map && Objects.equals(((Map<?, ?>) child).get(orderKey), equalValue)) {
                matches.put(String.valueOf(entry.getKey()), child);
            }
        }
        return matches.isEmpty() ? null : matches;
    }
}
