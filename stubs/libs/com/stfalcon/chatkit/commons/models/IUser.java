// Stand-in for ChatKit (not served by any registry): written from this app's calls.
package com.stfalcon.chatkit.commons.models;

/** The author of a message. */
public interface IUser {
    String getId();

    String getName();

    /** Url of the author's picture; null or empty when there is none. */
    String getAvatar();
}
