// Stand-in for Firebase Authentication (com.google.firebase.auth, not served): written from this app's calls.
package com.google.firebase.auth;

/**
 * The outcome of a successful sign-in; the signed-in user is FirebaseAuth.getCurrentUser().
 */
public interface AuthResult {
}
