/*
 * Wires RegistroValidarNumero to its inflated layout. The constructor fills the code input, number
 * label, success and "not received" layouts, and the validate and resend buttons with views found
 * under source. unbind nulls them once. The fragment creates this binding in onCreateView, before
 * onSelected attaches its listeners.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class RegistroValidarNumero_ViewBinding implements Unbinder {
  private RegistroValidarNumero target;

  @UiThread
  public RegistroValidarNumero_ViewBinding(RegistroValidarNumero target, View source) {
    this.target = target;

    // Each id must exist in fragment_registro_validar_numero with a compatible type, or the lookup
    // fails with a message naming the field.
    target.textCode = Utils.findRequiredViewAsType(source, R.id.textCode, "field 'textCode'", EditText.class);
    target.numero = Utils.findRequiredViewAsType(source, R.id.numero, "field 'numero'", TextView.class);
    target.lExito = Utils.findRequiredViewAsType(source, R.id.lExito, "field 'lExito'", LinearLayout.class);
    target.bValidar = Utils.findRequiredViewAsType(source, R.id.bValidar, "field 'bValidar'", Button.class);
    target.lNollega = Utils.findRequiredViewAsType(source, R.id.lNollega, "field 'lNollega'", LinearLayout.class);
    target.bReenviar = Utils.findRequiredViewAsType(source, R.id.bReenviar, "field 'bReenviar'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistroValidarNumero target = this.target;
    // After the first call target is null, so unbinding twice throws rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, the fragment's listeners and timer would find null views, so unbind must
    // follow the end of their use.
    target.textCode = null;
    target.numero = null;
    target.lExito = null;
    target.bValidar = null;
    target.lNollega = null;
    target.bReenviar = null;
  }
}
