package py.com.solumed.drclick.utils;

import android.util.Patterns;

/**
 * Checks on plain strings.
 */
public class StringConverter {

    /**
     * True when the text is not null and not only blanks.
     */
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * True when the text is an e-mail address, such as "ana@correo.com".
     */
    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
