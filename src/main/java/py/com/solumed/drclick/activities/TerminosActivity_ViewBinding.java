/*
 * Assigns TerminosActivity's text field to the TextView with id text, on top of the bindings of
 * BaseActivity_ViewBinding, and sets it back to null in unbind; calling unbind a second time
 * throws IllegalStateException.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class TerminosActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TerminosActivity target;

  public TerminosActivity_ViewBinding(TerminosActivity target) {
    // With no root given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TerminosActivity_ViewBinding(TerminosActivity target, View source) {
    super(target, source);

    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    TerminosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;

    super.unbind();
  }
}
