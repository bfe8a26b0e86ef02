package com.norvatro.user.util;

import com.norvatro.user.net.v2.utils.GYNetUtils;

public class JpushUtils {

    /**
     * The IM user name of an account: "debug_sd_"+id in the test environment, "release_"+id
     * otherwise.
     */
    public static String getJPushName(int userId) {
        return (GYNetUtils.isTestEnvironment() ? "debug_sd_" : "release_") + userId;
    }
}
