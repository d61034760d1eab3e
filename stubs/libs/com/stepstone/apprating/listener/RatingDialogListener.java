// Stand-in for android-material-app-rating (not served by any registry): written from this app's calls.
package com.stepstone.apprating.listener;

/** Implemented by the activity that shows an AppRatingDialog; it receives the result. */
public interface RatingDialogListener {

    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
