// Stand-in for the JVerification one-key sign-in SDK, whose servers (and the carrier gateway)
// cannot be had here. One-key sign-in is possible when the device reports its own number through
// TelephonyManager.getLine1Number(). loginAuth then answers 6000 with the login token
//     token = "jv:" + Base64(URL_SAFE | NO_WRAP) of the number's UTF-8 bytes
// from which the backend stand-in takes the number back; otherwise it answers 2016.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class JVerificationInterface {

    private static boolean initialized;
    private static JVerifyUIConfig portraitConfig, landscapeConfig;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static boolean checkVerifyEnable(Context context) {
        return !TextUtils.isEmpty(ownNumber(context));
    }

    /** Nothing is fetched ahead of loginAuth, so there is no cache to clear. */
    public static void clearPreLoginCache() {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener events) {
        String number = ownNumber(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(number)) {
                listener.onResult(2016, "not enabled", null);
            } else {
                String token = "jv:" + Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
                listener.onResult(6000, token, "CM");
            }
        });
    }

    private static String ownNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
