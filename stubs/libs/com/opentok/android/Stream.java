// Stand-in for the OpenTok Android SDK (com.opentok.android; its implementation is not served): written from this app's calls.
package com.opentok.android;

/**
 * A stream one party publishes in a session.
 */
public class Stream {

    final Session session;
    final PublisherKit publisher;

    Stream(Session session, PublisherKit publisher) {
        this.session = session;
        this.publisher = publisher;
    }
}
