package py.com.solumed.drclick.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

/**
 * Looks up recycler and recycler2 in the given view, or in the window's decor view by default, and
 * stores them on the activity; findRequiredViewAsType fails with the quoted field name if an id is
 * absent. unbind nulls both fields before the base class unbinds, and a second call throws
 * IllegalStateException.
 */
public class ArchivosRecibidosActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ArchivosRecibidosActivity target;

  public ArchivosRecibidosActivity_ViewBinding(ArchivosRecibidosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArchivosRecibidosActivity_ViewBinding(ArchivosRecibidosActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.recycler2 = Utils.findRequiredViewAsType(source, R.id.recycler2, "field 'recycler2'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ArchivosRecibidosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.recycler2 = null;

    super.unbind();
  }
}
