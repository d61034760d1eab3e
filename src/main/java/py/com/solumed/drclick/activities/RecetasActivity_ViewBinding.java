/*
 * Binds RecetasActivity's recycler and refresh fields to the views with those ids in its layout,
 * and clears them again on unbind, which may run only once per binding.
 */
package py.com.solumed.drclick.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class RecetasActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RecetasActivity target;

  public RecetasActivity_ViewBinding(RecetasActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecetasActivity_ViewBinding(RecetasActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing id or a view of another class throws here, naming the field, so both widgets must
    // be present in the layout.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RecetasActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.refresh = null;

    super.unbind();
  }
}
