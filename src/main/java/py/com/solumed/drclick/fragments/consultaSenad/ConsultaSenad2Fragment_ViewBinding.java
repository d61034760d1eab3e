/*
 * ButterKnife binding for ConsultaSenad2Fragment. Its constructor finds each of the eight bound
 * views in the inflated layout and assigns it to the fragment's field, and unbind clears those
 * fields again.
 */
package py.com.solumed.drclick.fragments.consultaSenad;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import py.com.solumed.drclick.R;

public class ConsultaSenad2Fragment_ViewBinding implements Unbinder {
    private ConsultaSenad2Fragment target;

    /**
     * findRequiredViewAsType fails, naming the field, when an id is missing or has another view
     * type, so the layout must contain all eight views.
     */
    public ConsultaSenad2Fragment_ViewBinding(ConsultaSenad2Fragment target, View source) {
        this.target = target;

        target.escolaridad = Utils.findRequiredViewAsType(source, R.id.escolaridad, "field 'escolaridad'", MaterialBetterSpinner.class);
        target.cedula = Utils.findRequiredViewAsType(source, R.id.edittext_documento, "field 'cedula'", EditText.class);
        target.nombres = Utils.findRequiredViewAsType(source, R.id.edittext_nombres, "field 'nombres'", EditText.class);
        target.nro = Utils.findRequiredViewAsType(source, R.id.edittext_nro, "field 'nro'", EditText.class);
        target.sexo = Utils.findRequiredViewAsType(source, R.id.radiogroup_sexo, "field 'sexo'", RadioGroup.class);
        target.radioMasculino = Utils.findRequiredViewAsType(source, R.id.radio_masculino, "field 'radioMasculino'", RadioButton.class);
        target.radioFemenino = Utils.findRequiredViewAsType(source, R.id.radio_femenino, "field 'radioFemenino'", RadioButton.class);
        target.fecha = Utils.findRequiredViewAsType(source, R.id.edittext_fecha_nacimiento, "field 'fecha'", EditText.class);
    }

    @Override
    public void unbind() {
        ConsultaSenad2Fragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the fragment's references to the old views.
        target.escolaridad = null;
        target.cedula = null;
        target.nombres = null;
        target.nro = null;
        target.sexo = null;
        target.radioMasculino = null;
        target.radioFemenino = null;
        target.fecha = null;
    }
}
