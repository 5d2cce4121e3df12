/*
 * Stand-in for the Firestore client (firebase-firestore is not served here): part of a small
 * in-memory document database, one per process, written from the calls of this app and of
 * FirebaseUI Firestore.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/** Field updates committed together: all of them, or none when a document is missing. */
public class WriteBatch {
    private final FirebaseFirestore db;
    private final Map<String, Map<String, Object>> updates = new LinkedHashMap<>();

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    public WriteBatch update(DocumentReference documentRef, String field, Object value) {
        Map<String, Object> fields = updates.get(documentRef.path);
        if (fields == null) {
            fields = new LinkedHashMap<>();
            updates.put(documentRef.path, fields);
        }
        fields.put(field, value);
        return this;
    }

    public Task<Void> commit() {
        synchronized (db) {
            Map<String, Map<String, Object>> changes = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, Object>> update : updates.entrySet()) {
                Map<String, Object> current = db.read(update.getKey());
                if (current == null) {
                    return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + update.getKey()));
                }
                current.putAll(update.getValue());
                changes.put(update.getKey(), current);
            }
            db.write(changes);
        }
        return Tasks.forResult(null);
    }
}
