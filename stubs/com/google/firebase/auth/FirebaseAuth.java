/*
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): a plain stand-in
 * that lets the app's code run: sign-in completes at once, sign-out has nothing to end.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
    }
}
