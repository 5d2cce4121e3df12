/*
 * Stand-in for Firebase Storage (a file server; the client is not served here): a small working
 * replacement that keeps uploaded files in a local folder of the app, storage/, by their path.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage"));
    }

    public StorageReference getReference() {
        return new StorageReference(root, "");
    }
}
