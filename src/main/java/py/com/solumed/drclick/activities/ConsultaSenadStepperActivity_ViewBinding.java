/*
 * Connects ConsultaSenadStepperActivity's stepper layout and toolbar fields to their views after
 * the base binding has set up the fields it handles, and releases them again on unbind.
 */
package py.com.solumed.drclick.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.stepstone.stepper.StepperLayout;

import py.com.solumed.drclick.R;

public class ConsultaSenadStepperActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ConsultaSenadStepperActivity target;

    public ConsultaSenadStepperActivity_ViewBinding(ConsultaSenadStepperActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public ConsultaSenadStepperActivity_ViewBinding(ConsultaSenadStepperActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup searches the source view for the id and checks the view's type; the quoted
        // field name appears in the error raised if that view is missing.
        target.mStepperLayout = Utils.findRequiredViewAsType(source, R.id.stepperLayout, "field 'mStepperLayout'", StepperLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ConsultaSenadStepperActivity target = this.target;
        // Because target is nulled before the fields are cleared, a second unbind fails here;
        // super.unbind then releases the base class bindings last.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStepperLayout = null;
        target.mToolbar = null;

        super.unbind();
    }
}
