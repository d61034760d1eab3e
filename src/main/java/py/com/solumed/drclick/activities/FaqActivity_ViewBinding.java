/*
 * Connects FaqActivity's recyclerView field to the view with id recycler_view, in addition to the
 * base binding, and clears it on unbind. The one-argument constructor searches the activity
 * window's decor view.
 */
package py.com.solumed.drclick.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class FaqActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FaqActivity target;

  public FaqActivity_ViewBinding(FaqActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FaqActivity_ViewBinding(FaqActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FaqActivity target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
