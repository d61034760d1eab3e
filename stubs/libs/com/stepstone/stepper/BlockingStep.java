// Stand-in for material-stepper (not served by any registry): written from this app's calls.
package com.stepstone.stepper;

/**
 * A step that decides itself when the stepper moves: the layout hands it a callback and moves only
 * when the step calls it.
 */
public interface BlockingStep extends Step {

    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
