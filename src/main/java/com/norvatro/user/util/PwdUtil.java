package com.norvatro.user.util;

/**
 * Password make-up checks; each is true only for non-empty text made entirely of that kind.
 */
public class PwdUtil {

    public static boolean isAllEnglishChar(String s) {
        return s != null && s.matches("[A-Za-z]+");
    }

    public static boolean isAllNumberChar(String s) {
        return s != null && s.matches("[0-9]+");
    }

    /** Punctuation and other symbols: no letter and no digit. */
    public static boolean isAllSpecialCharacters(String s) {
        return s != null && s.matches("[^A-Za-z0-9]+");
    }
}
