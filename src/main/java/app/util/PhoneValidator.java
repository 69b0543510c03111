package app.util;

/**
 * Checks of what the user types in.
 */
public class PhoneValidator {
    /** An invite code is letters and digits only. */
    public static boolean isValidCode(String code) {
        return code != null && code.matches("[A-Za-z0-9]+");
    }
}
