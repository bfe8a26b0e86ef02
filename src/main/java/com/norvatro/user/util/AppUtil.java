/*
 * Builds the privacy-policy and user-agreement page addresses from one base and reads the
 * installed app's version name.
 */
package com.norvatro.user.util;

import android.content.Context;

public class AppUtil {
    private static final String MALL = "http://mall.example/";

    /** 隐私保护政策 page. */
    public static String obtainYSZC() {
        return MALL + "privacy.html";
    }

    /** 用户协议 page. */
    public static String obtainYHXY() {
        return MALL + "agreement.html";
    }

    /** The installed versionName, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the package declares none.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
