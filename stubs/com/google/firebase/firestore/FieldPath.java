/*
 * Stand-in for the Firestore client (firebase-firestore is not served here): part of a small
 * in-memory document database, one per process, written from the calls of this app and of
 * FirebaseUI Firestore.
 */
package com.google.firebase.firestore;

/** Only the document-id path is used: ordering by it orders by document id. */
public final class FieldPath {
    static final String DOCUMENT_ID = "__name__";
    private static final FieldPath DOCUMENT_ID_PATH = new FieldPath();

    private FieldPath() {
    }

    public static FieldPath documentId() {
        return DOCUMENT_ID_PATH;
    }
}
