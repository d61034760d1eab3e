// Stand-in for ChatKit (not served by any registry): written from this app's calls.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

/** A chat message as the list shows it. */
public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
