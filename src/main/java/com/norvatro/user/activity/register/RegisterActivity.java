/*
 * Registration screen that collects a phone number, a password typed twice and an SMS code, and
 * passes them to RegisterPresenter. Four TextWatchers each keep one validity flag. After every
 * edit they repaint the register button from all four flags, but the button stays clickable. On
 * tap, toRegister re-checks every field and stops at the first failure with a toast. Requesting a
 * code starts a 120-second countdown driven by mHandler messages, and isSendingCode blocks new
 * requests until it resets. Presenter results come back through regTelBack and registerBack.
 */
package com.norvatro.user.activity.register;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.util.AppUtil;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.util.PwdUtil;

import qiu.niorgai.StatusBarCompat;

public class RegisterActivity extends MvpActivity<RegisterPresenter> implements RegisterView {

    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.phoneDel)
    ImageView phoneDel;
    @BindView(R.id.pwd1)
    EditText pwd1;
    @BindView(R.id.pwd1Del)
    ImageView pwd1Del;
    @BindView(R.id.eyes1)
    ImageView eyes1;
    @BindView(R.id.pwd2)
    EditText pwd2;
    @BindView(R.id.pwd2Del)
    ImageView pwd2Del;
    @BindView(R.id.eyes2)
    ImageView eyes2;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.sendCode)
    TextView sendCode;
    @BindView(R.id.register)
    TextView register;
    /**
     * Suffix appended to the countdown number, so the button reads e.g. "120S".
     */
    private String secondLater = "S";
    /**
     * Changes at runtime: mHandler decrements it once per tick, and it is set back to 120 when the
     * countdown ends.
     */
    private int TOTAL_TIME_SEC = 120;
    /**
     * Set by a successful toSendCode call and cleared only by message 1 at the end of the
     * countdown; while it is set, taps on sendCode are ignored.
     */
    boolean isSendingCode = false;
    /**
     * Whether each password field currently shows plain text. Both start false, so the first tap
     * on an eye icon switches that field to plain text.
     */
    private boolean pwd1Open;
    private boolean pwd2Open;

    /**
     * Per-field validity flags written only by the TextWatchers in initView, from untrimmed text.
     * All four must be true for the register button to get the bt_bg2 background. They do not gate
     * toRegister.
     */
    private boolean isPhoneNum;
    private boolean isPwd1;
    private boolean isPwd2;
    private boolean isCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);
    }

    @Override
    protected void initView() {
        // Each hint is wrapped in a 14dp AbsoluteSizeSpan over the whole string, so the hint
        // renders at that size whatever text size the field uses. The same pattern repeats for all
        // four fields.
        SpannableString phoneSs = new SpannableString("请输入手机号码");
        AbsoluteSizeSpan phoneAss = new AbsoluteSizeSpan(14, true);
        phoneSs.setSpan(phoneAss, 0, phoneSs.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phone.setHint(new SpannedString(phoneSs));

        SpannableString codeSs = new SpannableString("请输入短信验证码");
        AbsoluteSizeSpan codeAss = new AbsoluteSizeSpan(14, true);
        codeSs.setSpan(codeAss, 0, codeSs.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        code.setHint(new SpannedString(codeSs));

        SpannableString pwd1Ss = new SpannableString("请设置6-20位登录密码");
        AbsoluteSizeSpan pwd1Ass = new AbsoluteSizeSpan(14, true);
        pwd1Ss.setSpan(pwd1Ass, 0, pwd1Ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pwd1.setHint(new SpannedString(pwd1Ss));

        SpannableString pwd2Ss = new SpannableString("再次输入密码");
        AbsoluteSizeSpan pwd2Ass = new AbsoluteSizeSpan(14, true);
        pwd2Ss.setSpan(pwd2Ass, 0, pwd2Ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pwd2.setHint(new SpannedString(pwd2Ss));

        // Shows the clear icon only while the field has text. The number counts as valid when it
        // is exactly 11 characters starting with "1": "12345678901" is valid, while "1234567890"
        // (10 chars) is not.
        phone.addTextChangedListener(new TextWatcher() {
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

                if (!TextUtils.isEmpty(afterStr) && afterStr.startsWith("1") && afterStr.length() == 11) {
                    isPhoneNum = true;
                } else {
                    isPhoneNum = false;
                }
                // Recomputed from all four flags in every watcher, so the background reflects the
                // latest state of every field, not just the one edited.
                if (isPhoneNum && isPwd1 && isPwd2 && isCode) {
                    register.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    register.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });

        // Valid at 6 to 20 characters inclusive, counted before trimming. The character-class
        // rules are checked only in toRegister.
        pwd1.addTextChangedListener(new TextWatcher() {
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
                    pwd1Del.setVisibility(View.GONE);
                } else {
                    pwd1Del.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(afterStr) && afterStr.length() >= 6 && afterStr.length() <= 20) {
                    isPwd1 = true;
                } else {
                    isPwd1 = false;
                }
                if (isPhoneNum && isPwd1 && isPwd2 && isCode) {
                    register.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    register.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });

        // Same length rule as pwd1. Matching against pwd1 is left to toRegister.
        pwd2.addTextChangedListener(new TextWatcher() {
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
                    pwd2Del.setVisibility(View.GONE);
                } else {
                    pwd2Del.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(afterStr) && afterStr.length() >= 6 && afterStr.length() <= 20) {
                    isPwd2 = true;
                } else {
                    isPwd2 = false;
                }
                if (isPhoneNum && isPwd1 && isPwd2 && isCode) {
                    register.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    register.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });

        // The code counts as valid from 4 characters up. This field has no clear icon.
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
                if (!TextUtils.isEmpty(afterStr) && afterStr.length() >= 4) {
                    isCode = true;
                } else {
                    isCode = false;
                }
                if (isPhoneNum && isPwd1 && isPwd2 && isCode) {
                    register.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    register.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });
    }

    /**
     * Single click handler for all bound views. Clearing a field through its delete icon fires
     * that field's TextWatcher, which hides the icon and resets its flag.
     */
    @OnClick({R.id.iv_back, R.id.eyes1, R.id.eyes2, R.id.register, R.id.phoneDel, R.id.pwd1Del, R.id.pwd2Del, R.id.yhxy, R.id.ysbhxy, R.id.sendCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.pwd1Del:
                pwd1.setText("");
                break;
            case R.id.yhxy:
                //用户协议
                goYhxy();
                break;
            case R.id.ysbhxy:
                //隐私保护协议
                goYsbhxy();
                break;
            case R.id.sendCode:
                toSendCode();
                break;
            case R.id.eyes1:
                toEyes();
                break;
            case R.id.eyes2:
                toEyes2();
                break;
            case R.id.register:
                toRegister();
                break;
            case R.id.phoneDel:
                phone.setText("");
                break;
            case R.id.pwd2Del:
                pwd2.setText("");
                break;
        }
    }

    /**
     * Opens WebActivity with the URL from AppUtil.obtainYSZC passed under WebActivity.WEB_URL.
     * goYhxy does the same with obtainYHXY.
     */
    private void goYsbhxy() {
        Bundle bundle = new Bundle();
        String url = AppUtil.obtainYSZC();
        bundle.putString(WebActivity.WEB_URL, url);
        JumpUtils.jumpActivity(RegisterActivity.this, WebActivity.class, bundle);
    }

    private void goYhxy() {
        Bundle bundle = new Bundle();
        String url = AppUtil.obtainYHXY();
        bundle.putString(WebActivity.WEB_URL, url);
        JumpUtils.jumpActivity(RegisterActivity.this, WebActivity.class, bundle);
    }

    /**
     * Flips pwd2 between plain and masked text and swaps the eye icon to match. toEyes does the
     * same for pwd1.
     */
    private void toEyes2() {
        pwd2Open = !pwd2Open;
        if (pwd2Open) {
            //明文
            eyes2.setImageResource(R.mipmap.open_eye);
            pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //密文
            eyes2.setImageResource(R.mipmap.close_eye);
            pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation change, so typing
        // continues after the last character.
        pwd2.setSelection(pwd2.getText().toString().length());
    }

    private void toEyes() {
        pwd1Open = !pwd1Open;
        if (pwd1Open) {
            //明文
            eyes1.setImageResource(R.mipmap.open_eye);
            pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //密文
            eyes1.setImageResource(R.mipmap.close_eye);
            pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        pwd1.setSelection(pwd1.getText().toString().length());
    }

    /**
     * Validates trimmed text in a fixed order: phone, password, code, confirmation, then match. It
     * stops at the first failure with a toast. Only when every check passes is the request sent,
     * with client id "1". It runs whatever background the button currently shows.
     */
    private void toRegister() {
        String phoneStr = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        // Same rule as the phone watcher, but applied after trimming. For example, " 12345678901 "
        // fails in the watcher (13 chars) yet passes here.
        if (!phoneStr.startsWith("1") || phoneStr.length() != 11) {
            ToastUtils.showShort("请输入正确手机号");
            return;
        }
        String pwdStr = pwd1.getText().toString().trim();
        if (TextUtils.isEmpty(pwdStr)) {
            ToastUtils.showShort("密码不能为空");
            return;
        }
        if (pwdStr.length() < 6) {
            ToastUtils.showShort("密码长度太短");
            return;
        }
        if (pwdStr.length() > 20) {
            ToastUtils.showShort("密码长度太长");
            return;
        }
        // Three PwdUtil checks follow, each rejecting the password with its own toast. They run
        // only after the 6–20 length checks pass.
        if (PwdUtil.isAllEnglishChar(pwdStr)) {
            ToastUtils.showShort("密码不能全是英文");
            return;
        }
        if (PwdUtil.isAllNumberChar(pwdStr)) {
            ToastUtils.showShort("密码不能全是数字");
            return;
        }
        if (PwdUtil.isAllSpecialCharacters(pwdStr)) {
            ToastUtils.showShort("密码不能全是标点");
            return;
        }
        String codeStr = code.getText().toString().trim();
        if (TextUtils.isEmpty(codeStr)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        // The confirmation is checked only for emptiness and for equality with the trimmed
        // password. Equality implies it also meets the length and PwdUtil rules.
        String pwd2Str = pwd2.getText().toString().trim();
        if (TextUtils.isEmpty(pwd2Str)) {
            ToastUtils.showShort("确认密码不能为空");
            return;
        }
        if (!pwdStr.equals(pwd2Str)) {
            ToastUtils.showShort("两次密码不一致");
            return;
        }
        mvpPresenter.register(phoneStr, pwdStr, codeStr, "1");
    }

    /**
     * Returns the value stored under the ANDROID_ID key of the system settings.
     */
    public String getDeviceSN() {
        return Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
    }

    /**
     * Applies the same phone checks as toRegister. It then starts the countdown before the request
     * goes out, so the countdown runs whatever the request's outcome.
     */
    private void toSendCode() {
        if (isSendingCode) {
            return;
        }
        String phoneStr = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!phoneStr.startsWith("1") || phoneStr.length() != 11) {
            ToastUtils.showShort("请输入正确手机号");
            return;
        }
        isSendingCode = true;
        // Shows the full count at once. The first decrement arrives one second later through
        // message 0.
        sendCode.setText(TOTAL_TIME_SEC + secondLater);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 1000L);
        mvpPresenter.sendMsg(phoneStr);
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    /**
     * Drives the countdown: message 0 is one tick and message 1 ends it. As a field initialised
     * during construction, it uses the looper of the thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Trace: 120 shows on tap, then ticks show 119 down to 1. One second after 1
                    // is shown, message 1 fires, so requests stay blocked for about 120 seconds.
                    TOTAL_TIME_SEC--;
                    sendCode.setText(TOTAL_TIME_SEC + secondLater);
                    //每秒再发一次，倒计时到头时发送结束消息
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
                // Restores the count and the button label, and clears isSendingCode so a new code
                // can be requested.
                case 1:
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
     * Shows a fixed toast regardless of msg.
     */
    @Override
    public void regTelBack(String msg) {
        ToastUtils.showShort("获取成功");
    }

    /**
     * Shows a fixed toast, then closes the screen after 500 ms. The delay uses a new Handler
     * rather than mHandler, so onDestroy does not cancel it.
     */
    @Override
    public void registerBack(String msg) {
        ToastUtils.showShort("注册成功");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks and the reset message, so none of them runs against views
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
