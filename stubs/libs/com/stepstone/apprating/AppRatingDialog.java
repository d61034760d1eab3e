// Stand-in for android-material-app-rating (not served by any registry): written from this app's calls.
package com.stepstone.apprating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

/**
 * A dialog with a title, a description, five stars with a note under them, an optional comment
 * field and positive/negative buttons. The host activity gets the result when it implements
 * RatingDialogListener.
 */
public class AppRatingDialog {

    /**
     * A plain AlertDialog, unlike the library's dialog fragment, so it is not kept when the
     * activity is recreated.
     */
    private final AlertDialog dialog;

    private AppRatingDialog(final FragmentActivity activity, Builder b) {
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, 0);

        TextView description = new TextView(activity);
        description.setText(b.description);
        if (b.descriptionTextColor != 0) {
            description.setTextColor(ContextCompat.getColor(activity, b.descriptionTextColor));
        }
        content.addView(description);

        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(b.defaultRating);
        if (b.starColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, b.starColor)));
        }
        content.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView note = new TextView(activity);
        if (b.noteDescriptionTextColor != 0) {
            note.setTextColor(ContextCompat.getColor(activity, b.noteDescriptionTextColor));
        }
        content.addView(note);
        final List<String> notes = b.noteDescriptions;
        RatingBar.OnRatingBarChangeListener noteUpdater = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                int index = (int) rating - 1;
                note.setText(notes != null && index >= 0 && index < notes.size() ? notes.get(index) : "");
            }
        };
        ratingBar.setOnRatingBarChangeListener(noteUpdater);
        noteUpdater.onRatingChanged(ratingBar, ratingBar.getRating(), false);

        final EditText comment = new EditText(activity);
        comment.setHint(b.hint);
        if (b.hintTextColor != 0) {
            comment.setHintTextColor(ContextCompat.getColor(activity, b.hintTextColor));
        }
        if (b.commentTextColor != 0) {
            comment.setTextColor(ContextCompat.getColor(activity, b.commentTextColor));
        }
        if (b.commentBackgroundColor != 0) {
            comment.setBackgroundColor(ContextCompat.getColor(activity, b.commentBackgroundColor));
        }
        if (b.commentInputEnabled) {
            content.addView(comment);
        }

        TextView title = new TextView(activity);
        title.setText(b.title);
        title.setTextSize(20);
        title.setPadding(pad, pad, pad, 0);
        if (b.titleTextColor != 0) {
            title.setTextColor(ContextCompat.getColor(activity, b.titleTextColor));
        }

        // No neutral button is built here, so onNeutralButtonClicked is never called in this stub,
        // while the library offers one through its builder's neutral button text.
        dialog = new AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setView(content)
                .setPositiveButton(b.positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (activity instanceof RatingDialogListener) {
                            ((RatingDialogListener) activity).onPositiveButtonClicked(
                                    (int) ratingBar.getRating(), comment.getText().toString());
                        }
                    }
                })
                .setNegativeButton(b.negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (activity instanceof RatingDialogListener) {
                            ((RatingDialogListener) activity).onNegativeButtonClicked();
                        }
                    }
                })
                .setCancelable(b.cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        private String positiveButtonText = "Enviar";
        private String negativeButtonText = "Cancelar";
        private List<String> noteDescriptions;
        private int defaultRating;
        private String title;
        private String description;
        private boolean commentInputEnabled = true;
        private int starColor;
        private int noteDescriptionTextColor;
        private int titleTextColor;
        private int descriptionTextColor;
        private String hint;
        private int hintTextColor;
        private int commentTextColor;
        private int commentBackgroundColor;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder() {
        }

        public Builder setPositiveButtonText(String text) {
            positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negativeButtonText = text;
            return this;
        }

        public Builder setNoteDescriptions(List<String> noteDescriptions) {
            this.noteDescriptions = noteDescriptions;
            return this;
        }

        public Builder setDefaultRating(int defaultRating) {
            this.defaultRating = defaultRating;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setCommentInputEnabled(boolean enabled) {
            commentInputEnabled = enabled;
            return this;
        }

        public Builder setStarColor(@ColorRes int color) {
            starColor = color;
            return this;
        }

        public Builder setNoteDescriptionTextColor(@ColorRes int color) {
            noteDescriptionTextColor = color;
            return this;
        }

        public Builder setTitleTextColor(@ColorRes int color) {
            titleTextColor = color;
            return this;
        }

        public Builder setDescriptionTextColor(@ColorRes int color) {
            descriptionTextColor = color;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setHintTextColor(@ColorRes int color) {
            hintTextColor = color;
            return this;
        }

        public Builder setCommentTextColor(@ColorRes int color) {
            commentTextColor = color;
            return this;
        }

        public Builder setCommentBackgroundColor(@ColorRes int color) {
            commentBackgroundColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
