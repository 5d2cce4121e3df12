/*
 * Stand-in for the Firestore client (firebase-firestore is not served here): part of a small
 * in-memory document database, one per process, written from the calls of this app and of
 * FirebaseUI Firestore.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
