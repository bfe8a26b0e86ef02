/*
 * Builds an explicit Intent for the target class and may add extras. All three overloads then
 * start it through start.
 */
package com.norvatro.user.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK.
 */
public class JumpUtils {

    public static void jumpActivity(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    public static void jumpActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent);
    }

    /**
     * The string goes under "key_extra_1".
     */
    public static void jumpActivity(Context context, Class<?> cls, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("key_extra_1", value);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, requires a
        // new task. An Activity context keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
