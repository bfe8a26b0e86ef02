/*
 * Receives results that the WeChat SDK sends back for mini-program launches, login authorization
 * and message sharing. onCreate and onNewIntent hand the incoming intent to the shared API object
 * from MyApp, which calls onReq or onResp on this activity. onResp turns each result into a toast,
 * a WxLoginEvent posted on EventBus, or a jump to the payment result page, and then finishes the
 * activity.
 */
package com.norvatro.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.norvatro.user.MyApp;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.net.event.WxLoginEvent;
import com.norvatro.user.net.v2.Api;
import com.norvatro.user.util.JumpUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        //微信处理返回意图
        MyApp.getIwxapi().handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the handler reads this callback
        // rather than the one that first started the activity.
        setIntent(intent);
        MyApp.getIwxapi().handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from the SDK are only logged; checkArgs reports whether the request's fields
        // are valid.
        LogUtils.e(baseReq.checkArgs());
    }

    /**
     * 授权后所返回的正常状态的errCode
     * <p>
     * 错误码：
     * 0 ：成功展示
     * -1 ：错误展示
     * -2 ：用户取消
     * -3 ：发送失败
     * -4 ：认证被否决
     * -5 ：不支持
     */
    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        LogUtils.e("resp.getType()= " + resp.getType());
        // Mini-program result. An error code, no extMsg or the text "失败" means failure; any other
        // extMsg is the order number, passed to paySuccessUrl and opened in WebActivity.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            LogUtils.e("extraData=" + extraData);

            if (resp.errCode != BaseResp.ErrCode.ERR_OK || TextUtils.isEmpty(extraData) || "失败".equals(extraData)) {
                ToastUtils.showShort("支付失败");
            } else {
                // The order number is put into the success page address, which WebActivity loads
                // from the WEB_URL extra.
                String url = Api.HTML_PATH.paySuccessUrl(extraData);
                Bundle bundle = new Bundle();
                bundle.putString(WebActivity.WEB_URL, url);
                JumpUtils.jumpActivity(this, WebActivity.class, bundle);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code;
            // Only ERR_OK yields a login code, which is posted as a WxLoginEvent for any EventBus
            // subscriber. Error codes other than the two listed show no toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "微信授权出错";
                    ToastUtils.showShort(result);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消登录";
                    ToastUtils.showShort(result);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    code = ((SendAuth.Resp) resp).code;
                    EventBus.getDefault().post(new WxLoginEvent(code));
                    break;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Each share result shows exactly one toast, and unlisted codes take the default text.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消分享";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享被拒绝";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    result = "分享成功";
                    break;
                default:
                    result = "发送返回";
                    break;
            }
            ToastUtils.showShort(result);
        }
        // Finishing here closes this entry screen for every response type, including types not
        // matched above.
        finish();
    }
}
