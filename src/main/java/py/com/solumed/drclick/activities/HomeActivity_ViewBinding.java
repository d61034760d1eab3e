/*
 * Looks up seven views of HomeActivity by id, casts each to its field's type and assigns it to
 * that field. unbind sets those fields back to null and releases the target, and calling it a
 * second time throws.
 */
package py.com.solumed.drclick.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // When only the activity is given, the lookup root is its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    // Superclass bindings are made before the seven fields below.
    super(target, source);

    this.target = target;

    // Each required lookup throws, naming the field, if its id is absent or the view has another
    // class, so the layout must contain all seven ids.
    target.recyclerUno = Utils.findRequiredViewAsType(source, R.id.recycler_uno, "field 'recyclerUno'", RecyclerView.class);
    target.textSaludo = Utils.findRequiredViewAsType(source, R.id.text_saludo, "field 'textSaludo'", TextView.class);
    target.textMedicosConectados = Utils.findRequiredViewAsType(source, R.id.text_medicos_conectados, "field 'textMedicosConectados'", TextView.class);
    target.user = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'user'", TextView.class);
    target.imagenAvatar = Utils.findRequiredViewAsType(source, R.id.imageViewPictureMain, "field 'imagenAvatar'", ImageView.class);
    target.fabWhatsapp = Utils.findRequiredViewAsType(source, R.id.fabWhatsapp, "field 'fabWhatsapp'", FloatingActionButton.class);
    target.fabCovid = Utils.findRequiredViewAsType(source, R.id.fabCovid, "field 'fabCovid'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call stops at the null check above.
    this.target = null;

    target.recyclerUno = null;
    target.textSaludo = null;
    target.textMedicosConectados = null;
    target.user = null;
    target.imagenAvatar = null;
    target.fabWhatsapp = null;
    target.fabCovid = null;

    // Lets the base binding clear its own fields last.
    super.unbind();
  }
}
