package com.ralretec.RealKittLight;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * The app's two databases: the realtime database's root and the document store.
 */
public class ServerSide {
    /**
     * Both are taken at class load; FreshApp replaces them after clearing the SDK instances.
     */
    public static DatabaseReference fdb = FirebaseDatabase.getInstance().getReference();
    public static FirebaseFirestore db = FirebaseFirestore.getInstance();
}
