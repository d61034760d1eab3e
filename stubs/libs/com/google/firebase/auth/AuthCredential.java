// Stand-in for Firebase Authentication (com.google.firebase.auth, not served): written from this app's calls.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

import java.util.Map;

/**
 * Proof of identity from a provider, given to FirebaseAuth.signInWithCredential.
 */
public abstract class AuthCredential {

    /**
     * Finds, or adds to the account table, the account this credential signs in to. Throws when the
     * credential is refused.
     */
    abstract FirebaseUser user(Map<String, FirebaseUser> accounts) throws FirebaseException;
}
