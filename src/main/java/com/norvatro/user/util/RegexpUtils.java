package com.norvatro.user.util;

public class RegexpUtils {

    /** 11 digits starting with 13 to 19. */
    public static boolean isMobileNumber(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }
}
