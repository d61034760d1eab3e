/*
 * Binds MainActivity's two @BindView fields to their views by id, after the superclass binding has
 * handled the inherited ones. The one-argument form searches the window's decor view.
 * findRequiredViewAsType throws if an id is missing or has another view type. unbind nulls the
 * fields, then the superclass ones, and throws if called a second time.
 */
package py.com.solumed.drclick.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MainActivity target;
    
    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }
    
    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        super(target, source);
        
        this.target = target;
        
        target.recyclerUno = Utils.findRequiredViewAsType(source, R.id.recycler_uno, "field 'recyclerUno'", RecyclerView.class);
        target.fabWhatsapp = Utils.findRequiredViewAsType(source, R.id.fabWhatsapp, "field 'fabWhatsapp'", FloatingActionButton.class);
    }
    
    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.recyclerUno = null;
        target.fabWhatsapp = null;
        
        super.unbind();
    }
}
