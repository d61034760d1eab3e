/*
 * Connects a PerfilActivity to the widgets of its profile layout. The constructor lets the parent
 * binding set its own fields first, then looks up twenty views by resource id, casts each to the
 * type of the matching field and stores it on the activity. unbind reverses this: it clears every
 * field set here before handing over to the parent, and it may run only once per binding.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import py.com.solumed.drclick.R;

public class PerfilActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PerfilActivity target;

  /**
   * With no source view given, the window's decor view is searched, so the activity's content view
   * must already be set when this runs or every lookup below fails.
   */
  public PerfilActivity_ViewBinding(PerfilActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PerfilActivity_ViewBinding(PerfilActivity target, View source) {
    super(target, source);

    // Kept so unbind can reach the activity later; it also acts as the marker of whether the
    // bindings are still live.
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if the id is absent or the view
    // is of another class, so a broken layout fails here rather than later through a null field.
    // The class argument must match the real widget, e.g. estadoCivil and escolaridad are
    // MaterialBetterSpinner, not EditText.
    target.imagenAvatar = Utils.findRequiredViewAsType(source, R.id.image_foto_perfil, "field 'imagenAvatar'", ImageView.class);
    target.editarFoto = Utils.findRequiredViewAsType(source, R.id.textview_editarfoto, "field 'editarFoto'", TextView.class);
    target.documento = Utils.findRequiredViewAsType(source, R.id.edittext_documento, "field 'documento'", EditText.class);
    target.nombres = Utils.findRequiredViewAsType(source, R.id.edittext_nombres, "field 'nombres'", EditText.class);
    target.correo = Utils.findRequiredViewAsType(source, R.id.edittext_correo, "field 'correo'", EditText.class);
    target.sexo = Utils.findRequiredViewAsType(source, R.id.radiogroup_sexo, "field 'sexo'", RadioGroup.class);
    target.masculino = Utils.findRequiredViewAsType(source, R.id.radio_masculino, "field 'masculino'", RadioButton.class);
    target.femenino = Utils.findRequiredViewAsType(source, R.id.radio_femenino, "field 'femenino'", RadioButton.class);
    target.nacimiento = Utils.findRequiredViewAsType(source, R.id.edittext_fecha_nacimiento, "field 'nacimiento'", EditText.class);
    target.estadoCivil = Utils.findRequiredViewAsType(source, R.id.estado_civil, "field 'estadoCivil'", MaterialBetterSpinner.class);
    target.profesion = Utils.findRequiredViewAsType(source, R.id.profesion, "field 'profesion'", EditText.class);
    target.ocupacion = Utils.findRequiredViewAsType(source, R.id.ocupacion, "field 'ocupacion'", EditText.class);
    target.residencia = Utils.findRequiredViewAsType(source, R.id.residencia, "field 'residencia'", EditText.class);
    target.lugarNacimiento = Utils.findRequiredViewAsType(source, R.id.nacimiento, "field 'lugarNacimiento'", EditText.class);
    target.escolaridad = Utils.findRequiredViewAsType(source, R.id.escolaridad, "field 'escolaridad'", MaterialBetterSpinner.class);
    target.hermanos = Utils.findRequiredViewAsType(source, R.id.hermanos, "field 'hermanos'", EditText.class);
    target.hijo = Utils.findRequiredViewAsType(source, R.id.hijo, "field 'hijo'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.progeso = Utils.findRequiredViewAsType(source, R.id.progeso, "field 'progeso'", TextView.class);
    target.btnActualizar = Utils.findRequiredViewAsType(source, R.id.button_actualizar, "field 'btnActualizar'", Button.class);
  }

  @Override
  public void unbind() {
    PerfilActivity target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first; the parent's fields are cleared last, by
    // super.unbind.
    target.imagenAvatar = null;
    target.editarFoto = null;
    target.documento = null;
    target.nombres = null;
    target.correo = null;
    target.sexo = null;
    target.masculino = null;
    target.femenino = null;
    target.nacimiento = null;
    target.estadoCivil = null;
    target.profesion = null;
    target.ocupacion = null;
    target.residencia = null;
    target.lugarNacimiento = null;
    target.escolaridad = null;
    target.hermanos = null;
    target.hijo = null;
    target.progressBar = null;
    target.progeso = null;
    target.btnActualizar = null;

    super.unbind();
  }
}
