/*
 * Links a phone number to an account identified by the openid and unionid passed in the Intent,
 * then signs the user into IM and opens MainActivity. Two text watchers keep isPhoneNum and isCode
 * current and restyle the code and login buttons. sendCode requests an SMS code and starts a
 * 120-second countdown driven by mHandler messages 0 (tick) and 1 (reset). toLogin checks the
 * input and consent, then asks BindPhonePresenter to bind. Replies arrive through BindPhoneView
 * callbacks, and each reply carrying a profile goes to loginSuccess, which caches it, sets the
 * push alias and runs IM register and login.
 */
package com.norvatro.user.activity.login.bind.phone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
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
import com.norvatro.user.util.NumberUtil;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.util.cache.helper.GYCacheHelper;
import com.lihang.ShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import qiu.niorgai.StatusBarCompat;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends MvpActivity<BindPhonePresenter> implements BindPhoneView {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.selectNo)
    TextView selectNo;
    @BindView(R.id.selectYes)
    RelativeLayout selectYes;
    @BindView(R.id.phoneDel)
    ImageView phoneDel;
    @BindView(R.id.codeDel)
    ImageView codeDel;
    @BindView(R.id.rlSelect)
    RelativeLayout rlSelect;
    /**
     * Consent flag, flipped by tapping rlSelect; toLogin refuses to go on while it is false.
     */
    private boolean selectProtocol = false;

    /**
     * Set by the two text watchers; the login button switches to bt_bg2 only when both are true.
     */
    private boolean isPhoneNum, isCode;
    @BindView(R.id.sendCode)
    TextView sendCode;
    @BindView(R.id.stSendCode)
    ShadowLayout stSendCode;
    /**
     * Suffix added after the remaining seconds, so the button reads, for example, 120S.
     */
    private String secondLater = "S";
    /**
     * Seconds left in the countdown; message 0 decrements it and message 1 resets it to 120.
     */
    private int TOTAL_TIME_SEC = 120;
    /**
     * Set when a code is requested and cleared only by the reset message, so sendCode taps during
     * the countdown do nothing.
     */
    boolean isSendingCode = false;
    private String loginToken, unionid, openid;
    private boolean pwdOpen;
    /**
     * A second presenter bound to this activity next to mvpPresenter; it fetches user info after
     * binding and is detached in onDestroy.
     */
    private BindOrLoginPhonePresenter mBindPhonePresenter;

    @Override
    protected BindPhonePresenter createPresenter() {
        return new BindPhonePresenter(this);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c_ffffff));
        StatusBarCompat.changeToLightStatusBar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        mBindPhonePresenter = new BindOrLoginPhonePresenter(this);

        // Both ids are sent with the bind request; if the extras are absent they stay null.
        openid = getIntent().getStringExtra("key_extra_1");
        unionid = getIntent().getStringExtra("key_extra_2");

        SpannableString phoneSs = new SpannableString("请输入手机号码");
        // With true, AbsoluteSizeSpan reads 14 as dp, so the hint size does not depend on the
        // field's text size.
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

                // A number counts as valid here only if it starts with 1 and has exactly 11
                // characters, e.g. 12345678901. This only recolours the code button and does not
                // block taps, because sendCode runs its own check.
                if (!TextUtils.isEmpty(afterStr) && afterStr.startsWith("1") && afterStr.length() == 11) {
                    isPhoneNum = true;
                    //变色，并且可以点击
                    sendCode.setTextColor(Color.parseColor("#FFDB33"));
                    stSendCode.setStrokeColor(Color.parseColor("#FFDB33"));
                } else {
                    //禁止点击获得验证码
                    isPhoneNum = false;
                    sendCode.setTextColor(Color.parseColor("#C8C9CC"));
                    stSendCode.setStrokeColor(Color.parseColor("#C8C9CC"));
                }
                // Both watchers recompute this, since either field can be the one that completes
                // the pair.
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

                // Any non-empty code is accepted; its length is not checked.
                if (!TextUtils.isEmpty(afterStr)) {
                    isCode = true;
                } else {
                    isCode = false;
                }

                if (isPhoneNum && isCode) {
                    login.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    login.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });

    }

    /**
     * ButterKnife sends clicks on every listed view here, told apart by view id.
     */
    @OnClick({R.id.rlSelect,R.id.sendCode,R.id.yhxy, R.id.ysbhxy,R.id.phoneDel, R.id.codeDel, R.id.iv_back,R.id.login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.codeDel:
                code.setText("");
                break;
            case R.id.phoneDel:
                name.setText("");
                break;
            case R.id.yhxy:
                goYhxy();
                break;
            case R.id.ysbhxy:
                goYsbhxy();
                break;
            case R.id.sendCode:
                sendCode();
                break;
            case R.id.login:
                toLogin();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rlSelect:
                // Each tap flips consent and swaps which of selectNo and selectYes is visible.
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
        }
    }

    private void sendCode() {
        // Taps during a running countdown return here silently.
        if (isSendingCode) return;
        String phone = name.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        // The check here is RegexUtils.isMobileSimple on the trimmed text, not the watchers'
        // prefix-and-length rule.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        // Switches to the disabled colour the watchers use; only the reset message restores it.
        sendCode.setTextColor(Color.parseColor("#C8C9CC"));
        stSendCode.setStrokeColor(Color.parseColor("#C8C9CC"));

        isSendingCode = true;
        //发送验证码
        Map<String, String> data = new HashMap<>();
        data.put("mobile", phone);
        data.put("type", "3");

        // Trace: the button shows 120S now, message 0 then lowers it once a second through 119S
        // down to 1S, and one second after 1S message 1 resets it, about 120 seconds in all.
        sendCode.setText(TOTAL_TIME_SEC + secondLater);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 1000);
        // The countdown has already started before the request is issued.
        mvpPresenter.fetchPhoneCode(data);
    }

    /**
     * 隐私条款
     */
    private void goYsbhxy() {
        Bundle bundle = new Bundle();
        String url = AppUtil.obtainYSZC();
        bundle.putString(WebActivity.WEB_URL, url);
        JumpUtils.jumpActivity(BindPhoneActivity.this, WebActivity.class, bundle);
    }

    /**
     * 用户协议
     */
    private void goYhxy() {
        Bundle bundle = new Bundle();
        String url = AppUtil.obtainYHXY();
        bundle.putString(WebActivity.WEB_URL, url);
        JumpUtils.jumpActivity(BindPhoneActivity.this, WebActivity.class, bundle);
    }

    /**
     * Checks run in order: both fields filled, phone starting with 1 and 11 characters long,
     * consent given; the first failure shows a toast and returns.
     */
    private void toLogin() {
        String nameStr = name.getText().toString();
        String codeStr = code.getText().toString();

        if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(codeStr)) {
            ToastUtils.showShort("用户名或验证码不能为空");
            return;
        }

        if (!(nameStr.startsWith("1") && nameStr.length() == 11)) {
            ToastUtils.showShort("请输入正确手机号");
            return;
        }

        if (codeStr.length() == 0) {
            ToastUtils.showShort("请输入验证码");
            return;
        }

        if (!selectProtocol) {
            ToastUtils.showShort("您需要同意青禾用户协议和隐私保护政策才能进行下一步操作，请进行勾选");
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("mobile", nameStr);
        data.put("yzm", codeStr);
        data.put("source", "1");
        data.put("appopen_id", openid);
        data.put("unionid", unionid);
        // The bind goes through the main presenter with phone, code, openid and unionid as
        // separate arguments.
        mvpPresenter.wxBindPhone(nameStr, codeStr, openid, unionid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Dropping pending callbacks stops further countdown ticks after destroy, and a reset
        // message is then queued.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(1);
        if (mBindPhonePresenter != null) {
            mBindPhonePresenter.detachView();
        }
    }

    /**
     * The code is compared as a string: only "200" passes the profile to loginSuccess, and
     * anything else shows the server msg.
     */
    @Override
    public void wx_login_bindBack(BaseModel<BindWxModel> model) {
        if ("200".equals(model.getCode())) {
            loginSuccess(model.getData());
        } else {
            ToastUtils.showShort(model.getMsg());
        }
    }

    /**
     * Both outcomes show the server's msg.
     */
    @Override
    public void app_send_smsBack(BaseModel model) {
        if ("200".equals(model.getCode())) {
            ToastUtils.showShort(model.getMsg());
        } else {
            ToastUtils.showShort(model.getMsg());
        }
    }

    /**
     * A null model is ignored; when data is present it goes to loginSuccess, otherwise the msg is
     * shown.
     */
    @Override
    public void onLoginOrBindPhoneV2(BaseBean<BindWxModel> model) {
        if (model != null) {
            if (model.getData() != null) {
                loginSuccess(model.getData());
            } else {
                ToastUtils.showShort(model.getMsg());
            }
        }
    }

    @Override
    public void appSMSBack(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * After a bind, the user profile is fetched through the second presenter, not mvpPresenter.
     */
    @Override
    public void wxBindPhoneBack() {
        mBindPhonePresenter.fetchUserInfo();
    }

    /**
     * 验证码倒计时，每秒一次
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is one tick and message 1 is the reset; each tick schedules the next
            // message one second later.
            switch (msg.what) {
                case 0:
                    TOTAL_TIME_SEC--;
                    sendCode.setText(TOTAL_TIME_SEC + secondLater);
                    // At 1 the next step is the reset instead of another tick, so the button never
                    // shows 0S.
                    if (TOTAL_TIME_SEC <= 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(1);
                            }
                        }, 1000);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(0);
                            }
                        }, 1000);
                    }
                    break;
                // Restores the 120 seconds, the label and isSendingCode. It then reapplies the
                // watchers' colour rule to the current phone text, because sendCode disabled the
                // button whatever the text was.
                case 1:
                    //倒计时完毕
                    TOTAL_TIME_SEC = 120;
                    //给TextView设置
                    sendCode.setText("获取验证码");
                    isSendingCode = false;

                    //倒计时完毕后，需要对手机号码进行判断，能否改变按钮颜色
                    String afterStr = name.getText().toString().trim();
                    if (!TextUtils.isEmpty(afterStr) && afterStr.startsWith("1") && afterStr.length() == 11) {
                        isPhoneNum = true;
                        //变色，并且可以点击
                        sendCode.setTextColor(Color.parseColor("#FFDB33"));
                        stSendCode.setStrokeColor(Color.parseColor("#FFDB33"));
                    } else {
                        //禁止点击获得验证码
                        isPhoneNum = false;
                        sendCode.setTextColor(Color.parseColor("#C8C9CC"));
                        stSendCode.setStrokeColor(Color.parseColor("#C8C9CC"));
                    }
                    break;
            }
        }
    };

    /**
     * Caches the profile, ties the push alias to the user id, then starts IM registration, which
     * ends in MainActivity on success.
     */
    private void loginSuccess(BindWxModel data) {
        GYCacheHelper.saveUserInfo(data);
        JPushDeleteAliasUtils.create().setJPushAlias(BindPhoneActivity.this, data.getId());
        JIMRegister(data);
    }

    private void JIMRegister(final BindWxModel model) {
        String name = JpushUtils.getJPushName(model.getId());
        JMessageClient.register(name, "123456", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // Codes 0 and 898001 both go on to login; any other code shows a toast and leaves
                // the user on this screen.
                if (responseCode == 0) {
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
        String name;
        // The login name is built here from an environment prefix plus the user id, not through
        // JpushUtils.getJPushName as in JIMRegister.
        if (GYNetUtils.isTestEnvironment()) {
            name = "debug_sd_" + model.getId();
        } else {
            name = "release_" + model.getId();
        }

        JMessageClient.login(name, "123456", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    // With no nickname, the profile's own mobile run through NumberUtil.hideData
                    // with 3 and 4 becomes the IM nickname.
                    if (TextUtils.isEmpty(model.getNickName())) {
                        myInfo.setNickname(NumberUtil.hideData(model.getMobile(), 3, 4));
                    } else {
                        myInfo.setNickname(model.getNickName());
                    }
                    //修改极光昵称
                    JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {

                        }
                    });

                    //修改极光头像
                    if (!TextUtils.isEmpty(model.getHeadimg())) {
                        // The avatar goes into the IM address field; both updates are sent without
                        // waiting, and their results are ignored.
                        myInfo.setAddress(model.getHeadimg());
                    }
                    JMessageClient.updateMyInfo(UserInfo.Field.address, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {

                        }
                    });

                    // DEBUG is stored as true only in the test environment.
                    Boolean debug = false;
                    if (GYNetUtils.isTestEnvironment()) {
                        debug = true;
                    }
                    SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "DEBUG", debug);

                    final Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                    // CLEAR_TOP closes the activities above an existing MainActivity in the task
                    // and brings it to the front; this activity never calls finish itself.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("IM登录失败");
                }
            }
        });
    }
}
