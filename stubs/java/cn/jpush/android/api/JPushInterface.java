// Stand-in for the JPush SDK, whose push server cannot be had here: the push alias of this device
// is kept in the SharedPreferences file "jpush_standin" (key "alias").
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).edit().remove("alias").apply();
    }
}
