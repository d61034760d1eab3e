/*
 * ButterKnife binding that assigns Consulta2Fragment's recycler from the layout, throwing if the
 * view is missing or has another type, and clears it on unbind.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class Consulta2Fragment_ViewBinding implements Unbinder {
  private Consulta2Fragment target;

  public Consulta2Fragment_ViewBinding(Consulta2Fragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Consulta2Fragment target = this.target;
    // A second unbind throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
  }
}
