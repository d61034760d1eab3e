/*
 * Binds the list, account number, balance, recharge button and refresh layout of
 * EstadoCuentaActivity by id, after the base binding handles inherited views, and releases them on
 * unbind.
 */
package py.com.solumed.drclick.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class EstadoCuentaActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EstadoCuentaActivity target;

  public EstadoCuentaActivity_ViewBinding(EstadoCuentaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EstadoCuentaActivity_ViewBinding(EstadoCuentaActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails if the layout lacks the id or holds a view of another type.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.cuenta = Utils.findRequiredViewAsType(source, R.id.text_cuenta, "field 'cuenta'", TextView.class);
    target.monto = Utils.findRequiredViewAsType(source, R.id.text_monto, "field 'monto'", TextView.class);
    target.recargar = Utils.findRequiredViewAsType(source, R.id.button_recargar, "field 'recargar'", Button.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    EstadoCuentaActivity target = this.target;
    // Binding can be undone only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.cuenta = null;
    target.monto = null;
    target.recargar = null;
    target.refresh = null;

    // The activity's own fields are cleared first, then the base class releases its views.
    super.unbind();
  }
}
