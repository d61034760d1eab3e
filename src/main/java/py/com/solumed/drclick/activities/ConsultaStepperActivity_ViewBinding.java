/*
 * Attaches the stepper layout and toolbar of ConsultaStepperActivity to its fields once the base
 * binding has run, and drops those references again when unbinding.
 */
package py.com.solumed.drclick.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.stepstone.stepper.StepperLayout;

import py.com.solumed.drclick.R;

public class ConsultaStepperActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ConsultaStepperActivity target;

    public ConsultaStepperActivity_ViewBinding(ConsultaStepperActivity activity) {
        // With only the activity given, the decor view of its window is the root searched for the
        // ids.
        this(activity, activity.getWindow().getDecorView());
    }

    public ConsultaStepperActivity_ViewBinding(ConsultaStepperActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mStepperLayout = Utils.findRequiredViewAsType(source, R.id.stepperLayout, "field 'mStepperLayout'", StepperLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ConsultaStepperActivity target = this.target;
        // Clearing target first makes a second unbind fail here instead of nulling the fields
        // twice; super.unbind then releases the base class bindings last.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStepperLayout = null;
        target.mToolbar = null;

        super.unbind();
    }
}
