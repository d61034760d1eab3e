// Stand-in for Firebase Authentication (com.google.firebase.auth, not served): written from this app's calls.
package com.google.firebase.auth;

import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Phone verification without a phone network: the "SMS" is written to the log and kept here, where
 * getSentCode reads it as the user would read the message.
 */
public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Per verification id, in sending order: the phone number and the code sent to it.
     */
    private static final Map<String, String[]> SENT = new LinkedHashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a new 6-digit code to the number, then calls onCodeSent through the executor. The code
     * is never read back automatically, so onVerificationCompleted is not called.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        synchronized (SENT) {
            SENT.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i(TAG, "SMS a " + phoneNumber + ": su código de verificación es " + code);
        executor.execute(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * Hook for the stand-ins and tests: the last code sent to this number, or null if none was.
     */
    public static String getSentCode(String phoneNumber) {
        String code = null;
        synchronized (SENT) {
            for (String[] sent : SENT.values()) {
                if (sent[0] != null && sent[0].equals(phoneNumber)) code = sent[1];
            }
        }
        return code;
    }

    /**
     * The number the code was sent to under this verification id, or null when they do not match.
     */
    static String verifiedPhoneNumber(String verificationId, String code) {
        synchronized (SENT) {
            String[] sent = SENT.get(verificationId);
            return sent != null && sent[1].equals(code) ? sent[0] : null;
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
