/*
 * Connects Consulta4Fragment to its inflated layout. The constructor finds the recycler and the
 * swipe-refresh view under source and stores them in the fragment. unbind clears those fields so
 * the fragment stops referencing the views.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class Consulta4Fragment_ViewBinding implements Unbinder {
  private Consulta4Fragment target;

  @UiThread
  public Consulta4Fragment_ViewBinding(Consulta4Fragment target, View source) {
    this.target = target;

    // Each lookup takes the view with this id under source, cast to the given class, and fails
    // with an error naming the field if no matching view exists.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Consulta4Fragment target = this.target;
    // Clearing target before the fields means a second call always hits this check, so a binding
    // can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.refresh = null;
  }
}
