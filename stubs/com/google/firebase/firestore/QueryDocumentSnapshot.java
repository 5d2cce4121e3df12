/*
 * Stand-in for the Firestore client (firebase-firestore is not served here): part of a small
 * in-memory document database, one per process, written from the calls of this app and of
 * FirebaseUI Firestore.
 */
package com.google.firebase.firestore;

import java.util.Map;

/** A document of a query result: it always exists. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }
}
