/*
 * Binds the return button of ErrorActivity after the base binding and releases it on unbind;
 * unbinding twice throws IllegalStateException.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class ErrorActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ErrorActivity target;

  public ErrorActivity_ViewBinding(ErrorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ErrorActivity_ViewBinding(ErrorActivity target, View source) {
    super(target, source);

    this.target = target;

    // The layout must contain button_volver as a Button, or binding fails.
    target.volver = Utils.findRequiredViewAsType(source, R.id.button_volver, "field 'volver'", Button.class);
  }

  @Override
  public void unbind() {
    ErrorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.volver = null;

    super.unbind();
  }
}
