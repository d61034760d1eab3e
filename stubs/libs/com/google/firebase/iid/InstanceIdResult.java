// Stand-in for Firebase Instance ID (com.google.firebase.iid, served only for AndroidX): written from this app's calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    /**
     * The push token of this install.
     */
    String getToken();
}
