/*
 * Wires Consulta5Fragment to its layout. The constructor must run on the UI thread after inflation
 * and fills thirteen fields of the fragment with views found under source, covering two cards,
 * profile and consultation detail labels, and the voucher controls. unbind, callable once, sets
 * every one of those fields back to null.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;

import py.com.solumed.drclick.R;

public class Consulta5Fragment_ViewBinding implements Unbinder {
  private Consulta5Fragment target;

  /**
   * The constructor is the only place the fields are set, so source must be the fully inflated
   * layout that holds every id below.
   */
  @UiThread
  public Consulta5Fragment_ViewBinding(Consulta5Fragment target, View source) {
    this.target = target;

    target.card1 = Utils.findRequiredViewAsType(source, R.id.card1, "field 'card1'", CardView.class);
    // The field is named after the first card but is looked up by the plain text id, so that id
    // must exist in this layout.
    target.textCard1 = Utils.findRequiredViewAsType(source, R.id.text, "field 'textCard1'", TextView.class);
    target.card2 = Utils.findRequiredViewAsType(source, R.id.card2, "field 'card2'", CardView.class);
    target.perfil = Utils.findRequiredViewAsType(source, R.id.imagen_perfil, "field 'perfil'", ImageView.class);
    target.paciente = Utils.findRequiredViewAsType(source, R.id.paciente, "field 'paciente'", TextView.class);
    target.medico = Utils.findRequiredViewAsType(source, R.id.medico, "field 'medico'", TextView.class);
    target.especialidad = Utils.findRequiredViewAsType(source, R.id.especialidad, "field 'especialidad'", TextView.class);
    target.medio = Utils.findRequiredViewAsType(source, R.id.medio, "field 'medio'", TextView.class);
    target.valor = Utils.findRequiredViewAsType(source, R.id.valor, "field 'valor'", TextView.class);
    // The voucher button is a process button from a library rather than a plain Button, so the
    // layout must declare that class for the cast to pass.
    target.btnVoucher = Utils.findRequiredViewAsType(source, R.id.btnVoucher, "field 'btnVoucher'", ActionProcessButton.class);
    target.checkVoucher = Utils.findRequiredViewAsType(source, R.id.checkVoucher, "field 'checkVoucher'", CheckBox.class);
    target.textFieldBoxes3 = Utils.findRequiredViewAsType(source, R.id.textFieldBoxes3, "field 'textFieldBoxes3'", TextInputLayout.class);
    target.codigo = Utils.findRequiredViewAsType(source, R.id.codigo, "field 'codigo'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Consulta5Fragment target = this.target;
    // A cleared binding has a null target, so a repeated unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled in the same order they were bound, after the binding has dropped its
    // own reference to the fragment.
    target.card1 = null;
    target.textCard1 = null;
    target.card2 = null;
    target.perfil = null;
    target.paciente = null;
    target.medico = null;
    target.especialidad = null;
    target.medio = null;
    target.valor = null;
    target.btnVoucher = null;
    target.checkVoucher = null;
    target.textFieldBoxes3 = null;
    target.codigo = null;
  }
}
