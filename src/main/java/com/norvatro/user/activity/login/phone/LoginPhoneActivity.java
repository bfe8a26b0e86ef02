/*
 * Runs the SMS-code login screen. The phone and code fields drive button colours, the send-code
 * button asks LoginPhonePresenter for a code and starts a 120-second countdown on mHandler, and
 * the login button hands mobile and code to BindOrLoginPhonePresenter. A successful result from
 * either view callback goes through loginSuccess, which caches the user, sets the push alias,
 * registers and then logs in to JMessage. Only after that login succeeds does it open
 * MainActivity. WeChat login and the login button both require the protocol checkbox to be ticked
 * first; sending a code does not.
 */
package com.norvatro.user.activity.login.phone;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.norvatro.user.MyApp;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.activity.login.LoginActivity;
import com.norvatro.user.activity.main.MainActivity;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.common.phone.presenter.BindOrLoginPhonePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.wx.BindWxModel;
import com.norvatro.user.net.v2.utils.GYNetUtils;
import com.norvatro.user.net.v2.utils.JPushDeleteAliasUtils;
import com.norvatro.user.util.AppUtil;
import com.norvatro.user.util.JpushUtils;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.util.LogUtils;
import com.norvatro.user.util.NumberUtil;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.util.cache.helper.GYCacheHelper;
import com.lihang.ShadowLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginPhoneActivity extends MvpActivity<LoginPhonePresenter> implements LoginPhoneView {

    @BindView(R.id.phoneDel)
    ImageView phoneDel;
    @BindView(R.id.name)
    EditText name;

    @BindView(R.id.codeDel)
    ImageView codeDel;
    @BindView(R.id.protocol)
    TextView protocol;

    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.login)
    TextView login;


    @BindView(R.id.rlSelect)
    RelativeLayout rlSelect;
    @BindView(R.id.selectNo)
    TextView selectNo;
    @BindView(R.id.selectYes)
    RelativeLayout selectYes;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.stSendCode)
    ShadowLayout stSendCode;
    @BindView(R.id.sendCode)
    TextView sendCode;

    /**
     * Flipped by the rlSelect row; loginByWx and toLogin refuse to proceed while it is false.
     */
    private boolean selectProtocol = false;
    /**
     * Suffix appended to the remaining seconds, so the button reads like "120S".
     */
    private String secondLater = "S";
    /**
     * Remaining countdown seconds; mHandler decrements it once per second and puts it back to 120
     * when the countdown ends, so each new send starts from 120.
     */
    private int TOTAL_TIME_SEC = 120;
    /**
     * Set in sendCode before the request and cleared only when the countdown finishes, so taps
     * during the request and the whole countdown are ignored.
     */
    boolean isSendingCode = false;
    private String loginToken;
    /**
     * Handles the code login itself, while mvpPresenter handles sending the code.
     */
    private BindOrLoginPhonePresenter mLoginBySMSPresenter;

    @Override
    protected LoginPhonePresenter createPresenter() {
        return new LoginPhonePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void initView() {
        mLoginBySMSPresenter = new BindOrLoginPhonePresenter(this);
        SpannableString phoneSs = new SpannableString("请输入手机号码");
        // The true flag makes 14 a dip size, so the hint keeps that size whatever text size the
        // EditText uses.
        AbsoluteSizeSpan phoneAss = new AbsoluteSizeSpan(14, true);
        phoneSs.setSpan(phoneAss, 0, phoneSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setHint(new SpannedString(phoneSs));

        SpannableString codeSs = new SpannableString("验证码");
        AbsoluteSizeSpan codeAss = new AbsoluteSizeSpan(14, true);
        codeSs.setSpan(codeAss, 0, codeSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        code.setHint(new SpannedString(codeSs));

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String afterStr = s.toString();
                if (TextUtils.isEmpty(afterStr)) {
                    phoneDel.setVisibility(View.GONE);
                } else {
                    phoneDel.setVisibility(View.VISIBLE);
                }
                // Only the first character and the length are tested, so any 11-character entry
                // starting with "1" tints the send button; sendCode applies
                // RegexUtils.isMobileSimple before actually requesting.
                if (!TextUtils.isEmpty(afterStr) && afterStr.startsWith("1") && afterStr.length()==11) {
                    isPhoneNum = true;
                    sendCode.setTextColor(Color.parseColor("#FFDB33"));
                    stSendCode.setStrokeColor(Color.parseColor("#FFDB33"));
                }else {
                    isPhoneNum = false;
                    sendCode.setTextColor(Color.parseColor("#C8C9CC"));
                    stSendCode.setStrokeColor(Color.parseColor("#C8C9CC"));
                }

                // Either field can change last, so both watchers repeat this check; the login
                // button shows bt_bg2 only while both isPhoneNum and isCode are true.
                if (isPhoneNum && isCode) {
                    login.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    login.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });


        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String afterStr = s.toString();

                if (TextUtils.isEmpty(afterStr)) {
                    codeDel.setVisibility(View.GONE);
                } else {
                    codeDel.setVisibility(View.VISIBLE);
                }

                // Any non-empty code counts; no length is required.
                if (!TextUtils.isEmpty(afterStr) ) {
                    isCode = true;
                }else {
                    isCode = false;
                }

                if (isPhoneNum && isCode) {
                    login.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    login.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });

        SpannableStringBuilder style = new SpannableStringBuilder();

        // The string is 42 characters long: the first bracketed title spans indices 27 to 32, "和"
        // sits at 33, and the second title spans 34 to 41.
        style.append("未注册手机号登录后将自动生成账号，且代表您已阅读并同意《用户协议》和《隐私保护政策》");

        //设置部分文字点击事件

        ClickableSpan yhxy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goYhxy();
            }
        };

        ClickableSpan ysbhzc = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goYsbhxy();
            }
        };

        // End indices are exclusive, so 27–33 covers exactly the first bracketed title, brackets
        // included, and 34–42 covers the second.
        style.setSpan(yhxy, 27, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocol.setText(style);


        style.setSpan(ysbhzc, 34, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocol.setText(style);

        // Two separate span objects are needed because one span instance can only be attached to
        // one range; they colour the same ranges the click spans cover.
        ForegroundColorSpan span1=new ForegroundColorSpan(Color.parseColor("#FFDB33"));
        ForegroundColorSpan span2=new ForegroundColorSpan(Color.parseColor("#FFDB33"));


        style.setSpan(span1,27,33,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span2,34,42,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        //配置给TextView
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        // The LinkMovementMethod set just before is what lets the ClickableSpans receive taps; the
        // text is set again after all four spans are attached.
        protocol.setText(style);

    }

    @OnClick({R.id.phoneDel, R.id.login, R.id.codeDel, R.id.iv_back, R.id.ivWx, R.id.rlSelect, R.id.sendCode, R.id.pwdLogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlSelect:
                // Each tap toggles the flag and swaps which of the two check views is visible.
                selectProtocol = !selectProtocol;
                if (selectProtocol) {
                    selectNo.setVisibility(View.GONE);
                    selectYes.setVisibility(View.VISIBLE);
                } else {
                    selectNo.setVisibility(View.VISIBLE);
                    selectYes.setVisibility(View.GONE);
                }
                Log.d("selectProtocol", "selectProtocol=" + selectProtocol);
                break;
            case R.id.sendCode:
                sendCode();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.login:
                toLogin();
                break;
            case R.id.pwdLogin:
                // LoginActivity is opened without finishing this screen.
                JumpUtils.jumpActivity(this, LoginActivity.class);
                break;
            case R.id.phoneDel:
                // Clearing the field fires its TextWatcher, which hides the delete icon and
                // recomputes the flags and colours.
                name.setText("");
                break;
            case R.id.codeDel:
                code.setText("");
                break;
            case R.id.ivWx:
                loginByWx();
                break;
            default:
                break;
        }
    }

    private void loginByWx() {
        if (!selectProtocol) {
            ToastUtils.showShort("您需要同意星河用户协议和隐私保护政策才能进行下一步操作，请进行勾选");

            return;
        }

        // When getIwxapi() returns null, the tap does nothing and shows no message.
        if (MyApp.getIwxapi() != null) {
            if (!MyApp.getIwxapi().isWXAppInstalled()) {
                ToastUtils.showShort("您的设备未安装微信客户端");
            } else {
                // The is_bind_one_key preference is reset to false before each WeChat
                // authorisation request.
                SharedPrefsUtils.setBooleanPreference(this, "is_bind_one_key", false);

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wx_cc";
                MyApp.getIwxapi().sendReq(req);
                // The screen closes right after the request is sent, without waiting for any
                // WeChat reply.
                finish();
            }
        }
    }


    private void sendCode() {

        if (isSendingCode) {
            return;
        }

        // The number is trimmed here, unlike in toLogin and the field watcher.
        String phone = name.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }


        // The button is greyed and locked before the request goes out; it is re-enabled only by
        // the handler's reset message after the countdown.
        sendCode.setTextColor(Color.parseColor("#C8C9CC"));
        stSendCode.setStrokeColor(Color.parseColor("#C8C9CC"));
        isSendingCode = true;
        Map<String, String> data = new HashMap<>();
        data.put("mobile", phone);
        // Requests the code with type "2"; the countdown itself is started later by regTelBack.
        data.put("type", "2");
        mvpPresenter.fetchPhoneCode(data);
    }

    private void goYsbhxy() {
        Bundle bundle = new Bundle();
        String url = AppUtil.obtainYSZC();
        bundle.putString(WebActivity.WEB_URL, url);
        JumpUtils.jumpActivity(this, WebActivity.class, bundle);

    }

    private void goYhxy() {
        Bundle bundle = new Bundle();
        String url = AppUtil.obtainYHXY();
        bundle.putString(WebActivity.WEB_URL, url);
        JumpUtils.jumpActivity(this, WebActivity.class, bundle);
    }

    private boolean isPhoneNum = false;
    private boolean isCode = false;
    private boolean pwdOpen;

    private void toLogin() {
        String nameStr = name.getText().toString();
        String codeStr = code.getText().toString();
        // Text is not trimmed, so surrounding spaces count toward the 11-character length check
        // below.
        if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(codeStr)) {
            ToastUtils.showShort("用户名或验证码不能为空");
        } else if (nameStr.startsWith("1") && nameStr.length() == 11) {
            if (codeStr.length() == 0) {
                ToastUtils.showShort("请输入验证码");
                return;
            }
            if (!selectProtocol) {
                ToastUtils.showShort("您需要同意星河用户协议和隐私保护政策才能进行下一步操作，请进行勾选");

                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("mobile", nameStr);
            data.put("yzm", codeStr);
            data.put("source", "1");
            // Every login request sends source "1" along with the raw mobile and code.
            mLoginBySMSPresenter.bindOrLoginBySMS(data);
        } else {
            ToastUtils.showShort("请输入正确手机号");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending message and every posted Runnable, so no countdown
        // tick touches sendCode after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void wx_login_bindBack(BaseModel<BindWxModel> model) {
        // The code is compared as a string, so only an exact "200" counts as success.
        if ("200".equals(model.getCode())) {
            loginSuccess(model.getData());
        } else {
            ToastUtils.showShort(model.getMsg());
        }
    }

    @Override
    public void onLoginOrBindPhoneV2(BaseBean<BindWxModel> model) {
        // A null model is ignored silently, while a model without data shows its message.
        if (null != model) {
            if (null != model.getData()) {
                loginSuccess(model.getData());
            } else {
                ToastUtils.showShort(model.getMsg());
            }
        }
    }

    @Override
    public void regTelBack(String msg) {
        ToastUtils.showShort(msg);
        // Shows the full count at once; the first decrement arrives a second later through message
        // 0.
        sendCode.setText(TOTAL_TIME_SEC + secondLater);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 1000);
    }

    private void loginSuccess(BindWxModel data) {
        // User info is cached and the alias set before the IM steps, so they are in place even if
        // IM registration or login later fails.
        GYCacheHelper.saveUserInfo(data);
        //极光别名设置
        JPushDeleteAliasUtils.create().setJPushAlias(this, data.getId());
        JIMRegister(data);
    }

    /**
     * Message 0 is one tick and message 1 ends the countdown. Tracing from 120: after one second
     * it shows 119S, and after 119 ticks it shows 1S. That value satisfies the <= 1 test, so a
     * second later message 1 resets the button instead of showing 0.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    TOTAL_TIME_SEC--;
                    sendCode.setText(TOTAL_TIME_SEC + secondLater);
                    if (TOTAL_TIME_SEC <= 1) {
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                mHandler.sendEmptyMessage(1);
                            }
                        }, 1000);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                mHandler.sendEmptyMessage(0);
                            }
                        }, 1000);
                    }
                    break;
                case 1:
                    // Restores the full count so the next regTelBack starts again from 120.
                    TOTAL_TIME_SEC = 120;
                    sendCode.setText("获取验证码");
                    isSendingCode = false;
                    // The send button colour is recomputed from the current field text, because
                    // the watcher may have run while the button was locked.
                    String afterStr = name.getText().toString().trim();
                    if (!TextUtils.isEmpty(afterStr) && afterStr.startsWith("1") && afterStr.length()==11) {
                        isPhoneNum = true;
                        sendCode.setTextColor(Color.parseColor("#FFDB33"));
                        stSendCode.setStrokeColor(Color.parseColor("#FFDB33"));
                    }else {
                        isPhoneNum = false;
                        sendCode.setTextColor(Color.parseColor("#C8C9CC"));
                        stSendCode.setStrokeColor(Color.parseColor("#C8C9CC"));
                    }
                    break;
            }
        }
    };

    private void JIMRegister(final BindWxModel model) {
        // The IM account name comes from JpushUtils.getJPushName applied to the user id, and
        // register and JIMLogin use the same fixed password.
        final String name = JpushUtils.getJPushName(model.getId());
        final String password = "123456";
        JMessageClient.register(name, password, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // Results 0 and 898001 both continue to JIMLogin; any other result shows a toast
                // and stops, so MainActivity is never opened.
                if (responseCode == 0) {
                    //极光app用户注册成功
                    JIMLogin(model);
                } else if (responseCode == 898001) {

                    JIMLogin(model);
                } else {
                    ToastUtils.showShort("IM注册失败!");
                }
            }
        });
    }

    private void JIMLogin(final BindWxModel model) {
        final String name = JpushUtils.getJPushName(model.getId());
        final String password = "123456";
        JMessageClient.login(name, password, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) { //登录成功
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    // Without a nickname, the name comes from NumberUtil.hideData applied to the
                    // mobile with 3 and 4.
                    if (TextUtils.isEmpty(model.getNickName())) {
                        myInfo.setNickname(NumberUtil.hideData(model.getMobile(), 3, 4));
                    } else {
                        myInfo.setNickname(model.getNickName());
                    }
                    // Both profile update results are ignored, so a failed update does not block
                    // entering the main screen.
                    JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                        }
                    });
                    //极光推送用户信息头像
                    if (!TextUtils.isEmpty(model.getHeadimg())) {
                        // The avatar URL is stored in the address field; the address update below
                        // is sent even when headimg is empty, carrying whatever value myInfo
                        // already held.
                        myInfo.setAddress(model.getHeadimg());
                    }

                    JMessageClient.updateMyInfo(UserInfo.Field.address, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                        }
                    });
                    //登录成功后,进入到首页
                    Boolean debug = GYNetUtils.isTestEnvironment();
                    // The test-environment flag is saved under "DEBUG" just before the main screen
                    // opens.
                    SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "DEBUG", debug);
                    // The application context is used for the jump because this screen finishes
                    // right after.
                    JumpUtils.jumpActivity(getApplication(), MainActivity.class);
                    finish();
                } else {
                    // On failure the screen stays open and the response code and message are
                    // logged.
                    ToastUtils.showShort("IM登录失败");
                    LogUtils.e("----极光登录失败:  " + responseCode + ": " + responseMessage);
                }
            }
        });
    }

}
