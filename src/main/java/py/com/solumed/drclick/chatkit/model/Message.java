package py.com.solumed.drclick.chatkit.model;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

/**
 * Chat message of a consultation. A message with a voice recording (getVoice() with a URL) is
 * drawn by the voice holders; the others as text.
 */
public class Message implements IMessage, MessageContentType {

    private String id;
    private String text;
    private Author user;
    private Date createdAt;
    private Voice voice;

    public Message(String id, String text, Author user, Date createdAt) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.createdAt = createdAt;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Author getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Null when the message has no voice recording.
     */
    public Voice getVoice() {
        return voice;
    }

    /**
     * A voice recording, by its URL.
     */
    public static class Voice {

        private String url;

        public Voice(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
