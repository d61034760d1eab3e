/*
 * Connects each view field of RegistroBeneficiarioActivity to its view in the layout. The
 * two-argument constructor runs the base binding first, then looks up every id, with its expected
 * type, under the given source view. Utils.findRequiredViewAsType receives a description naming
 * the field it fills. unbind reverses this.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;

import py.com.solumed.drclick.R;

public class RegistroBeneficiarioActivity_ViewBinding extends BaseActivity_ViewBinding {
    private RegistroBeneficiarioActivity target;

    public RegistroBeneficiarioActivity_ViewBinding(RegistroBeneficiarioActivity target) {
        // With no source given, the activity window's decor view is searched, so the content
        // layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public RegistroBeneficiarioActivity_ViewBinding(RegistroBeneficiarioActivity target, View source) {
        super(target, source);

        this.target = target;

        target.fotoPerfil = Utils.findRequiredViewAsType(source, R.id.image_foto_perfil, "field 'fotoPerfil'", CircularImageView.class);
        target.cedula = Utils.findRequiredViewAsType(source, R.id.edittext_documento, "field 'cedula'", EditText.class);
        target.nombres = Utils.findRequiredViewAsType(source, R.id.edittext_nombres, "field 'nombres'", EditText.class);
        target.fecha = Utils.findRequiredViewAsType(source, R.id.edittext_fecha_nacimiento, "field 'fecha'", EditText.class);
        target.sexo = Utils.findRequiredViewAsType(source, R.id.radiogroup_sexo, "field 'sexo'", RadioGroup.class);
        target.masculino = Utils.findRequiredViewAsType(source, R.id.radio_masculino, "field 'masculino'", RadioButton.class);
        target.femenino = Utils.findRequiredViewAsType(source, R.id.radio_femenino, "field 'femenino'", RadioButton.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button_actualizar, "field 'button'", Button.class);
    }

    @Override
    public void unbind() {
        RegistroBeneficiarioActivity target = this.target;
        // Unbinding works only once: a second call throws because target was already cleared. This
        // class nulls its own fields before the base class unbinds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fotoPerfil = null;
        target.cedula = null;
        target.nombres = null;
        target.fecha = null;
        target.sexo = null;
        target.masculino = null;
        target.femenino = null;
        target.button = null;

        super.unbind();
    }
}
