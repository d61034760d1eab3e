/*
 * ButterKnife binding that ButterKnife.bind creates for NewCardActivity. The constructor resolves
 * the four @BindView fields from the view tree, and unbind sets them back to null.
 * findRequiredViewAsType throws if an id is missing or its view has another type, so the layout
 * must contain all four views.
 */
package py.com.solumed.drclick.bancard;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class NewCardActivity_ViewBinding implements Unbinder {
  private NewCardActivity target;

  @UiThread
  public NewCardActivity_ViewBinding(NewCardActivity target) {
    // Searches from the window's decor view, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCardActivity_ViewBinding(NewCardActivity target, View source) {
    this.target = target;

    target.mainWebview = Utils.findRequiredViewAsType(source, R.id.main_webview, "field 'mainWebview'", WebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.btnFinalizar = Utils.findRequiredViewAsType(source, R.id.btn_finalizar, "field 'btnFinalizar'", Button.class);
  }

  @Override
  public void unbind() {
    NewCardActivity target = this.target;
    // A second unbind throws; target is cleared first, so the fields are nulled once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainWebview = null;
    target.mToolbar = null;
    target.desc = null;
    target.btnFinalizar = null;
  }
}
