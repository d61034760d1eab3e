/*
 * Binds the eleven views of Registro2Fragment's layout to its fields and clears them again. The
 * constructor looks up each view by id under the given root and casts it to the declared type.
 * unbind() sets all eleven fields back to null and may run only once. The bindings assign the
 * fragment's package-visible fields directly, so those fields cannot be private.
 */
package py.com.solumed.drclick.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public class Registro2Fragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while bound; null means unbind() has already run.
   */
  private Registro2Fragment target;

  /**
   * Any id missing from source, or a view of another type, makes the lookup throw with the quoted
   * field description. The layout therefore needs all eleven ids, including the checkbox and the
   * document field, which stay hidden until the checkbox is toggled.
   */
  public Registro2Fragment_ViewBinding(Registro2Fragment target, View source) {
    this.target = target;

    target.textFieldBoxesCorreo1 = Utils.findRequiredViewAsType(source, R.id.textFieldBoxesCorreo1, "field 'textFieldBoxesCorreo1'", TextFieldBoxes.class);
    target.correo1 = Utils.findRequiredViewAsType(source, R.id.edittext_correo, "field 'correo1'", EditText.class);
    target.textFieldBoxesCorreo2 = Utils.findRequiredViewAsType(source, R.id.textFieldBoxesCorreo2, "field 'textFieldBoxesCorreo2'", TextFieldBoxes.class);
    target.correo2 = Utils.findRequiredViewAsType(source, R.id.edittext_confirm_correo, "field 'correo2'", EditText.class);
    target.pass1 = Utils.findRequiredViewAsType(source, R.id.text_pass, "field 'pass1'", EditText.class);
    target.pass2 = Utils.findRequiredViewAsType(source, R.id.text_confirm_pass, "field 'pass2'", EditText.class);
    target.textFieldBoxes1 = Utils.findRequiredViewAsType(source, R.id.textFieldBoxesPass1, "field 'textFieldBoxes1'", TextFieldBoxes.class);
    target.textFieldBoxes2 = Utils.findRequiredViewAsType(source, R.id.textFieldBoxesPass2, "field 'textFieldBoxes2'", TextFieldBoxes.class);
    target.checkCorreo = Utils.findRequiredViewAsType(source, R.id.checkCorreo, "field 'checkCorreo'", CheckBox.class);
    target.cedula = Utils.findRequiredViewAsType(source, R.id.edittext_documento, "field 'cedula'", EditText.class);
    target.textFieldBoxesCedula = Utils.findRequiredViewAsType(source, R.id.textFieldBoxesCedula, "field 'textFieldBoxesCedula'", TextFieldBoxes.class);
  }

  @Override
  public void unbind() {
    Registro2Fragment target = this.target;
    // Clearing this.target before nulling the fields means any later call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding on to views after they are unbound; any
    // use of them afterwards throws a NullPointerException.
    target.textFieldBoxesCorreo1 = null;
    target.correo1 = null;
    target.textFieldBoxesCorreo2 = null;
    target.correo2 = null;
    target.pass1 = null;
    target.pass2 = null;
    target.textFieldBoxes1 = null;
    target.textFieldBoxes2 = null;
    target.checkCorreo = null;
    target.cedula = null;
    target.textFieldBoxesCedula = null;
  }
}
