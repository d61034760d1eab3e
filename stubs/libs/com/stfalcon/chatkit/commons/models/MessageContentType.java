// Stand-in for ChatKit (not served by any registry): written from this app's calls.
package com.stfalcon.chatkit.commons.models;

/** A message that may carry content shown by a holder registered in MessageHolders. */
public interface MessageContentType extends IMessage {
}
