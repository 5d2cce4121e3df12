/*
 * Stand-in for the Firestore client (firebase-firestore is not served here): part of a small
 * in-memory document database, one per process, written from the calls of this app and of
 * FirebaseUI Firestore.
 */
package com.google.firebase.firestore;

import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A reference under a new random id of 20 characters, as the real client makes. */
    public DocumentReference document() {
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, path + "/" + documentPath);
    }
}
