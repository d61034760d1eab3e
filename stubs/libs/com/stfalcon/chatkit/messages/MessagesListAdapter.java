// Stand-in for ChatKit (not served by any registry): written from this app's calls.
package com.stfalcon.chatkit.messages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages for a MessagesList, newest at position 0. A message whose author id equals senderId is
 * the user's own (outgoing). With selection mode on, a long press selects a message and, while
 * something is selected, a tap toggles one.
 */
public class MessagesListAdapter<MESSAGE extends IMessage>
        extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder<MESSAGE>> {

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface OnLoadMoreListener {
        /** The oldest message came into view; older ones may be added with addToEnd. */
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface Formatter<MESSAGE> {
        String format(MESSAGE message);
    }

    private static final int VIEW_TYPE_INCOMING_TEXT = 0;
    private static final int VIEW_TYPE_OUTCOMING_TEXT = 1;
    private static final int VIEW_TYPE_CONTENT_BASE = 10;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    /**
     * Only messages are kept, so a position is always a message index; ChatKit also puts date
     * header rows among the messages, which this stub never makes.
     */
    private final List<MESSAGE> items = new ArrayList<>();
    private final List<MESSAGE> selected = new ArrayList<>();
    private SelectionListener selectionListener;
    private OnLoadMoreListener loadMoreListener;
    private int loadMorePage;
    private int loadMoreAtCount;
    private RecyclerView recyclerView;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this(senderId, new MessageHolders(), imageLoader);
    }

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    /** Adds a new message at the bottom of the list, optionally scrolling to it. */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Adds older messages above the present ones. The list is expected newest first; reverse=true
     * takes it oldest first. The caller's list is not changed.
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(older);
        }
        int start = items.size();
        items.addAll(older);
        notifyItemRangeInserted(start, older.size());
    }

    public void enableSelectionMode(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void deleteSelectedMessages() {
        items.removeAll(selected);
        selected.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Copies the selected messages, one per line as the formatter writes them (their text when it
     * is null), to the clipboard and clears the selection. Lines go newest first, or oldest first
     * with reverse=true.
     */
    public void copySelectedMessagesText(Context context, Formatter<MESSAGE> formatter, boolean reverse) {
        List<MESSAGE> copied = new ArrayList<>();
        for (MESSAGE message : items) {
            if (selected.contains(message)) {
                copied.add(message);
            }
        }
        if (reverse) {
            Collections.reverse(copied);
        }
        StringBuilder text = new StringBuilder();
        for (MESSAGE message : copied) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(formatter != null ? formatter.format(message) : message.getText());
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("mensajes", text.toString()));
        unselectAllItems();
    }

    public void unselectAllItems() {
        selected.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        MESSAGE message = items.get(position);
        boolean outgoing = isOutgoing(message);
        for (int i = 0; i < holders.contentTypes.size(); i++) {
            MessageHolders.ContentType contentType = holders.contentTypes.get(i);
            if (contentType.checker.hasContentFor(message, contentType.type)) {
                return VIEW_TYPE_CONTENT_BASE + 2 * i + (outgoing ? 1 : 0);
            }
        }
        return outgoing ? VIEW_TYPE_OUTCOMING_TEXT : VIEW_TYPE_INCOMING_TEXT;
    }

    @Override
    @SuppressWarnings("unchecked")
    public MessageHolders.BaseMessageViewHolder<MESSAGE> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_OUTCOMING_TEXT) {
            return new MessageHolders.OutcomingTextMessageViewHolder<>(
                    new TextMessageView(parent.getContext(), true, imageLoader), null);
        }
        if (viewType == VIEW_TYPE_INCOMING_TEXT) {
            return new MessageHolders.IncomingTextMessageViewHolder<>(
                    new TextMessageView(parent.getContext(), false, imageLoader), null);
        }
        MessageHolders.ContentType contentType = holders.contentTypes.get((viewType - VIEW_TYPE_CONTENT_BASE) / 2);
        boolean outgoing = (viewType - VIEW_TYPE_CONTENT_BASE) % 2 == 1;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                outgoing ? contentType.outcomingLayout : contentType.incomingLayout, parent, false);
        Class<? extends MessageHolders.BaseMessageViewHolder> holderClass =
                outgoing ? contentType.outcomingHolder : contentType.incomingHolder;
        try {
            return holderClass.getConstructor(View.class, Object.class).newInstance(view, null);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(MessageHolders.BaseMessageViewHolder<MESSAGE> holder, int position) {
        final MESSAGE message = items.get(position);
        holder.onBind(message);
        holder.itemView.setBackgroundColor(selected.contains(message) ? Color.argb(60, 30, 136, 229) : Color.TRANSPARENT);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionListener == null) {
                    return false;
                }
                toggleSelection(message);
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null && !selected.isEmpty()) {
                    toggleSelection(message);
                }
            }
        });
        // Load more fires when the last (oldest) row is bound and the list has grown since the
        // previous call, once per growth; ChatKit instead watches scrolling in MessagesList.
        // Example: with 20 items and loadMoreAtCount 0, binding the last row posts page 1 with
        // total 20, and binding it again fires nothing until addToEnd grows the list.
        if (position == items.size() - 1 && loadMoreListener != null && recyclerView != null
                && items.size() > loadMoreAtCount) {
            loadMoreAtCount = items.size();
            final int page = ++loadMorePage;
            final int total = items.size();
            // Run after binding, so the listener may add messages.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore(page, total);
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /**
     * A message with no user counts as incoming here; ChatKit reads getUser().getId() without this
     * null check.
     */
    private boolean isOutgoing(MESSAGE message) {
        return message.getUser() != null && senderId.equals(message.getUser().getId());
    }

    private void toggleSelection(MESSAGE message) {
        if (!selected.remove(message)) {
            selected.add(message);
        }
        notifyItemChanged(items.indexOf(message));
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selected.size());
        }
    }
}
