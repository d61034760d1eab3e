// Stand-in for material-stepper (not served by any registry): written from this app's calls.
package com.stepstone.stepper.viewmodel;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * Button labels and icons for one step. A null label means the StepperLayout default; a drawable
 * id of 0 means no icon.
 */
public class StepViewModel {

    private final CharSequence backButtonLabel;
    private final CharSequence endButtonLabel;
    private final int backButtonStartDrawableResId;
    private final int nextButtonEndDrawableResId;

    private StepViewModel(Builder builder) {
        backButtonLabel = builder.backButtonLabel;
        endButtonLabel = builder.endButtonLabel;
        backButtonStartDrawableResId = builder.backButtonStartDrawableResId;
        nextButtonEndDrawableResId = builder.nextButtonEndDrawableResId;
    }

    public CharSequence getBackButtonLabel() {
        return backButtonLabel;
    }

    /** Label of the forward button: "next" on inner steps, "complete" on the last one. */
    public CharSequence getEndButtonLabel() {
        return endButtonLabel;
    }

    public int getBackButtonStartDrawableResId() {
        return backButtonStartDrawableResId;
    }

    public int getNextButtonEndDrawableResId() {
        return nextButtonEndDrawableResId;
    }

    public static class Builder {

        private final Context context;
        private CharSequence backButtonLabel;
        private CharSequence endButtonLabel;
        private int backButtonStartDrawableResId;
        private int nextButtonEndDrawableResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackButtonLabel(@StringRes int labelRes) {
            backButtonLabel = context.getString(labelRes);
            return this;
        }

        public Builder setEndButtonLabel(@StringRes int labelRes) {
            endButtonLabel = context.getString(labelRes);
            return this;
        }

        public Builder setEndButtonLabel(CharSequence label) {
            endButtonLabel = label;
            return this;
        }

        public Builder setBackButtonStartDrawableResId(@DrawableRes int drawableRes) {
            backButtonStartDrawableResId = drawableRes;
            return this;
        }

        public Builder setNextButtonEndDrawableResId(@DrawableRes int drawableRes) {
            nextButtonEndDrawableResId = drawableRes;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(this);
        }
    }
}
