// Stand-in for material-stepper (not served by any registry): written from this app's calls.
package com.stepstone.stepper;

/** Returned by Step.verifyStep to keep the stepper on the step. */
public class VerificationError {

    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
