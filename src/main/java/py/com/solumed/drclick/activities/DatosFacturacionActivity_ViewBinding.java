/*
 * Binds the six views of DatosFacturacionActivity by id into its fields and clears them again,
 * after the base binding handles the inherited views.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class DatosFacturacionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DatosFacturacionActivity target;

  public DatosFacturacionActivity_ViewBinding(DatosFacturacionActivity target) {
    // Without an explicit root, lookups search the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DatosFacturacionActivity_ViewBinding(DatosFacturacionActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if an id is missing from the layout or its view has another
    // type, so the layout must keep these ids and widget kinds.
    target.documento = Utils.findRequiredViewAsType(source, R.id.edittext_documento, "field 'documento'", EditText.class);
    target.nombres = Utils.findRequiredViewAsType(source, R.id.edittext_nombres, "field 'nombres'", EditText.class);
    target.tipo = Utils.findRequiredViewAsType(source, R.id.radiogroup_tipo, "field 'tipo'", RadioGroup.class);
    target.ci = Utils.findRequiredViewAsType(source, R.id.radio_ci, "field 'ci'", RadioButton.class);
    target.ruc = Utils.findRequiredViewAsType(source, R.id.radio_ruc, "field 'ruc'", RadioButton.class);
    target.btnActualizar = Utils.findRequiredViewAsType(source, R.id.button_actualizar, "field 'btnActualizar'", Button.class);
  }

  @Override
  public void unbind() {
    DatosFacturacionActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.documento = null;
    target.nombres = null;
    target.tipo = null;
    target.ci = null;
    target.ruc = null;
    target.btnActualizar = null;

    // The activity's own fields are cleared before the base class releases its part.
    super.unbind();
  }
}
