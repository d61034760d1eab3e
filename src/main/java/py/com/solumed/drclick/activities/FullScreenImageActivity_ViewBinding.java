/*
 * Attaches FullScreenImageActivity's image view, download bar and progress bar to their ids, in
 * addition to the base binding, and nulls them on unbind. The one-argument constructor searches
 * the window's decor view. A missing or mistyped view raises an exception naming its field.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class FullScreenImageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FullScreenImageActivity target;

  public FullScreenImageActivity_ViewBinding(FullScreenImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FullScreenImageActivity_ViewBinding(FullScreenImageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.imgFullscreen = Utils.findRequiredViewAsType(source, R.id.imgFullscreen, "field 'imgFullscreen'", ImageView.class);
    target.llDownloadWallpaper = Utils.findRequiredViewAsType(source, R.id.llDownloadWallpaper, "field 'llDownloadWallpaper'", LinearLayout.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FullScreenImageActivity target = this.target;
    // Binding is single-use: a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFullscreen = null;
    target.llDownloadWallpaper = null;
    target.pbLoader = null;

    super.unbind();
  }
}
