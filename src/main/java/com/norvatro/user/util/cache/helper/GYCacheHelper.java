/*
 * Holds the fixed cache keys and typed get/save calls for the signed-in user's session. Tokens,
 * mobile, avatar, user id, push alias and login flag go through ShareAndMemoryDoubleCheckUtils in
 * the default scope, so they survive in SharedPreferences. The privacy-consent flag is written and
 * read with isInStorage true. The H5 pay store and order ids live only in GYCacheMemory, so they
 * are lost after a memory clear or process restart. Getters pass "" or a caller-supplied default,
 * so an absent key gives that default back rather than null.
 */
package com.norvatro.user.util.cache.helper;

import android.text.TextUtils;

import com.norvatro.user.MyApp;
import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.wx.BindWxModel;
import com.norvatro.user.util.LogUtils;
import com.norvatro.user.util.cache.GYCacheMemory;
import com.norvatro.user.util.cache.ShareAndMemoryDoubleCheckUtils;

public class GYCacheHelper {
    /**
     * 保存accessToken
     */
    public static boolean saveToken(BaseBean<LoginSuccessBean> tokenModel) {
        // Nothing is written unless the access token is present; a missing refresh token is saved as "".
        if (tokenModel == null
                || tokenModel.getData() == null
                || TextUtils.isEmpty(tokenModel.getData().getAccess_token())) {
            return false;
        }
        // The access token is stored under "success_key" and the refresh token under
        // "cacheRefreshToken", which obtainRefreshToken reads.
        ShareAndMemoryDoubleCheckUtils.getInstance().setData(MyApp.getAppContext(), "success_key", tokenModel.getData().getAccess_token());
        ShareAndMemoryDoubleCheckUtils.getInstance().setData(MyApp.getAppContext(), "cacheRefreshToken",
                tokenModel.getData().getRefresh_token() == null ? "" : tokenModel.getData().getRefresh_token());
        return true;
    }


    /**
     * 保存用户信息
     * 保存失败返回false，保存成功返回true
     */
    public static boolean saveUserInfo(BindWxModel loginInfo) {
        if (loginInfo == null) {
            return false;
        }

        // The mobile is written only when present, so a login without one keeps the mobile saved
        // earlier.
        if (!TextUtils.isEmpty(loginInfo.getMobile())) {
            saveMobile(loginInfo.getMobile());
        }

        // An empty avatar only logs, and the call's false result is ignored, so the previous
        // avatar stays.
        saveAvatar(loginInfo.getHeadimg());
        // String.valueOf never yields an empty string, so saveUserId always writes here. For
        // example, an id of 0 is saved as "0".
        saveUserId(String.valueOf(loginInfo.getId()));
        saveJPushAlias(loginInfo.getId());
        // Marks the user as logged in after the profile fields. The method returns true for any
        // non-null loginInfo, whatever the individual saves returned.
        saveLoginStatus(true);

        return true;
    }

    /**
     * 保存手机号
     */
    public static boolean saveMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            LogUtils.e("手机号保存失败");
            return false;
        }
        ShareAndMemoryDoubleCheckUtils.getInstance().setData(MyApp.getAppContext(), "mobile", mobile);
        return true;
    }

    /**
     * 获取手机号
     */
    public static String obtainMobile() {
        // Returns "" when no mobile is stored in memory or preferences.
        return (String) ShareAndMemoryDoubleCheckUtils.getInstance().getData(MyApp.getAppContext(), "mobile", "");
    }


    /**
     * 获取 RefreshToken
     */
    public static String obtainRefreshToken() {
        return (String) ShareAndMemoryDoubleCheckUtils.getInstance().getData(MyApp.getAppContext(), "cacheRefreshToken", "");
    }

    /**
     * 保存头像
     * 保存成功返回true，否则返回false
     */
    public static boolean saveAvatar(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            LogUtils.e("头像保存失败");
            return false;
        }
        ShareAndMemoryDoubleCheckUtils.getInstance().setData(MyApp.getAppContext(), "avatar", avatar);
        return true;
    }

    /**
     * 获取头像
     */
    public static String obtainAvatar() {
        return (String) ShareAndMemoryDoubleCheckUtils.getInstance().getData(MyApp.getAppContext(), "avatar", "");
    }


    /**
     * 保存id
     * 保存成功返回true，否则返回false
     */
    public static boolean saveUserId(String id) {
        if (TextUtils.isEmpty(id)) {
            LogUtils.e("id保存失败");
            return false;
        }
        ShareAndMemoryDoubleCheckUtils.getInstance().setData(MyApp.getAppContext(), "user_id", id);
        return true;
    }

    /**
     * 获取id
     */
    public static String obtainUserId() {
        return (String) ShareAndMemoryDoubleCheckUtils.getInstance().getData(MyApp.getAppContext(), "user_id", "");
    }

    /**************************JPush别名*******************************************/
    /**
     * 保存JPushAlias
     */
    public static boolean saveJPushAlias(int alias) {
        // The int is boxed to Integer, so it is also persisted through the Integer preference
        // branch.
        ShareAndMemoryDoubleCheckUtils.getInstance().setData(MyApp.getAppContext(), "jpush_alias", alias);
        return true;
    }

    /**
     * 获取JPushAlias
     */
    public static int obtainJPushAlias(int alias) {
        // The alias parameter is the default returned when nothing is stored. Being boxed to
        // Integer, it makes the miss path read the integer preference before the cast unboxes the
        // result.
        return (int) ShareAndMemoryDoubleCheckUtils.getInstance().getData(MyApp.getAppContext(), "jpush_alias", alias);
    }

    /**
     * 保存登录状态
     */
    public static void saveLoginStatus(boolean isLogin) {
        ShareAndMemoryDoubleCheckUtils.getInstance().setData(MyApp.getAppContext(), "is_login", isLogin);
    }

    /**
     * 保存已经同意隐私信息的状态
     */
    public static void savePrivacyDialogAgree() {
        // Stored with isInStorage true, and isPrivacyDialogAgree reads with the same flag.
        ShareAndMemoryDoubleCheckUtils.getInstance().setData(MyApp.getAppContext(), "isPrivacyDialogShown", true, true);
    }

    /**
     * 判断是否已经同意隐私信息弹框
     */
    public static boolean isPrivacyDialogAgree() {
        // Returns false until savePrivacyDialogAgree has run.
        return (Boolean) ShareAndMemoryDoubleCheckUtils.getInstance().getData(MyApp.getAppContext(), "isPrivacyDialogShown", false, true);
    }

    /**************************微信支付控制*******************************************/

    /**
     * 保存门店id
     */
    public static void saveH5PayStoreId(String storeId) {
        // Memory only, never written to SharedPreferences.
        GYCacheMemory.getInstance().setData(PAY_STORE_ID, storeId);
    }

    /**
     * 保存订单id
     */
    public static void saveH5PayOrderId(String orderId) {
        GYCacheMemory.getInstance().setData(PAY_ORDER_ID, orderId);
    }

    /**
     * 获取门店id
     */
    public static String obtainH5PayStoreId() {
        return GYCacheMemory.getInstance().getData(PAY_STORE_ID, "");
    }


    /**
     * 获取订单id
     */
    public static String obtainH5PayOrderId() {
        return GYCacheMemory.getInstance().getData(PAY_ORDER_ID, "");
    }

    /**
     * Keys in the shared memory cache, used only by the H5 pay methods above.
     */
    private static final String PAY_STORE_ID = "payStoreId";
    private static final String PAY_ORDER_ID = "payOrderId";



    /**************************清除用户信息*******************************************/

    /**
     * 清除用户信息
     */
    public static void clearUserCache() {
        // Clears both layers. Because memory is one shared cache, this also drops the H5 pay ids.
        ShareAndMemoryDoubleCheckUtils.getInstance().clear();
    }

}
