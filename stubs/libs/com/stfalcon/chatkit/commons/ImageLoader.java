// Stand-in for ChatKit (not served by any registry): written from this app's calls.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/** Loads a picture (an author's avatar) from a url into an ImageView. */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
