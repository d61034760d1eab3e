/*
 * Binds the four ImagenActivity views by id under a source view and sets them back to null in
 * unbind, which may run only once per binding.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class ImagenActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ImagenActivity target;

  public ImagenActivity_ViewBinding(ImagenActivity target) {
    // With no source given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ImagenActivity_ViewBinding(ImagenActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws, naming the field, if an id is missing or its view is not of the expected class.
    target.imgFullscreen = Utils.findRequiredViewAsType(source, R.id.imgFullscreen, "field 'imgFullscreen'", ImageView.class);
    target.llDownloadWallpaper = Utils.findRequiredViewAsType(source, R.id.llDownloadWallpaper, "field 'llDownloadWallpaper'", LinearLayout.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImagenActivity target = this.target;
    // Because target is nulled on the first call, a repeat unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFullscreen = null;
    target.llDownloadWallpaper = null;
    target.pbLoader = null;
    target.back = null;

    super.unbind();
  }
}
