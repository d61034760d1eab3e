package py.com.solumed.drclick.chatkit.model;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * Author of a chat message. Id "0" marks the logged-in user, whose messages are drawn as sent.
 */
public class Author implements IUser {

    private String id;
    private String name;
    private String avatar;

    public Author(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
