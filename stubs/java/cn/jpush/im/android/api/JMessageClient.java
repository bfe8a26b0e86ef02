// Stand-in for the JMessage IM SDK, whose server cannot be had here: IM accounts are kept on the
// device in the SharedPreferences file "jmessage_standin". Keys: <user> -> password, "@current" ->
// the signed-in user, <user>.nickname / <user>.address -> profile fields, <user>.unread -> unread
// message count. Results go to the callbacks on the main thread.
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    private static final String CURRENT = "@current";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("jmessage_standin", Context.MODE_PRIVATE);
    }

    public static void register(String userName, String password, BasicCallback callback) {
        if (prefs.contains(userName)) {
            answer(callback, 898001, "user exist");
            return;
        }
        prefs.edit().putString(userName, password).apply();
        answer(callback, 0, "Success");
    }

    public static void login(String userName, String password, BasicCallback callback) {
        String stored = prefs.getString(userName, null);
        if (stored == null) {
            answer(callback, 801003, "user not exist");
        } else if (!stored.equals(password)) {
            answer(callback, 801004, "invalid password");
        } else {
            prefs.edit().putString(CURRENT, userName).apply();
            answer(callback, 0, "Success");
        }
    }

    /** The signed-in user's profile, or null when nobody is signed in. */
    public static UserInfo getMyInfo() {
        String user = prefs.getString(CURRENT, null);
        if (user == null) {
            return null;
        }
        return new UserInfo(user, prefs.getString(user + ".nickname", null), prefs.getString(user + ".address", null));
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        String user = prefs.getString(CURRENT, null);
        if (user == null) {
            answer(callback, -1, "not logged in");
            return;
        }
        String value = field == UserInfo.Field.nickname ? info.getNickname() : info.getAddress();
        prefs.edit().putString(user + "." + field.name(), value).apply();
        answer(callback, 0, "Success");
    }

    /** Unread IM messages of the signed-in user; -1 when nobody is signed in. */
    public static int getAllUnReadMsgCount() {
        String user = prefs.getString(CURRENT, null);
        return user == null ? -1 : prefs.getInt(user + ".unread", 0);
    }

    private static void answer(BasicCallback callback, int code, String message) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, message));
    }
}
