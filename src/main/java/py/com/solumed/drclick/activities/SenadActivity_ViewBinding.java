/*
 * Binds the call button of SenadActivity: the constructor finds the required view with id llamar
 * under the given root and stores it in the activity, and unbind clears it before the parent
 * binding releases its own views.
 */
package py.com.solumed.drclick.activities;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class SenadActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SenadActivity target;

  public SenadActivity_ViewBinding(SenadActivity target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public SenadActivity_ViewBinding(SenadActivity target, View source) {
    super(target, source);

    this.target = target;

    target.llamar = Utils.findRequiredViewAsType(source, R.id.llamar, "field 'llamar'", Button.class);
  }

  @Override
  public void unbind() {
    SenadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llamar = null;

    super.unbind();
  }
}
