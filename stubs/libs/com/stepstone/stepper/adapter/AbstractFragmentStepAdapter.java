// Stand-in for material-stepper (not served by any registry): written from this app's calls.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Supplies the steps of a StepperLayout. Each Step must be a support Fragment; the layout adds it
 * through the FragmentManager given here.
 */
public abstract class AbstractFragmentStepAdapter {

    private final FragmentManager fragmentManager;
    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    /** Creates the step (a Fragment) shown at this position. Called once per position. */
    public abstract Step createStep(int position);

    public abstract int getCount();

    /** Labels and icons for the buttons of this position; defaults unless overridden. */
    public StepViewModel getViewModel(int position) {
        return new StepViewModel.Builder(context).create();
    }

    /** The manager the StepperLayout adds the step fragments to. */
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
