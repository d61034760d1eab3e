/*
 * Looks up each view field of CargaSaldoActivity by its layout id and assigns it, after the
 * superclass has bound its own fields. unbind reverses this by nulling the same fields, then lets
 * the superclass clear its own.
 */
package py.com.solumed.drclick.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class CargaSaldoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CargaSaldoActivity target;

  public CargaSaldoActivity_ViewBinding(CargaSaldoActivity target) {
    // Without an explicit view, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CargaSaldoActivity_ViewBinding(CargaSaldoActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has a different type, and
    // names the field in its message.
    target.cargar = Utils.findRequiredViewAsType(source, R.id.button_continuar, "field 'cargar'", Button.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.monto = Utils.findRequiredViewAsType(source, R.id.monto, "field 'monto'", EditText.class);
    target.agregar = Utils.findRequiredViewAsType(source, R.id.agregar, "field 'agregar'", TextView.class);
    target.saldo = Utils.findRequiredViewAsType(source, R.id.saldo, "field 'saldo'", TextView.class);
  }

  @Override
  public void unbind() {
    CargaSaldoActivity target = this.target;
    // A second unbind call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cargar = null;
    target.recycler = null;
    target.monto = null;
    target.agregar = null;
    target.saldo = null;

    super.unbind();
  }
}
