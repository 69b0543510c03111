package app.util;

import android.text.TextUtils;

/**
 * Checks on what the user types as an account: isValid accepts a non-empty value of printable
 * ASCII without spaces (a phone number or an email), isValidPhone a number of 8 to 15 digits;
 * isValidCode an invite code of letters and digits only; isValidPlayerId and isValidZoneId a game
 * account's player and zone ID, digits only.
 */
public class PhoneValidator {

    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && value.matches("[\\x21-\\x7E]+");
    }

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("\\d{8,15}");
    }

    public static boolean isValidCode(String code) {
        return !TextUtils.isEmpty(code) && code.matches("[A-Za-z0-9]+");
    }

    public static boolean isValidPlayerId(String playerId) {
        return !TextUtils.isEmpty(playerId) && playerId.matches("\\d+");
    }

    public static boolean isValidZoneId(String zoneId) {
        return !TextUtils.isEmpty(zoneId) && zoneId.matches("\\d+");
    }
}
