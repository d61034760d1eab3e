/*
 * ButterKnife binding for Registro3Fragment: the constructor assigns its nine view fields from the
 * inflated layout by id, and unbind clears them. ButterKnife.bind in onCreateView creates this
 * object and returns it as the fragment's Unbinder.
 */
package py.com.solumed.drclick.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class Registro3Fragment_ViewBinding implements Unbinder {
  private Registro3Fragment target;

  /**
   * findRequiredViewAsType throws when a view is missing or has the wrong type, and its message
   * names the field given here.
   */
  public Registro3Fragment_ViewBinding(Registro3Fragment target, View source) {
    this.target = target;

    target.fotoPerfil = Utils.findRequiredViewAsType(source, R.id.image_foto_perfil, "field 'fotoPerfil'", ImageView.class);
    target.usuario = Utils.findRequiredViewAsType(source, R.id.text_usuario, "field 'usuario'", TextView.class);
    target.documento = Utils.findRequiredViewAsType(source, R.id.text_documento, "field 'documento'", TextView.class);
    target.nombre = Utils.findRequiredViewAsType(source, R.id.text_nombres, "field 'nombre'", TextView.class);
    target.sexo = Utils.findRequiredViewAsType(source, R.id.text_sexo, "field 'sexo'", TextView.class);
    target.fecha_nacimiento = Utils.findRequiredViewAsType(source, R.id.text_fecha_nacimiento, "field 'fecha_nacimiento'", TextView.class);
    target.nro = Utils.findRequiredViewAsType(source, R.id.text_nro, "field 'nro'", TextView.class);
    target.checkTerminos = Utils.findRequiredViewAsType(source, R.id.checkTerminos, "field 'checkTerminos'", CheckBox.class);
    target.textTerminos = Utils.findRequiredViewAsType(source, R.id.text_terminos, "field 'textTerminos'", TextView.class);
  }

  @Override
  public void unbind() {
    Registro3Fragment target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes any later unbind call fail fast instead of clearing fields
    // again.
    this.target = null;

    target.fotoPerfil = null;
    target.usuario = null;
    target.documento = null;
    target.nombre = null;
    target.sexo = null;
    target.fecha_nacimiento = null;
    target.nro = null;
    target.checkTerminos = null;
    target.textTerminos = null;
  }
}
