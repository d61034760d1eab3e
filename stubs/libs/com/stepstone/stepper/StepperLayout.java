// Stand-in for material-stepper (not served by any registry): written from this app's calls.
package com.stepstone.stepper;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Shows the adapter's steps one at a time in a container above a bar with a back button and a
 * forward button ("next", or "complete" on the last step).
 * <ul>
 * <li>Forward runs verifyStep(); an error goes to onError() and the step stays. Otherwise a
 * BlockingStep gets onNextClicked()/onCompleteClicked() and moves only through the callback.</li>
 * <li>Back gives a BlockingStep onBackClicked(); goToPrevStep() on the first step does nothing.</li>
 * <li>onSelected() runs each time a step becomes current, once its fragment is resumed.</li>
 * </ul>
 * Visited steps stay added (hidden), so their fields and views keep their state.
 */
public class StepperLayout extends LinearLayout {

    private static final String TAG_PREFIX = "stepper-step-";

    private final FrameLayout container;
    private final Button backButton;
    private final Button nextButton;
    private AbstractFragmentStepAdapter adapter;
    private FragmentManager fragmentManager;
    private int currentPosition = -1;
    /** Step waiting for its fragment to resume before it hears onSelected(). */
    private Step pendingSelection;

    private final FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks =
            new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentResumed(FragmentManager fm, Fragment f) {
                    if (f == pendingSelection) {
                        pendingSelection = null;
                        ((Step) f).onSelected();
                    }
                }
            };

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setBackgroundColor(Color.rgb(55, 71, 79));
        backButton = barButton(context);
        nextButton = barButton(context);
        bar.addView(backButton);
        bar.addView(new View(context), new LayoutParams(0, 1, 1f));
        bar.addView(nextButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedInBar();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onForwardPressedInBar();
            }
        });
    }

    private static Button barButton(Context context) {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.WHITE);
        return button;
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
        }
        this.adapter = adapter;
        fragmentManager = adapter.getFragmentManager();
        fragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);

        // Step fragments restored from an earlier instance point at a container id that no longer
        // exists; they are dropped and the flow starts again at the first step.
        FragmentTransaction cleanup = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && fragment.getTag() != null && fragment.getTag().startsWith(TAG_PREFIX)) {
                cleanup.remove(fragment);
            }
        }
        cleanup.commitNowAllowingStateLoss();

        currentPosition = -1;
        pendingSelection = null;
        if (adapter.getCount() > 0) {
            showStep(0);
        }
    }

    private void showStep(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentPosition >= 0) {
            Fragment current = fragmentManager.findFragmentByTag(TAG_PREFIX + currentPosition);
            if (current != null) {
                transaction.hide(current);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_PREFIX + position);
        if (fragment == null) {
            fragment = (Fragment) adapter.createStep(position);
            transaction.add(container.getId(), fragment, TAG_PREFIX + position);
        } else {
            transaction.show(fragment);
        }
        currentPosition = position;
        pendingSelection = (Step) fragment;
        transaction.commitNowAllowingStateLoss();
        updateButtons();

        // A fragment that is already resumed gets no resume callback; select it now.
        if (pendingSelection == fragment && fragment.isResumed()) {
            pendingSelection = null;
            ((Step) fragment).onSelected();
        }
    }

    private void updateButtons() {
        StepViewModel viewModel = adapter.getViewModel(currentPosition);
        boolean last = currentPosition == adapter.getCount() - 1;

        CharSequence back = viewModel.getBackButtonLabel();
        backButton.setText(back != null ? back : "Atrás");
        backButton.setCompoundDrawablesRelativeWithIntrinsicBounds(viewModel.getBackButtonStartDrawableResId(), 0, 0, 0);

        CharSequence forward = viewModel.getEndButtonLabel();
        nextButton.setText(forward != null ? forward : (last ? "Finalizar" : "Siguiente"));
        nextButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, viewModel.getNextButtonEndDrawableResId(), 0);
    }

    private Step currentStep() {
        return (Step) fragmentManager.findFragmentByTag(TAG_PREFIX + currentPosition);
    }

    private void onForwardPressedInBar() {
        if (adapter == null || currentPosition < 0) {
            return;
        }
        Step step = currentStep();
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            return;
        }
        boolean last = currentPosition == adapter.getCount() - 1;
        if (last) {
            if (step instanceof BlockingStep) {
                ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
            }
        } else {
            OnNextClickedCallback callback = new OnNextClickedCallback(currentPosition);
            if (step instanceof BlockingStep) {
                ((BlockingStep) step).onNextClicked(callback);
            } else {
                callback.goToNextStep();
            }
        }
    }

    private void onBackPressedInBar() {
        if (adapter == null || currentPosition < 0) {
            return;
        }
        Step step = currentStep();
        OnBackClickedCallback callback = new OnBackClickedCallback(currentPosition);
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onBackClicked(callback);
        } else {
            callback.goToPrevStep();
        }
    }

    /** Handed to BlockingStep.onNextClicked; moves on from the step it was made for. */
    public class OnNextClickedCallback {

        private final int fromPosition;

        OnNextClickedCallback(int fromPosition) {
            this.fromPosition = fromPosition;
        }

        public void goToNextStep() {
            if (currentPosition == fromPosition && fromPosition + 1 < adapter.getCount()) {
                showStep(fromPosition + 1);
            }
        }
    }

    /** Handed to BlockingStep.onBackClicked; goes back from the step it was made for. */
    public class OnBackClickedCallback {

        private final int fromPosition;

        OnBackClickedCallback(int fromPosition) {
            this.fromPosition = fromPosition;
        }

        public void goToPrevStep() {
            if (currentPosition == fromPosition && fromPosition > 0) {
                showStep(fromPosition - 1);
            }
        }
    }

    /** Handed to BlockingStep.onCompleteClicked; the step finishes the flow itself. */
    public class OnCompleteClickedCallback {

        OnCompleteClickedCallback() {
        }
    }
}
