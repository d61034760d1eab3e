/*
 * Fills the five view fields of ConsultaSenad1Fragment by looking up their ids in a root view, and
 * clears them again on unbind. The constructor does the binding, and unbind may run only once per
 * instance.
 */
package py.com.solumed.drclick.fragments.consultaSenad;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import py.com.solumed.drclick.R;

public class ConsultaSenad1Fragment_ViewBinding implements Unbinder {
  private ConsultaSenad1Fragment target;

  @UiThread
  public ConsultaSenad1Fragment_ViewBinding(ConsultaSenad1Fragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the source view or the view
    // is not of the expected type.
    target.selectParentezco = Utils.findRequiredViewAsType(source, R.id.selectParentezco, "field 'selectParentezco'", MaterialBetterSpinner.class);
    target.textParentezco = Utils.findRequiredViewAsType(source, R.id.text_parentezco, "field 'textParentezco'", TextView.class);
    target.frameParentezco = Utils.findRequiredViewAsType(source, R.id.frameParentezco, "field 'frameParentezco'", FrameLayout.class);
    target.botonYo = Utils.findRequiredViewAsType(source, R.id.botonYo, "field 'botonYo'", Button.class);
    target.botonOtro = Utils.findRequiredViewAsType(source, R.id.botonOtro, "field 'botonOtro'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsultaSenad1Fragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.selectParentezco = null;
    target.textParentezco = null;
    target.frameParentezco = null;
    target.botonYo = null;
    target.botonOtro = null;
  }
}
