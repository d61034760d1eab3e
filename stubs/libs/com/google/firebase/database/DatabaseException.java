// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): written from this app's calls.
package com.google.firebase.database;

/**
 * Unchecked, as callers catch it without any call declaring it.
 */
public class DatabaseException extends RuntimeException {
}
