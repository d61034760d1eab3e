package py.com.solumed.drclick.utils;

import android.content.Context;
import android.widget.EditText;

import py.com.solumed.drclick.R;

/**
 * Checks on form fields. Each check puts its message on the field when it fails and clears it
 * when it passes.
 */
public class Validation {

    /**
     * False when the field is empty or only blanks; the field then shows "requerido".
     */
    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        if (text.length() == 0) {
            editText.setError(editText.getContext().getString(R.string.requerido));
            return false;
        }
        editText.setError(null);
        return true;
    }

    /**
     * False when the trimmed text is shorter than min; the field then says how many characters
     * are needed.
     */
    public static boolean minLenght(EditText editText, int min, Context context) {
        String text = editText.getText().toString().trim();
        if (text.length() < min) {
            editText.setError("Debe tener al menos " + min + " caracteres");
            return false;
        }
        editText.setError(null);
        return true;
    }
}
