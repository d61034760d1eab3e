/*
 * Connects MedicoPerfilActivity's eight view fields to the views with matching ids, after
 * BaseActivity_ViewBinding has bound the inherited ones. When given only the activity, it searches
 * the window's decor view, so the content view must already be set. Utils.findRequiredViewAsType
 * throws an exception naming the field when an id is missing or the view has another class. A
 * layout change that drops or retypes one of these views therefore fails when the screen is
 * created, not later. unbind clears the eight fields before the superclass ones and throws
 * IllegalStateException on a second call, since target is nulled the first time.
 */
package py.com.solumed.drclick.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class MedicoPerfilActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MedicoPerfilActivity target;
    
    @UiThread
    public MedicoPerfilActivity_ViewBinding(MedicoPerfilActivity target) {
        this(target, target.getWindow().getDecorView());
    }
    
    @UiThread
    public MedicoPerfilActivity_ViewBinding(MedicoPerfilActivity target, View source) {
        super(target, source);
        
        this.target = target;
        
        target.imagen = Utils.findRequiredViewAsType(source, R.id.imagen, "field 'imagen'", ImageView.class);
        target.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", TextView.class);
        target.especialidad = Utils.findRequiredViewAsType(source, R.id.especialidad, "field 'especialidad'", TextView.class);
        target.especialista = Utils.findRequiredViewAsType(source, R.id.especialista, "field 'especialista'", TextView.class);
        target.horario = Utils.findRequiredViewAsType(source, R.id.horario, "field 'horario'", TextView.class);
        target.cantidadConsultas = Utils.findRequiredViewAsType(source, R.id.cantidadConsultas, "field 'cantidadConsultas'", TextView.class);
        target.favorito = Utils.findRequiredViewAsType(source, R.id.favorito, "field 'favorito'", ImageView.class);
        target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", TextView.class);
    }
    
    @Override
    public void unbind() {
        MedicoPerfilActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.imagen = null;
        target.nombre = null;
        target.especialidad = null;
        target.especialista = null;
        target.horario = null;
        target.cantidadConsultas = null;
        target.favorito = null;
        target.about = null;
        
        super.unbind();
    }
}
