package com.norvatro.user.util;

public class NumberUtil {

    /**
     * Replaces len characters from start with '*', e.g. (phone, 3, 4) gives 138****5678. Text
     * too short for that comes back unchanged.
     */
    public static String hideData(String s, int start, int len) {
        if (s == null || start < 0 || len < 0 || s.length() < start + len) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, start));
        for (int i = 0; i < len; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(start + len)).toString();
    }
}
