/*
 * Finds the five views that MedicosActivity uses by resource id inside a root view, stores them in
 * the activity's fields, and clears those fields again on unbind. The constructor calls the base
 * binding first, so the base views are bound before these. unbind clears these fields before it
 * hands over to the base class.
 */
package py.com.solumed.drclick.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;

import py.com.solumed.drclick.R;

public class MedicosActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MedicosActivity target;

  /**
   * The one-argument form takes the window's decor view as the root, so the content view must
   * already be set when this runs.
   */
  public MedicosActivity_ViewBinding(MedicosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MedicosActivity_ViewBinding(MedicosActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the root or the view is of another
    // class; the quoted field name goes into that error message.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.recyclerEspecialidades = Utils.findRequiredViewAsType(source, R.id.recycler_especialidades, "field 'recyclerEspecialidades'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mSearchView'", FloatingSearchView.class);
    target.resultado = Utils.findRequiredViewAsType(source, R.id.resultado, "field 'resultado'", TextView.class);
  }

  @Override
  public void unbind() {
    MedicosActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.recyclerEspecialidades = null;
    target.refresh = null;
    target.mSearchView = null;
    target.resultado = null;

    super.unbind();
  }
}
