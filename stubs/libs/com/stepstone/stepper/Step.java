// Stand-in for material-stepper (not served by any registry): written from this app's calls.
package com.stepstone.stepper;

/** One page of a StepperLayout. */
public interface Step {

    /** @return null when the user may leave this step forward, an error otherwise. */
    VerificationError verifyStep();

    /** Called each time this step becomes the current one. */
    void onSelected();

    /** Called with the result of verifyStep when it is not null. */
    void onError(VerificationError error);
}
