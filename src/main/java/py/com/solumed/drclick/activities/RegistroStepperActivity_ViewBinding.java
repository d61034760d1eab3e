/*
 * Connects the activity's stepper layout and toolbar fields to views found by id, and clears them
 * again on unbind.
 */
package py.com.solumed.drclick.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.stepstone.stepper.StepperLayout;

import py.com.solumed.drclick.R;

public class RegistroStepperActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegistroStepperActivity target;

  public RegistroStepperActivity_ViewBinding(RegistroStepperActivity target) {
    // With no root view given, it searches the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RegistroStepperActivity_ViewBinding(RegistroStepperActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws when the view is missing or of another type, naming the field.
    target.mStepperLayout = Utils.findRequiredViewAsType(source, R.id.stepperLayout, "field 'mStepperLayout'", StepperLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RegistroStepperActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStepperLayout = null;
    target.mToolbar = null;

    // Runs last, after this class's fields are cleared.
    super.unbind();
  }
}
