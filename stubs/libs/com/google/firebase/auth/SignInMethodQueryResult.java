// Stand-in for Firebase Authentication (com.google.firebase.auth, not served): written from this app's calls.
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {
    /**
     * "password", "google.com" and/or "phone"; empty for an unknown e-mail.
     */
    List<String> getSignInMethods();
}
