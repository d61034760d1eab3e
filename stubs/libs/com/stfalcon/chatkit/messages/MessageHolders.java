// Stand-in for ChatKit (not served by any registry): written from this app's calls.
package com.stfalcon.chatkit.messages;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder setup for a MessagesListAdapter. Messages are shown as text bubbles unless a registered
 * content type's checker claims them; those use the registered holder class and layout. Holder
 * classes need a public (View itemView, Object payload) constructor.
 */
public class MessageHolders {

    public interface ContentChecker<MESSAGE extends IMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }

    /** Base of every message holder: binds one message to itemView. */
    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
        }

        public abstract void onBind(MESSAGE message);
    }

    /**
     * Holder of a message from someone else. On the built-in bubble it shows author, text and
     * time; on a registered layout it binds nothing itself and leaves that to the subclass.
     */
    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (itemView instanceof TextMessageView) {
                ((TextMessageView) itemView).bind(message);
            }
        }
    }

    /** Holder of a message sent by the user; same binding as the incoming one. */
    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (itemView instanceof TextMessageView) {
                ((TextMessageView) itemView).bind(message);
            }
        }
    }

    /** One registered content type. */
    static class ContentType {
        final byte type;
        final Class<? extends BaseMessageViewHolder> incomingHolder;
        final int incomingLayout;
        final Class<? extends BaseMessageViewHolder> outcomingHolder;
        final int outcomingLayout;
        final ContentChecker checker;

        ContentType(byte type, Class<? extends BaseMessageViewHolder> incomingHolder, int incomingLayout,
                    Class<? extends BaseMessageViewHolder> outcomingHolder, int outcomingLayout,
                    ContentChecker checker) {
            this.type = type;
            this.incomingHolder = incomingHolder;
            this.incomingLayout = incomingLayout;
            this.outcomingHolder = outcomingHolder;
            this.outcomingLayout = outcomingLayout;
            this.checker = checker;
        }
    }

    final List<ContentType> contentTypes = new ArrayList<>();

    public MessageHolders() {
    }

    public MessageHolders registerContentType(byte type,
                                              Class<? extends BaseMessageViewHolder> incomingHolder,
                                              @LayoutRes int incomingLayout,
                                              Class<? extends BaseMessageViewHolder> outcomingHolder,
                                              @LayoutRes int outcomingLayout,
                                              ContentChecker contentChecker) {
        contentTypes.add(new ContentType(type, incomingHolder, incomingLayout, outcomingHolder,
                outcomingLayout, contentChecker));
        return this;
    }
}
