/*
 * Receives payment results from the WeChat SDK and reports them to the rest of the app. onCreate
 * hands the intent to the shared API object and registers on EventBus, and onDestroy unregisters.
 * A successful payment posts PaySuccess(true), sends exchange-goods logging requests when the
 * stored payment model asks for them, and shortly afterwards opens PaySuccessActivity with a page
 * address built from the stored order number. Every other result posts PaySuccess(false).
 */
package com.norvatro.user.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.norvatro.user.MyApp;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WxPay;
import com.norvatro.user.activity.pay.PaySuccessActivity;
import com.norvatro.user.net.event.PaySuccess;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.alipay.BasePayTypeModel;
import com.norvatro.user.net.v2.Api;
import com.norvatro.user.net.v2.ApiClientV2;
import com.norvatro.user.net.v2.ApiService;
import com.norvatro.user.net.v2.observer.ResultObserver;
import com.norvatro.user.util.DateUtils;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.util.SharedPrefsUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Set from OrderSnEvent messages while the activity is registered on EventBus.
     */
    private String order_sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        MyApp.getIwxapi().handleIntent(getIntent(), this);
        // Paired with unregister in onDestroy; the @Subscribe method below receives events only
        // while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * EventBus delivers this on the main thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderSnEvent(OrderSnEvent message) {
        order_sn = message.getOrder_sn();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other types are ignored and leave the activity open, because finish is
        // reached only inside this branch.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new PaySuccess(true));
                // The order number is read from the value saved under the "order_sn" preference
                // key.
                String url = Api.HTML_PATH.paySuccessUrl(SharedPrefsUtils.getStringPreference(this, "order_sn"));
                //埋点
                addExchangeGoods();
                // The jump runs 200 ms later on this thread's looper, after finish() below has
                // already been called, and it still uses this activity as the starting context.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JumpUtils.jumpActivity(WXPayEntryActivity.this, PaySuccessActivity.class, url);
                    }
                }, 200);

            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                // ERR_COMM and every other failure code post the same PaySuccess(false).
                EventBus.getDefault().post(new PaySuccess(false));
            } else {
                EventBus.getDefault().post(new PaySuccess(false));
            }
            finish();
        }
    }

    /**
     * Parses the JSON saved under EXCHANGE_PAY_MODEL twice: first as BasePayTypeModel to read its
     * type, then, for type 2, as WxPay to read the exchange fields. Requests are sent only when
     * getExchanges() is "1", and a null parse result sends nothing.
     */
    public void addExchangeGoods() {
        //判断是否兑换商品
        String json = SharedPrefsUtils.getStringPreference(MyApp.instance, "EXCHANGE_PAY_MODEL");
        BasePayTypeModel baseModel = new Gson().fromJson(json, BasePayTypeModel.class);
        if (baseModel != null) {
            //微信支付
            if (baseModel.getType() == 2) {
                WxPay modelWx = new Gson().fromJson(json, WxPay.class);
                if ("1".equals(modelWx.getExchanges())) {
                    toAddExchangeWx(modelWx);
                }
            }
        }
    }

    private void toAddExchangeWx(WxPay modelWx) {

        // Sends two independent requests. The first is an order log entry with the user id from
        // preferences, where the order id is sent as order_sn. The second carries the order count
        // for today's date.
        toSetOrderLogData(modelWx.getStore_id(), modelWx.getExchange_id(),
                SharedPrefsUtils.getStringPreference(MyApp.instance, "user_id"),
                modelWx.getOrder_id(), modelWx.getGoods_id());

        toSetOrderData(modelWx.getOrder_count(), modelWx.getExchange_id(), modelWx.getGoods_id());
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread; every
     * observer override here is empty, so the response is not used.
     */
    private void toSetOrderData(String order_count, String exchange_id, String goods_id) {
        HashMap<String, String> params = new HashMap();
        params.put("order_count", order_count);
        params.put("exchange_id", exchange_id);
        // day is the current date formatted as yyyy-MM-dd: a four-digit year, then a two-digit
        // month and a two-digit day, joined by hyphens.
        params.put("day", DateUtils.convertToString(new Date(), "yyyy-MM-dd"));
        params.put("goods_id", goods_id);
        ApiClientV2.retrofit().create(ApiService.class).setOrderData(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void reLogin() {

            }
        });
    }

    /**
     * Sends the five values as a map of string parameters; as in toSetOrderData, the response is
     * not used.
     */
    private void toSetOrderLogData(String store_id, String exchange_id, String user_id, String order_sn, String goods_id) {
        HashMap<String, String> params = new HashMap();
        params.put("store_id", store_id);
        params.put("exchange_id", exchange_id);
        params.put("user_id", user_id);
        params.put("order_sn", order_sn);
        params.put("goods_id", goods_id);
        ApiClientV2.retrofit().create(ApiService.class).setOrderLogData(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void reLogin() {

            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent before handleIntent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        MyApp.getIwxapi().handleIntent(intent, this);
    }
}
