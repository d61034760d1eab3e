package py.com.solumed.drclick.models.sistema;

import android.graphics.drawable.Drawable;

/**
 * Item del menu lateral. action is "type|target", for example "A|PerfilActivity" or
 * "logout|logout".
 */
public class DrawerItem {

    private Drawable icon;
    private String title;
    private String action;

    public DrawerItem(Drawable icon, String title, String action) {
        this.icon = icon;
        this.title = title;
        this.action = action;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}
