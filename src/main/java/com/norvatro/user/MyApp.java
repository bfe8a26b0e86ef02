/*
 * Application subclass that, once per process in onCreate, stores itself in a static field,
 * registers the WeChat API object under WX_APP_ID, and starts the network manager, the messaging
 * client and the verification SDK. getAppContext and getIwxapi return null until onCreate has run.
 */
package com.norvatro.user;

import android.app.Application;
import android.content.Context;

import com.cxz.networklib.NetworkManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.im.android.api.JMessageClient;

public class MyApp extends Application {

    /** 微信开放平台 AppID */
    public static final String WX_APP_ID = "wx_norvatro_user";

    public static MyApp instance;
    private static IWXAPI iwxapi;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The third argument asks the WeChat SDK to check the app signature.
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
        NetworkManager.getDefault().init(this);
        JMessageClient.init(this);
        JVerificationInterface.init(this);
    }

    public static Context getAppContext() {
        return instance;
    }

    public static IWXAPI getIwxapi() {
        return iwxapi;
    }
}
