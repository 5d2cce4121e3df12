/*
 * Stand-in for the Firestore client (firebase-firestore is not served here): part of a small
 * in-memory document database, one per process, written from the calls of this app and of
 * FirebaseUI Firestore.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, db.read(path)));
    }

    /** Writes the whole document, replacing what was there. */
    public Task<Void> set(Map<String, Object> data) {
        db.write(Collections.singletonMap(path, data));
        return Tasks.forResult(null);
    }

    /** Changes the given fields; fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        WriteBatch batch = db.batch();
        for (Map.Entry<String, Object> field : data.entrySet()) {
            batch.update(this, field.getKey(), field.getValue());
        }
        return batch.commit();
    }

    public Task<Void> delete() {
        db.write(Collections.singletonMap(path, null));
        return Tasks.forResult(null);
    }
}
