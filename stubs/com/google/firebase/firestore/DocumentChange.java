/*
 * Stand-in for the Firestore client (firebase-firestore is not served here): part of a small
 * in-memory document database, one per process, written from the calls of this app and of
 * FirebaseUI Firestore.
 */
package com.google.firebase.firestore;

/** One change of a query result; indexes count in the list as the earlier changes left it. */
public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final QueryDocumentSnapshot document;
    private final int oldIndex;
    private final int newIndex;

    DocumentChange(Type type, QueryDocumentSnapshot document, int oldIndex, int newIndex) {
        this.type = type;
        this.document = document;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }
}
