// Stand-in for Firebase Authentication (com.google.firebase.auth, not served): written from this app's calls.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

import java.util.Map;

/**
 * A verification id with the code the user typed (or that arrived by SMS).
 */
public class PhoneAuthCredential extends AuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    /**
     * Accepted only with the code sent for this verification id; signs in to the phone number's
     * account, made on first use.
     */
    @Override
    FirebaseUser user(Map<String, FirebaseUser> accounts) throws FirebaseException {
        String phoneNumber = PhoneAuthProvider.verifiedPhoneNumber(verificationId, smsCode);
        if (phoneNumber == null) throw new FirebaseException("El código de verificación no es válido.");
        FirebaseUser user = accounts.get(phoneNumber);
        if (user == null) {
            user = new FirebaseUser(null);
            user.signInMethods.add("phone");
            accounts.put(phoneNumber, user);
        }
        return user;
    }
}
