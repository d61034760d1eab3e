// Stand-in for ChatKit (not served by any registry): written from this app's calls.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.stfalcon.chatkit.commons.models.IMessage;

/** The message list: newest message at the bottom, older ones above. */
public class MessagesList extends RecyclerView {

    public MessagesList(Context context) {
        super(context);
    }

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public <MESSAGE extends IMessage> void setAdapter(MessagesListAdapter<MESSAGE> adapter) {
        // The adapter keeps the newest message at position 0, drawn at the bottom.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        super.setAdapter(adapter);
    }
}
