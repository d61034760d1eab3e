// Stand-in for Firebase Authentication (com.google.firebase.auth, not served): written from this app's calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Signs in against an account table kept in this process. Every call answers with an already
 * completed Task.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Accounts by e-mail, or by phone number for those made by a phone sign-in.
     */
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email);
        if (user == null || user.password == null || !user.password.equals(password)) {
            return Tasks.forException(new FirebaseException("Correo o contraseña incorrectos."));
        }
        return signedIn(user);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new FirebaseException("El correo ya está en uso por otra cuenta."));
        }
        FirebaseUser user = new FirebaseUser(email);
        user.password = password;
        user.signInMethods.add("password");
        accounts.put(email, user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            return signedIn(credential.user(accounts));
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        FirebaseUser user = accounts.get(email);
        final List<String> methods = user == null ? new ArrayList<>() : new ArrayList<>(user.signInMethods);
        return Tasks.forResult(() -> methods);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * No e-mail or SMS text is written here, so the language is not used.
     */
    public void setLanguageCode(String languageCode) {
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
        });
    }
}
