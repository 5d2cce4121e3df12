/*
 * Stand-in for Firebase Storage (a file server; the client is not served here): a path in the
 * local folder; putFile copies the bytes there, getDownloadUrl gives the kept copy's Uri.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(root, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    private File file() {
        return new File(root, path);
    }

    /** Reads the Uri through the ContentResolver (file: and content:); an unreadable Uri fails. */
    public UploadTask putFile(Uri uri) {
        File target = file();
        try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException(String.valueOf(uri));
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
            }
        } catch (IOException | RuntimeException e) {
            return new UploadTask(Tasks.forException(new StorageException("Upload failed: " + uri, e)));
        }
    }

    public Task<Uri> getDownloadUrl() {
        File kept = file();
        if (!kept.isFile()) {
            return Tasks.forException(new StorageException("Object does not exist at location: " + path, null));
        }
        return Tasks.forResult(Uri.fromFile(kept));
    }
}
