package priveno.serverconnection;

/**
 * Converts strings to and from the server data format
 * (special characters are written as "<index>", all other characters stay as they are)
 */
public class DataUtil {

    /**
     * Non-space characters counted by the latest convertToDataString call. It is static, so every
     * call overwrites it.
     */
    public static int noSpacesCounter;

    private static String[] standardChars = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".split("(?<=\\G.)");
    /**
     * The position in this table is the number written as "<index>". Entries may only be appended,
     * since moving one changes the meaning of every index already written.
     */
    private static String[] specialChars = " .?()!,;:*&/_-@%+=#'|\"[]{}<>^äöüÄÖÜß$€~§\\“´`∞£éèôêîáóíú".split("(?<=\\G.)");

    /**
     * Converts normal string to data string
     *
     * @param text text to convert
     * @return String with converted text
     **/
    public static String convertToDataString(String text) {
        String textNew = "";
        // The lookbehind split yields one string per char: "ab" gives ["a","b"]. An empty text
        // gives one empty string, which is why "" is checked below.
        String[] chars = text.split("(?<=\\G.)");
        noSpacesCounter = 0;
        for (String c : chars) {
            int specialCharIndex = -1;
            //convert character into dataIndex
            for (int i = 0; i < specialChars.length; i++) {
                if (c.equals(specialChars[i])) {
                    specialCharIndex = i;
                    break;
                }
            }
            //no special character
            if (specialCharIndex == -1) {
                textNew += c;
                //count characters that are not spaces
                if (!c.equals(" ") && !c.equals("")) {
                    noSpacesCounter++;
                }
            } else {
                // Example: "a b!" becomes "a<0>b<5>", with noSpacesCounter 3.
                textNew += "<" + specialCharIndex + ">";
                if (specialCharIndex != 0) { // SPACE index special char
                    noSpacesCounter++;
                }
            }
        }
        return textNew;
    }

    /**
     * Converts data string back to normal string
     *
     * @param text text to convert
     * @return String with converted text
     **/
    public static String convertToNormalString(String text) {
        String[] chars = text.split("(?<=\\G.)");
        String textNew = "";
        String number = "";
        boolean numberIsActive = false;
        for (String c : chars) {
            if (!numberIsActive) {
                if (c.equals("<")) {
                    numberIsActive = true;
                } else {
                    textNew += c;
                }
            } else {
                if (c.equals(">")) {
                    // Text between "<" and ">" must be an int or parseInt throws. An index past
                    // the table decodes as "?".
                    int index = Integer.parseInt(number);
                    number = "";
                    if (index < specialChars.length) {
                        textNew += specialChars[index];
                    } else {
                        textNew += "?";
                    }
                    numberIsActive = false;
                } else {
                    number += c;
                }
            }
        }
        // Digits after an unterminated "<" are dropped.
        return textNew;
    }


    /**
     * Checks if given character is allowed to write
     *
     * @return boolean for the character is allowed or not
     */
    public static boolean isAllowedCharacter(String c) {
        // Only single characters found in one of the two tables pass. Empty or longer strings are
        // rejected.
        boolean allowed = false;
        for (String s : standardChars) {
            if (c.equals(s)) {
                return true;
            }
        }
        for (String s : specialChars) {
            if (c.equals(s)) {
                return true;
            }
        }
        return allowed;
    }
}
