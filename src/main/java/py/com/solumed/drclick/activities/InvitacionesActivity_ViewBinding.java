/*
 * Binds the progress text, the code field and the two buttons of InvitacionesActivity by id, and
 * clears them in unbind, which throws if called twice.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class InvitacionesActivity_ViewBinding extends BaseActivity_ViewBinding {
  private InvitacionesActivity target;

  public InvitacionesActivity_ViewBinding(InvitacionesActivity target) {
    // The decor view of the activity's window is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public InvitacionesActivity_ViewBinding(InvitacionesActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing id, or a view of another class, makes this throw, naming the field.
    target.progreso = Utils.findRequiredViewAsType(source, R.id.progreso, "field 'progreso'", TextView.class);
    target.copiar = Utils.findRequiredViewAsType(source, R.id.copiar, "field 'copiar'", Button.class);
    target.codigo = Utils.findRequiredViewAsType(source, R.id.codigo, "field 'codigo'", EditText.class);
    target.enviar = Utils.findRequiredViewAsType(source, R.id.enviar, "field 'enviar'", Button.class);
  }

  @Override
  public void unbind() {
    InvitacionesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes the check above fail on a repeated call.
    this.target = null;

    target.progreso = null;
    target.copiar = null;
    target.codigo = null;
    target.enviar = null;

    super.unbind();
  }
}
