// Stand-in for Firebase Authentication (com.google.firebase.auth, not served): written from this app's calls.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.util.Map;

public class GoogleAuthProvider {

    /**
     * The ID token is a JWT; its claims "email", "name" and "picture" make or update the account
     * (the signature is not checked). A token that cannot be read is refused.
     */
    public static AuthCredential getCredential(final String idToken, String accessToken) {
        return new AuthCredential() {
            @Override
            FirebaseUser user(Map<String, FirebaseUser> accounts) throws FirebaseException {
                String email;
                JSONObject claims;
                try {
                    claims = new JSONObject(new String(Base64.decode(idToken.split("\\.")[1], Base64.URL_SAFE), "UTF-8"));
                    email = claims.getString("email");
                } catch (Exception e) {
                    throw new FirebaseException("La credencial de Google no es válida.", e);
                }
                FirebaseUser user = accounts.get(email);
                if (user == null) {
                    user = new FirebaseUser(email);
                    accounts.put(email, user);
                }
                if (!user.signInMethods.contains("google.com")) user.signInMethods.add("google.com");
                user.displayName = claims.optString("name", user.displayName);
                if (claims.has("picture")) user.photoUrl = Uri.parse(claims.optString("picture"));
                return user;
            }
        };
    }
}
