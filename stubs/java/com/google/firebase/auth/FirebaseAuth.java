// Plain stand-in for Firebase Auth (a sign-in service): a credential with a token signs in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.idToken == null || credential.idToken.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("No ID token in the credential"));
        }
        // Any non-empty token succeeds unchecked here; Firebase Auth verifies it with its service.
        AuthResult result = () -> credential;
        return Tasks.forResult(result);
    }
}
