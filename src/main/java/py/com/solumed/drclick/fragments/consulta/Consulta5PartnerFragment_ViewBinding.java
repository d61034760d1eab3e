/*
 * Wires Consulta5PartnerFragment to its layout, filling nine fields with views found under source.
 * These are the profile image, the patient, doctor, specialty and means labels, and the voucher
 * button, toggle, input layout and code field. unbind may be called once and nulls each field.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;

import py.com.solumed.drclick.R;

public class Consulta5PartnerFragment_ViewBinding implements Unbinder {
  private Consulta5PartnerFragment target;

  @UiThread
  public Consulta5PartnerFragment_ViewBinding(Consulta5PartnerFragment target, View source) {
    this.target = target;

    // Any id missing from the layout makes the lookup fail with a message naming the field, so the
    // layout and these ids must change together.
    target.perfil = Utils.findRequiredViewAsType(source, R.id.imagen_perfil, "field 'perfil'", ImageView.class);
    target.paciente = Utils.findRequiredViewAsType(source, R.id.paciente, "field 'paciente'", TextView.class);
    target.medico = Utils.findRequiredViewAsType(source, R.id.medico, "field 'medico'", TextView.class);
    target.especialidad = Utils.findRequiredViewAsType(source, R.id.especialidad, "field 'especialidad'", TextView.class);
    target.medio = Utils.findRequiredViewAsType(source, R.id.medio, "field 'medio'", TextView.class);
    target.btnVoucher = Utils.findRequiredViewAsType(source, R.id.btnVoucher, "field 'btnVoucher'", ActionProcessButton.class);
    // Here checkVoucher is looked up as a Button. Any Button subclass in the layout, a CheckBox
    // included, satisfies the cast.
    target.checkVoucher = Utils.findRequiredViewAsType(source, R.id.checkVoucher, "field 'checkVoucher'", Button.class);
    target.textFieldBoxes3 = Utils.findRequiredViewAsType(source, R.id.textFieldBoxes3, "field 'textFieldBoxes3'", TextInputLayout.class);
    target.codigo = Utils.findRequiredViewAsType(source, R.id.codigo, "field 'codigo'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Consulta5PartnerFragment target = this.target;
    // Once target has been cleared, a further unbind throws, so each binding is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the fragment outlive its view without keeping the view tree alive.
    target.perfil = null;
    target.paciente = null;
    target.medico = null;
    target.especialidad = null;
    target.medio = null;
    target.btnVoucher = null;
    target.checkVoucher = null;
    target.textFieldBoxes3 = null;
    target.codigo = null;
  }
}
