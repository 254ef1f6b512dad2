package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/**
 * In-memory replacement for Cloud Firestore's DocumentReference (Firebase is not served here): one
 * document of a collection in FirebaseFirestore. Writes apply at once and store copies; returned
 * Tasks are already complete and report to their listeners on the main thread.
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    /** The document; its snapshot has exists() == false when it is missing. */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, firestore.readAll(collection).get(id)));
    }

    /** Creates or replaces the whole document. */
    public Task<Void> set(Map<String, ?> data) {
        firestore.write(collection, id, data);
        return Tasks.forResult(null);
    }

    /** Changes one field; fails with FirebaseFirestoreException when the document is missing. */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> data = firestore.readAll(collection).get(id);
        if (data == null) {
            return Tasks.forException(new FirebaseFirestoreException(
                    "NOT_FOUND: No document to update: " + collection + "/" + id));
        }
        // Dots in field stay part of one key here, unlike Firestore, which reads them as a nested
        // path.
        data.put(field, value);
        firestore.write(collection, id, data);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(collection, id, null);
        return Tasks.forResult(null);
    }
}
