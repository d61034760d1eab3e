/*
 * Supplies the stepper library with the fragment for each registration step and with the labels
 * and icons of each step's back and next buttons. The library asks createStep for the fragment and
 * getViewModel for the buttons at each position. The steps at 0, 2 and 3 receive their position in
 * a Bundle, while the number check at 1 gets no arguments.
 */
package py.com.solumed.drclick.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.fragments.Registro1Fragment;
import py.com.solumed.drclick.fragments.Registro2Fragment;
import py.com.solumed.drclick.fragments.Registro3Fragment;
import py.com.solumed.drclick.fragments.consulta.RegistroValidarNumero;

/**
 * Registration wizard: personal data, the SMS check of the phone typed there, access data and
 * summary. getCount, createStep and getViewModel must all cover the same positions, 0 to 3.
 */
public class RegistroStepperAdapter extends AbstractFragmentStepAdapter {

    /**
     * Bundle key for the step position; the step fragments must read it with this same string.
     */
    private static final String CURRENT_STEP_POSITION_KEY = "messageResourceId";

    public RegistroStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public Step createStep(int position) {
        final Step step;
        Bundle b;
        switch (position) {
            case 0:
                Registro1Fragment step1 = new Registro1Fragment();
                b = new Bundle();
                b.putInt(CURRENT_STEP_POSITION_KEY, position);
                step1.setArguments(b);
                step = step1;
                break;
            case 1:
                // Created without arguments, so this step never receives its position.
                step = new RegistroValidarNumero();
                break;
            case 2:
                Registro2Fragment step2 = new Registro2Fragment();
                b = new Bundle();
                b.putInt(CURRENT_STEP_POSITION_KEY, position);
                step2.setArguments(b);
                step = step2;
                break;
            case 3:
                Registro3Fragment step3 = new Registro3Fragment();
                b = new Bundle();
                b.putInt(CURRENT_STEP_POSITION_KEY, position);
                step3.setArguments(b);
                step = step3;
                break;

            default:
                // Positions outside 0 to 3 return null here, whereas getViewModel throws for them.
                return null;
        }
        return step;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases handled in createStep and getViewModel; raising it
        // without adding cases leads to a null step and an IllegalArgumentException.
        return 4;
    }

    @Override
    public StepViewModel getViewModel(int position) {
         // Uses the context the superclass kept from the constructor.
         StepViewModel.Builder builder = new StepViewModel.Builder(context);
        switch (position) {
            case 0:
                // On the first step the back button reads as a cancel with a close icon, since
                // there is no earlier step to go back to.
                builder.setBackButtonLabel(R.string.cancelar)
                        .setBackButtonStartDrawableResId(R.drawable.ic_close_primary_24dp)
                        .setEndButtonLabel(R.string.siguiente).create();

                break;
            case 1:
            case 2:
                builder.setBackButtonLabel(R.string.atras).setEndButtonLabel(R.string.siguiente).create();
                break;
            case 3:
                builder.setBackButtonLabel(R.string.atras).setEndButtonLabel("Finalizar").setNextButtonEndDrawableResId(R.drawable.ic_check_white_24dp).create();

                break;

            default:
                throw new IllegalArgumentException("Unsupported position: " + position);
        }
        // The model returned is built here from the labels and icons set in the chosen case.
        return builder.create();
    }
}
