// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): written from this app's calls.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is stored through this stand-in, so there is no disk cache to turn on.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }
}
