/*
 * Fills ContactoActivity's five text inputs and its send button from the view tree after the base
 * binding's own setup, and clears all six references on unbind.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class ContactoActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ContactoActivity target;

    public ContactoActivity_ViewBinding(ContactoActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    /**
     * The target is stored so unbind can later reach the same activity; an explicit source view
     * allows binding against any root that contains these ids.
     */
    public ContactoActivity_ViewBinding(ContactoActivity target, View source) {
        super(target, source);

        this.target = target;

        // Every field here is required: a missing id, or a view of another type, stops the binding
        // with an error that names the field.
        target.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", EditText.class);
        target.correo = Utils.findRequiredViewAsType(source, R.id.correo, "field 'correo'", EditText.class);
        target.asunto = Utils.findRequiredViewAsType(source, R.id.asunto, "field 'asunto'", EditText.class);
        target.mensaje = Utils.findRequiredViewAsType(source, R.id.mensaje, "field 'mensaje'", EditText.class);
        target.celular = Utils.findRequiredViewAsType(source, R.id.celular, "field 'celular'", EditText.class);
        target.buttonEnviar = Utils.findRequiredViewAsType(source, R.id.button_enviar, "field 'buttonEnviar'", Button.class);
    }

    @Override
    public void unbind() {
        ContactoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nombre = null;
        target.correo = null;
        target.asunto = null;
        target.mensaje = null;
        target.celular = null;
        target.buttonEnviar = null;

        super.unbind();
    }
}
