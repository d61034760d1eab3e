/*
 * Binds the six view fields of HistorialTurnosActivity to views found by id under a source view,
 * and clears them again in unbind. Each binding object can be unbound only once.
 */
package py.com.solumed.drclick.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class HistorialTurnosActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HistorialTurnosActivity target;

  public HistorialTurnosActivity_ViewBinding(HistorialTurnosActivity target) {
    // Uses the activity window's decor view as the root, so each id is looked up in the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public HistorialTurnosActivity_ViewBinding(HistorialTurnosActivity target, View source) {
    // The superclass constructor runs first, so its bindings exist before these six are assigned.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing under source or its view is not of the
    // given class; the quoted text names the field in that error.
    target.imagenAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imagenAvatar'", ImageView.class);
    target.nombres = Utils.findRequiredViewAsType(source, R.id.text_nombres, "field 'nombres'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.text_total, "field 'total'", TextView.class);
    target.edad = Utils.findRequiredViewAsType(source, R.id.text_edad, "field 'edad'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresDashboard, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_beneficiarios, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HistorialTurnosActivity target = this.target;
    // The first unbind sets target to null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagenAvatar = null;
    target.nombres = null;
    target.total = null;
    target.edad = null;
    target.refreshLayout = null;
    target.recyclerView = null;

    // The base class's bindings are cleared only after this class's own fields.
    super.unbind();
  }
}
