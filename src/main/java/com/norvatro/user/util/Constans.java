package com.norvatro.user.util;

import android.content.Context;

import com.norvatro.user.MyApp;

import java.io.File;

/**
 * Directories for the app's own pictures, under its external files directory (the internal files
 * directory when there is no external storage).
 */
public class Constans {
    private static final String ROOT = root();
    public static String avatarPath = ROOT + File.separator + "avatar";
    public static String postPath = ROOT + File.separator + "post";
    public static String realNamePath = ROOT + File.separator + "realName";

    private static String root() {
        Context context = MyApp.getAppContext();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
