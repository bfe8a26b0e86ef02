/*
 * Runs a screen that changes the account's phone number, with three fields for the old number, the
 * verification code and the new number. Text watchers check each field as it changes, set one flag
 * per field and repaint the confirm button. The send-code button starts a 120-second countdown on
 * mHandler and asks the presenter for a code. The confirm button reads the three flags before
 * building the update request. The presenter reports results back through the ModifyPhoneView
 * methods.
 */
package com.norvatro.user.activity.safety.phone;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.norvatro.user.R;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.util.NumberUtil;
import com.norvatro.user.util.RegexpUtils;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.widgets.bar.NormalActionBar;

import java.util.HashMap;
import java.util.Map;

public class ModifyPhoneActivity extends MvpActivity<ModifyPhonePresenter> implements ModifyPhoneView {
    @BindView(R.id.bar)
    NormalActionBar bar;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.phoneDel)
    ImageView phoneDel;
    @BindView(R.id.pwdDel)
    ImageView pwdDel;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.sendCode)
    TextView sendCode;
    @BindView(R.id.newName)
    EditText newName;
    @BindView(R.id.newPhoneDel)
    ImageView newPhoneDel;
    @BindView(R.id.eyes)
    ImageView eyes;
    @BindView(R.id.login)
    TextView login;

    /**
     * isPhoneNum starts true because the old-number field is filled in initView before its watcher
     * is attached, so that fill never runs the check; the flag changes only once the user edits
     * the field. The other two flags start false.
     */
    private boolean isCode;
    private boolean isPhoneNum=true;
    private boolean isNewPhoneNum;
    private boolean pwdOpen;

    /**
     * Suffix added after the seconds left on the send-code button; for example, 120 is shown as
     * "120S".
     */
    private String secondLater = "S";
    /**
     * Seconds shown during the countdown; mHandler counts it down and sets it back to 120 when the
     * countdown ends.
     */
    private int TOTAL_TIME_SEC = 120;

    @Override
    protected ModifyPhonePresenter createPresenter() {
        return new ModifyPhonePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safety_phone;
    }

    @Override
    protected void initView() {
        bar.setTitle("修改手机号");
        //第一输入框
        SpannableString phoneSs= new SpannableString("请输入旧手机号");
        // The hint gets a 14dp AbsoluteSizeSpan (the true flag means dip units), so it is drawn at
        // that size whatever the field's text size is; the same pattern repeats for the other two
        // fields.
        AbsoluteSizeSpan phoneAss = new AbsoluteSizeSpan(14, true);
        phoneSs.setSpan(phoneAss, 0, phoneSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setHint(new SpannedString(phoneSs));
        // The stored number is masked with NumberUtil.hideData only when it is exactly 11
        // characters long; any other value, including an empty one, is shown as stored.
        String phone = SharedPrefsUtils.getStringPreference(this,"mobile");
        if(!TextUtils.isEmpty(phone)&&phone.length()==11){
            name.setText(NumberUtil.hideData(phone,3,4));
        }else{
            name.setText(phone);
        }

        //第二输入框
        SpannableString codeSs= new SpannableString("请输入验证码");
        AbsoluteSizeSpan codeAss = new AbsoluteSizeSpan(14, true);
        codeSs.setSpan(codeAss, 0, codeSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        code.setHint(new SpannedString(codeSs));

        //第三输入框
        SpannableString newPhoneSs= new SpannableString("请输入新手机号");
        AbsoluteSizeSpan newPhoneAss = new AbsoluteSizeSpan(14, true);
        newPhoneSs.setSpan(newPhoneAss, 0, newPhoneSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newName.setHint(new SpannedString(newPhoneSs));

        //输入框监听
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
                if(TextUtils.isEmpty(afterStr)){
                    phoneDel.setVisibility(View.GONE);
                }else{
                    phoneDel.setVisibility(View.VISIBLE);
                }
                // The value must be non-empty, start with "1" and be exactly 11 characters long;
                // for example, "13812345678" passes and "2381234567" fails.
                if(!TextUtils.isEmpty(afterStr)&&afterStr.startsWith("1")&&afterStr.length()==11){
                    isPhoneNum=true;
                }else{
                    isPhoneNum=false;
                }
                // All three flags must hold for the button to take bt_bg2; each watcher repeats
                // this check, so the button follows whichever field changed last.
                if(isPhoneNum&&isCode&&isNewPhoneNum){
                    login.setBackgroundResource(R.mipmap.bt_bg2);
                }else{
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
                // Any non-empty code counts; no length or digit check is made.
                if(!TextUtils.isEmpty(afterStr)){
                    isCode=true;
                }else{
                    isCode=false;
                }
                if(isPhoneNum&&isCode&&isNewPhoneNum){
                    login.setBackgroundResource(R.mipmap.bt_bg2);
                }else{
                    login.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });

        newName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String afterStr = s.toString();
                if(TextUtils.isEmpty(afterStr)){
                    newPhoneDel.setVisibility(View.GONE);
                }else{
                    newPhoneDel.setVisibility(View.VISIBLE);
                }
                // The new number goes through RegexpUtils.isMobileNumber instead of the
                // prefix-and-length rule used for the old number.
                if(!TextUtils.isEmpty(afterStr)&& RegexpUtils.isMobileNumber(afterStr)){
                    isNewPhoneNum=true;
                }else{
                    isNewPhoneNum=false;
                }
                if(isPhoneNum&&isCode&&isNewPhoneNum){
                    login.setBackgroundResource(R.mipmap.bt_bg2);
                }else{
                    login.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });
    }

    /**
     * Message 0 is one countdown tick and message 1 ends the countdown. Each tick decrements
     * TOTAL_TIME_SEC, shows it and posts the next message one second later, so a run from 120
     * shows 119S, 118S and so on down to 1S, then resets one second after that.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    TOTAL_TIME_SEC--;
                    sendCode.setText("" +  TOTAL_TIME_SEC + secondLater);
                    // Once the count reaches 1, the next message posted is 1 instead of 0, so "1S"
                    // stays up for a full second before the reset.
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
                case 1:
                    // The reset restores the starting count and the button text, and clears
                    // isSendingCode so that a new countdown can start.
                    TOTAL_TIME_SEC = 120;
                    sendCode.setText("获取验证码");
                    isSendingCode = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 防止重复获取验证码
     */
    boolean isSendingCode = false;


    /**
     * The clear icons empty their field, which fires that field's watcher and so resets its flag
     * and the confirm button; pwdDel clears the code field.
     */
    @OnClick({R.id.login, R.id.newPhoneDel, R.id.phoneDel, R.id.sendCode, R.id.pwdDel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login:
                toLogin();
                break;
            case R.id.newPhoneDel:
                newName.setText("");
                break;
            case R.id.phoneDel:
                name.setText("");
                break;
            case R.id.pwdDel:
                code.setText("");
                break;
            case R.id.sendCode:
                toSendCode();
                break;
        }
    }

    private void toSendCode() {
        // Taps during a running countdown are ignored; the old number is then checked with the
        // same rule its watcher uses.
        if (isSendingCode) {
            return;
        }
        String phoneStr=name.getText().toString().trim();
        if(TextUtils.isEmpty(phoneStr)){
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if(!phoneStr.startsWith("1")||phoneStr.length()!=11){
            ToastUtils.showShort("请输入正确手机号");
            return;
        }

        // The lock and the countdown start before the presenter call and sendMsgBack does nothing,
        // so the button stays locked for the full countdown whatever the request returns.
        isSendingCode = true;
        sendCode.setText(TOTAL_TIME_SEC + secondLater);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 1000);


        // The code is requested for the stored "mobile" preference rather than the field's text.
        mvpPresenter.sendMsg(SharedPrefsUtils.getStringPreference(this,"mobile"),"6");

    }

    /**
     * 去点登录
     */
    private void toLogin() {
        // The checks run in field order and stop at the first failing flag, so each tap shows at
        // most one toast.
        if (!isPhoneNum){
            ToastUtils.showShort("请输入正确旧手机号");
            return;
        }

        if(!isCode){
            ToastUtils.showShort("请输入正确验证码");
            return;
        }

        if(!isNewPhoneNum){
            ToastUtils.showShort("请输入正确新手机号");
            return;
        }

        // The request holds the stored session key and user id plus the trimmed code and new
        // number.
        Map<String, String> params = new HashMap<>();
        params.put("passkey", SharedPrefsUtils.getStringPreference(this, "success_key"));
        params.put("userId", SharedPrefsUtils.getStringPreference(this, "user_id"));
        // The field shows the stored number masked, so the stored number itself is sent.
        params.put("mobile",SharedPrefsUtils.getStringPreference(this,"mobile"));
        params.put("yzm",code.getText().toString().trim());
        params.put("newMobile",newName.getText().toString().trim());
        mvpPresenter.updateTelOrPassword(params);

    }

    @Override
    public void updateTelOrPasswordBack(BaseBean model) {
        // A null result shows nothing and stays on this screen; otherwise the server message is
        // toasted and goLoginWithOutDialog runs 150 ms later through a new Handler.
        if(model!=null) {
            ToastUtils.showShort(model.getMsg());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goLoginWithOutDialog();
                }
            },150);
        }
    }

    /**
     * The send result is not used, because the countdown already started in toSendCode.
     */
    @Override
    public void sendMsgBack(BaseModel model) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending tick and reset, so no message touches the views after
        // the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
