/*
 * Binds ListMiembrosActivity's recycler view and swipe-refresh layout by view id, after the base
 * class has bound its own views, and clears both fields again on unbind.
 */
package py.com.solumed.drclick.activities;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class ListMiembrosActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ListMiembrosActivity target;

  @UiThread
  public ListMiembrosActivity_ViewBinding(ListMiembrosActivity target) {
    // With no explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListMiembrosActivity_ViewBinding(ListMiembrosActivity target, View source) {
    super(target, source);

    this.target = target;

    // The lookup throws if the id is missing or the view has another type; the quoted field name
    // is used in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_beneficiarios, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresDashboard, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ListMiembrosActivity target = this.target;
    // Unbinding works once; a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;

    super.unbind();
  }
}
