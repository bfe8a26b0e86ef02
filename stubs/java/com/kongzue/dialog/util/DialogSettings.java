// Stand-in for the Kongzue Dialog V3 library, which is not served: the global look of the
// dialogs. The stand-in draws system AlertDialogs; init() turns the chosen style into the
// AlertDialog theme they use.
package com.kongzue.dialog.util;

import android.app.AlertDialog;

public class DialogSettings {

    public enum STYLE {STYLE_MATERIAL, STYLE_KONGZUE, STYLE_IOS}

    public static STYLE style = STYLE.STYLE_MATERIAL;

    /** AlertDialog theme of the dialogs; 0 is the activity's own dialog theme. */
    public static int theme = 0;

    public static void init() {
        switch (style) {
            case STYLE_IOS:
                theme = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
                break;
            case STYLE_KONGZUE:
                theme = AlertDialog.THEME_HOLO_LIGHT;
                break;
            default:
                theme = 0;
        }
    }
}
