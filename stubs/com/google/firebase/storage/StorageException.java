/*
 * Stand-in for Firebase Storage (a file server; the client is not served here): the failure of an
 * upload or a download link.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
