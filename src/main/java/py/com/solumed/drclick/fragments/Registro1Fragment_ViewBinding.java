/*
 * Binds the views of Registro1Fragment's layout to its fields and clears them again. The
 * constructor looks up each required view by id under the given root and casts it to the field's
 * type. unbind() may run only once, and afterwards all nine fields are null.
 */
package py.com.solumed.drclick.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class Registro1Fragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields receive the views; it is set to null by unbind() to mark the bindings as
   * cleared.
   */
  private Registro1Fragment target;

  /**
   * If an id is missing from source or its view has a different type, the lookup throws with the
   * quoted field description in the message, so the layout must contain all nine ids.
   */
  public Registro1Fragment_ViewBinding(Registro1Fragment target, View source) {
    this.target = target;

    target.fotoPerfil = Utils.findRequiredViewAsType(source, R.id.image_foto_perfil, "field 'fotoPerfil'", ImageView.class);
    target.cedula = Utils.findRequiredViewAsType(source, R.id.edittext_documento, "field 'cedula'", EditText.class);
    target.nombres = Utils.findRequiredViewAsType(source, R.id.edittext_nombres, "field 'nombres'", EditText.class);
    target.nro = Utils.findRequiredViewAsType(source, R.id.edittext_nro, "field 'nro'", EditText.class);
    target.codigo = Utils.findRequiredViewAsType(source, R.id.edittext_codigo, "field 'codigo'", EditText.class);
    target.sexo = Utils.findRequiredViewAsType(source, R.id.radiogroup_sexo, "field 'sexo'", RadioGroup.class);
    target.radioMasculino = Utils.findRequiredViewAsType(source, R.id.radio_masculino, "field 'radioMasculino'", RadioButton.class);
    target.radioFemenino = Utils.findRequiredViewAsType(source, R.id.radio_femenino, "field 'radioFemenino'", RadioButton.class);
    target.fecha = Utils.findRequiredViewAsType(source, R.id.edittext_fecha_nacimiento, "field 'fecha'", EditText.class);
  }

  @Override
  public void unbind() {
    Registro1Fragment target = this.target;
    // A second unbind() finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fotoPerfil = null;
    target.cedula = null;
    target.nombres = null;
    target.nro = null;
    target.codigo = null;
    target.sexo = null;
    target.radioMasculino = null;
    target.radioFemenino = null;
    target.fecha = null;
  }
}
