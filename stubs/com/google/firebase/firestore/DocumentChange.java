package com.google.firebase.firestore;

/**
 * In-memory replacement for Cloud Firestore's DocumentChange (Firebase is not served here): one
 * document that was added, changed or removed (a removed one carries its last fields).
 */
public class DocumentChange {

    private final QueryDocumentSnapshot document;

    DocumentChange(QueryDocumentSnapshot document) {
        this.document = document;
    }

    /**
     * No getType() here, unlike Firestore, which tags each change ADDED, MODIFIED or REMOVED.
     */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
