/*
 * Binds NotificationActivity's image, title, body and caption views by id from a root view, and
 * sets them back to null on unbind. The title field binds to notifTitle and body to notifBody, so
 * those field names differ from their ids.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class NotificationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NotificationActivity target;

  /**
   * The root is the window's decor view, so the layout must be set before this runs.
   */
  public NotificationActivity_ViewBinding(NotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is missing from the root or the view is not of the given class.
    target.imagen = Utils.findRequiredViewAsType(source, R.id.imagen, "field 'imagen'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.notifTitle, "field 'title'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.notifBody, "field 'body'", TextView.class);
    target.textoImagen = Utils.findRequiredViewAsType(source, R.id.textoImagen, "field 'textoImagen'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationActivity target = this.target;
    // target was cleared by the first unbind, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagen = null;
    target.title = null;
    target.body = null;
    target.textoImagen = null;

    super.unbind();
  }
}
