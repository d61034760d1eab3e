/*
 * Gives the stepper library a fixed two-step flow: createStep builds a new fragment for position 0
 * or 1, and getViewModel sets each step's button labels and icons. getCount returns 2, which
 * limits the positions used. Beyond 1, createStep returns null while getViewModel throws
 * IllegalArgumentException.
 */
package py.com.solumed.drclick.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.fragments.consultaSenad.ConsultaSenad1Fragment;
import py.com.solumed.drclick.fragments.consultaSenad.ConsultaSenad2Fragment;

/**
 * Two steps of the SENAD call: who the call is for ("Yo" or "Otro"), then the patient's data,
 * whose end button places the call.
 */
public class ConsultaSenadStepperAdapter extends AbstractFragmentStepAdapter {

    public ConsultaSenadStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public Step createStep(int position) {
        switch (position) {
            case 0:
                return new ConsultaSenad1Fragment();
            case 1:
                return new ConsultaSenad2Fragment();
            default:
                // No fragment exists for positions past the two counted by getCount.
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public StepViewModel getViewModel(int position) {
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        switch (position) {
            case 0:
                // The first step has nothing to go back to, so its back button cancels and shows a
                // close icon.
                builder.setBackButtonLabel(R.string.cancelar)
                        .setBackButtonStartDrawableResId(R.drawable.ic_close_primary_24dp)
                        .setEndButtonLabel(R.string.siguiente);
                break;
            case 1:
                // The last step's end button reads "Llamar" and shows a check icon.
                builder.setBackButtonLabel(R.string.atras).setEndButtonLabel("Llamar").setNextButtonEndDrawableResId(R.drawable.ic_check_white_24dp);
                break;
            default:
                throw new IllegalArgumentException("Unsupported position: " + position);
        }
        return builder.create();
    }
}
