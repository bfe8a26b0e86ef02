package com.norvatro.user.net.v2.utils;

/**
 * 环境判断
 */
public class GYNetUtils {

    /** This is the release build, so never the test environment. */
    public static boolean isTestEnvironment() {
        return false;
    }
}
