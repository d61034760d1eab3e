/*
 * Attaches FichaMedicaActivity's seven EditText fields and its update button to the views with
 * matching ids, in addition to the base binding. The one-argument constructor searches the
 * activity window's decor view. Each lookup fails with an exception naming the field if its id is
 * missing or the view has another type. Unbinding nulls every field before the base class unbinds,
 * and a second unbind throws.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class FichaMedicaActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FichaMedicaActivity target;

  public FichaMedicaActivity_ViewBinding(FichaMedicaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FichaMedicaActivity_ViewBinding(FichaMedicaActivity target, View source) {
    super(target, source);

    this.target = target;

    // The description string passed with each lookup names the field in the error raised when the
    // view is absent or of the wrong type.
    target.app = Utils.findRequiredViewAsType(source, R.id.app, "field 'app'", EditText.class);
    target.afp = Utils.findRequiredViewAsType(source, R.id.afp, "field 'afp'", EditText.class);
    target.intolerancia = Utils.findRequiredViewAsType(source, R.id.intolerancia, "field 'intolerancia'", EditText.class);
    target.alergias = Utils.findRequiredViewAsType(source, R.id.alergias, "field 'alergias'", EditText.class);
    target.dependencia = Utils.findRequiredViewAsType(source, R.id.dependencia, "field 'dependencia'", EditText.class);
    target.intervencion = Utils.findRequiredViewAsType(source, R.id.intervencion, "field 'intervencion'", EditText.class);
    target.tratamiento = Utils.findRequiredViewAsType(source, R.id.tratamiento, "field 'tratamiento'", EditText.class);
    target.btnActualizar = Utils.findRequiredViewAsType(source, R.id.button_actualizar, "field 'btnActualizar'", Button.class);
  }

  @Override
  public void unbind() {
    FichaMedicaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.app = null;
    target.afp = null;
    target.intolerancia = null;
    target.alergias = null;
    target.dependencia = null;
    target.intervencion = null;
    target.tratamiento = null;
    target.btnActualizar = null;

    super.unbind();
  }
}
