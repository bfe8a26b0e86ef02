package com.norvatro.user.net.v2.utils;

import android.content.Context;

import com.norvatro.user.util.JpushUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush 别名设置: the alias of an account is its IM user name
 */
public class JPushDeleteAliasUtils {

    public static JPushDeleteAliasUtils create() {
        return new JPushDeleteAliasUtils();
    }

    /** Binds this device to the user's alias; the user id doubles as the request sequence. */
    public void setJPushAlias(Context context, int userId) {
        JPushInterface.setAlias(context, userId, JpushUtils.getJPushName(userId));
    }
}
