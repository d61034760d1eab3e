// Stand-in for Firebase Authentication (com.google.firebase.auth, not served): written from this app's calls.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An account of the in-process account table.
 */
public class FirebaseUser {

    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private final String email;
    String displayName;
    Uri photoUrl;
    /**
     * Null until the account gets an e-mail/password sign-in.
     */
    String password;
    final List<String> signInMethods = new ArrayList<>();

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getUid() {
        return uid;
    }
}
