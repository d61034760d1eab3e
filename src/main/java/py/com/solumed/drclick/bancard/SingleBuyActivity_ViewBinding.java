/*
 * ButterKnife binding that ButterKnife.bind creates for SingleBuyActivity. The constructor assigns
 * the four @BindView fields from the view tree, and unbind clears them. findRequiredViewAsType
 * throws when an id is absent or its view is of a different type, so activity_single_buy must
 * provide all four views.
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

public class SingleBuyActivity_ViewBinding implements Unbinder {
  private SingleBuyActivity target;

  @UiThread
  public SingleBuyActivity_ViewBinding(SingleBuyActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleBuyActivity_ViewBinding(SingleBuyActivity target, View source) {
    this.target = target;

    target.mainWebview = Utils.findRequiredViewAsType(source, R.id.main_webview, "field 'mainWebview'", WebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.btnFinalizar = Utils.findRequiredViewAsType(source, R.id.btn_finalizar, "field 'btnFinalizar'", Button.class);
  }

  @Override
  public void unbind() {
    SingleBuyActivity target = this.target;
    // A second unbind call throws; target is nulled first, so the fields are cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainWebview = null;
    target.mToolbar = null;
    target.desc = null;
    target.btnFinalizar = null;
  }
}
