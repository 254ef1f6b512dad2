package com.google.firebase.firestore;

/**
 * In-memory replacement for Cloud Firestore's CollectionReference (Firebase is not served here):
 * a named collection in FirebaseFirestore; as a Query it yields all its documents.
 */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection, null);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collection, documentPath);
    }
}
