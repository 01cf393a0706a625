/*
 * validateCard trims and uppercases the input, then takes the 15-digit branch or the 18-character
 * branch; both hand the birth date to validDate.
 */
package com.vallerix.lw_android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a resident id card number: 18 characters with a valid area, birth date and check
 * character, or the old 15-digit form with a valid birth date.
 */
public class IdCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String card = idCard.trim().toUpperCase();
        // The old form keeps a two-digit year at positions 6 to 11, so "19" is put in front before
        // the date check.
        if (card.matches("\\d{15}")) {
            return validDate("19" + card.substring(6, 12));
        }
        if (!card.matches("\\d{17}[\\dX]")) {
            return false;
        }
        // Only leading pairs from 11 to 91 are accepted as an area.
        int area = Integer.parseInt(card.substring(0, 2));
        if (area < 11 || area > 91 || !validDate(card.substring(6, 14))) {
            return false;
        }
        // Weighted sum of the first 17 digits; its remainder mod 11 picks the expected last
        // character, so remainder 2 requires 'X'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == card.charAt(17);
    }

    private static boolean validDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates like 19990230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // The date must also lie before now and have a year of at least 1900.
            return date.before(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
