/*
 * ButterKnife binding for Consulta3Fragment: the constructor injects the six view fields from the
 * inflated layout, and unbind clears them again.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class Consulta3Fragment_ViewBinding implements Unbinder {
  private Consulta3Fragment target;

  public Consulta3Fragment_ViewBinding(Consulta3Fragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or has a different view type, so a layout mismatch
    // fails at bind time.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.refreshHelper = Utils.findRequiredViewAsType(source, R.id.refreshHelper, "field 'refreshHelper'", LinearLayout.class);
    target.textTituloOcupado = Utils.findRequiredViewAsType(source, R.id.text_titulo_ocupado, "field 'textTituloOcupado'", TextView.class);
    target.textDescripcionOcupado = Utils.findRequiredViewAsType(source, R.id.text_descripcion_ocupado, "field 'textDescripcionOcupado'", TextView.class);
    target.recycler1 = Utils.findRequiredViewAsType(source, R.id.recycler1, "field 'recycler1'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Consulta3Fragment target = this.target;
    // Nulling target first makes a second unbind throw instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.refresh = null;
    target.refreshHelper = null;
    target.textTituloOcupado = null;
    target.textDescripcionOcupado = null;
    target.recycler1 = null;
  }
}
