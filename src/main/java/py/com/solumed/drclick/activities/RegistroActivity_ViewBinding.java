/*
 * Binds RegistroActivity's four card fields to the card views of its layout by resource id and
 * clears them on unbind. The parent binding sets its own fields before these are bound and clears
 * them after these are cleared. A second unbind throws, because the first one drops the activity
 * reference.
 */
package py.com.solumed.drclick.activities;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class RegistroActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegistroActivity target;

  public RegistroActivity_ViewBinding(RegistroActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistroActivity_ViewBinding(RegistroActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each card must exist under this id and be a CardView, or the lookup throws an
    // IllegalStateException naming the field, before any click listener can be attached in
    // setListeners.
    target.cardRegitroFacebook = Utils.findRequiredViewAsType(source, R.id.card_regitro_facebook, "field 'cardRegitroFacebook'", CardView.class);
    target.cardRegistroGmail = Utils.findRequiredViewAsType(source, R.id.card_registro_gmail, "field 'cardRegistroGmail'", CardView.class);
    target.cardRegitroApp = Utils.findRequiredViewAsType(source, R.id.card_regitro_app, "field 'cardRegitroApp'", CardView.class);
    target.cardNuevoRegistro = Utils.findRequiredViewAsType(source, R.id.card_nuevo_registro, "field 'cardNuevoRegistro'", CardView.class);
  }

  @Override
  public void unbind() {
    RegistroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardRegitroFacebook = null;
    target.cardRegistroGmail = null;
    target.cardRegitroApp = null;
    target.cardNuevoRegistro = null;

    super.unbind();
  }
}
