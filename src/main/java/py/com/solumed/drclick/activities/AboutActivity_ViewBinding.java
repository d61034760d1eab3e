package py.com.solumed.drclick.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

/**
 * Binds AboutActivity's rvSocial RecyclerView into listaProgramas, using the window's decor view
 * when no source view is given. unbind clears that field before the base class clears its own, and
 * a second unbind throws IllegalStateException because target is already null.
 */
public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    super(target, source);

    this.target = target;

    target.listaProgramas = Utils.findRequiredViewAsType(source, R.id.rvSocial, "field 'listaProgramas'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listaProgramas = null;

    super.unbind();
  }
}
