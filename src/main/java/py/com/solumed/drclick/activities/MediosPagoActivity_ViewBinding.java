/*
 * Binds the four views that MediosPagoActivity reads by id from a root view: the card list, the
 * refresh layout, the add button and the title text. unbind sets the same fields back to null. The
 * base binding's views are bound first and cleared last.
 */
package py.com.solumed.drclick.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class MediosPagoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MediosPagoActivity target;

  /**
   * The root is the window's decor view, so the content view must be set before this constructor
   * runs.
   */
  public MediosPagoActivity_ViewBinding(MediosPagoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MediosPagoActivity_ViewBinding(MediosPagoActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the root or the view is not of the class given.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.titulo = Utils.findRequiredViewAsType(source, R.id.titulo, "field 'titulo'", TextView.class);
  }

  @Override
  public void unbind() {
    MediosPagoActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.refresh = null;
    target.fab = null;
    target.titulo = null;

    super.unbind();
  }
}
