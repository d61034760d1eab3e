/*
 * Binds SubHomeActivity's recycler_uno list and fabWhatsapp button from the given root, using the
 * window's decor view when no root is passed. unbind clears both fields before the parent binding
 * releases its own views. A second unbind throws IllegalStateException because the target was
 * already cleared.
 */
package py.com.solumed.drclick.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class SubHomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SubHomeActivity target;

  public SubHomeActivity_ViewBinding(SubHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubHomeActivity_ViewBinding(SubHomeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerUno = Utils.findRequiredViewAsType(source, R.id.recycler_uno, "field 'recyclerUno'", RecyclerView.class);
    target.fabWhatsapp = Utils.findRequiredViewAsType(source, R.id.fabWhatsapp, "field 'fabWhatsapp'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    SubHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerUno = null;
    target.fabWhatsapp = null;

    super.unbind();
  }
}
