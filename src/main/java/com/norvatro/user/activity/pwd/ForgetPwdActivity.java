/*
 * Password reset screen: it collects a phone number, an SMS code and the new password typed twice,
 * then hands them to ForgetPwdPresenter, which reports back through the ForgetPwdView callbacks.
 * Four TextWatchers keep one validity flag per field and swap the register button's background
 * once all four pass. toRegister repeats the checks on trimmed text before sending an MD5 hash of
 * the password. Sending a code starts a 120-second countdown driven by mHandler messages, and
 * isSendingCode blocks repeat requests while it runs; onDestroy clears the handler's queue to stop
 * it. The same screen serves password editing when the UI_TYPE_EDIT extra is true, which changes
 * only its title.
 */
package com.norvatro.user.activity.pwd;

import android.graphics.Color;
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
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.util.MD5Util;

import qiu.niorgai.StatusBarCompat;

public class ForgetPwdActivity extends MvpActivity<ForgetPwdPresenter> implements ForgetPwdView {
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.phoneDel)
    ImageView phoneDel;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.eyes)
    ImageView eyes;
    @BindView(R.id.sendCode)
    TextView sendCode;
    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.pwdDel)
    ImageView pwdDel;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);
    }

    @Override
    protected  void initView() {
        // The assignment stores the extra in mIsTypeEditPwd and tests it in one step; when the
        // extra is absent it defaults to false and the layout's title stays.
        if (mIsTypeEditPwd = getIntent().getBooleanExtra(UI_TYPE_EDIT, false)) {
            mTextTitle.setText("修改密码");
        }
        // Each hint below gets a 14 dp AbsoluteSizeSpan covering the whole string, so the hint
        // keeps that size whatever text size the field uses.
        SpannableString phoneSs = new SpannableString("请输入手机号码");//定义hint的值
        AbsoluteSizeSpan phoneAss = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是dp
        phoneSs.setSpan(phoneAss, 0, phoneSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phone.setHint(new SpannedString(phoneSs));
        SpannableString codeSs = new SpannableString("请输入短信验证码");//定义hint的值
        AbsoluteSizeSpan codeAss = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是dp
        codeSs.setSpan(codeAss, 0, codeSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        code.setHint(new SpannedString(codeSs));
        SpannableString pwdSs = new SpannableString("请输入密码");//定义hint的值
        AbsoluteSizeSpan pwdAss = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是dp
        pwdSs.setSpan(pwdAss, 0, pwdSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pwd.setHint(new SpannedString(pwdSs));
        SpannableString pwd2Ss = new SpannableString("再次输入密码");//定义hint的值
        AbsoluteSizeSpan pwd2Ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是dp
        pwd2Ss.setSpan(pwd2Ass, 0, pwd2Ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pwd2.setHint(new SpannedString(pwd2Ss));
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the field has text. A phone number is flagged
                // only when it starts with 1 and has exactly 11 characters, so a 10- or
                // 12-character entry leaves isPhoneNum false.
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
                // All four watchers end with this check. The bt_bg2 background appears only when
                // every flag is true, but the button stays clickable either way, and toRegister
                // validates on its own.
                if (isPhoneNum && isPwd && isCode & isPwd2) {
                    register.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    register.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });
        pwd.addTextChangedListener(new TextWatcher() {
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
                    pwdDel.setVisibility(View.GONE);
                } else {
                    pwdDel.setVisibility(View.VISIBLE);
                }
                // The new password is valid at 6 to 20 characters inclusive; 5 or 21 characters
                // leave isPwd false.
                if (!TextUtils.isEmpty(afterStr) && afterStr.length() >= 6 && afterStr.length() <= 20) {
                    isPwd = true;
                } else {
                    isPwd = false;
                }
                if (isPhoneNum && isPwd && isCode & isPwd2) {
                    register.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    register.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });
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
                    pwdDel2.setVisibility(View.GONE);
                } else {
                    pwdDel2.setVisibility(View.VISIBLE);
                }
                // The confirmation only needs 6 or more characters here; whether it matches pwd is
                // checked in toRegister.
                if (!TextUtils.isEmpty(afterStr) && afterStr.length() >= 6) {
                    isPwd2 = true;
                } else {
                    isPwd2 = false;
                }
                if (isPhoneNum && isPwd && isCode & isPwd2) {
                    register.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    register.setBackgroundResource(R.mipmap.bt_bg1);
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

                // Any code of 4 or more characters counts as complete; its content is not checked.
                if (!TextUtils.isEmpty(afterStr) && afterStr.length() >= 4) {
                    isCode = true;
                } else {
                    isCode = false;
                }
                if (isPhoneNum && isPwd && isCode & isPwd2) {
                    register.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    register.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });
    }

    /**
     * Whether each password field currently shows plain text; both start false and are flipped by
     * toEyes and toEyes2.
     */
    private boolean pwdOpen,pwd2Open;
    /**
     * Per-field validity flags, written by the TextWatchers in initView and read together to pick
     * the register button background.
     */
    private boolean isPhoneNum, isPwd, isCode,isPwd2;//是否是手机号
    private boolean mIsTypeEditPwd;

    /**
     * One click handler serves every bound view. The eye toggles, the clear buttons and back act
     * locally, while sendCode and register validate input before reaching the presenter.
     */
    @OnClick({R.id.sendCode, R.id.pwdDel, R.id.iv_back, R.id.eyes, R.id.register, R.id.phoneDel,R.id.pwdDel2,R.id.eyes2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sendCode:
                toSendCode();
                break;
            case R.id.register:
                toRegister();
                break;
            case R.id.phoneDel:
                phone.setText("");
                break;
            case R.id.pwdDel:
                pwd.setText("");
                break;
            case R.id.pwdDel2:
                pwd2.setText("");
                break;
            case R.id.eyes2:
                toEyes2();
                break;
            case R.id.eyes:
                toEyes();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @BindView(R.id.pwd2)
    EditText pwd2;
    @BindView(R.id.pwdDel2)
    ImageView pwdDel2;
    @BindView(R.id.eyes2)
    ImageView eyes2;
    @BindView(R.id.tv_forget_title)
    TextView mTextTitle;

    private void toEyes() {
        // The flag is flipped inside the condition, so the first tap shows the password and the
        // next tap hides it again.
        if (pwdOpen = !pwdOpen) {
            eyes.setImageResource(R.mipmap.open_eye);
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            eyes.setImageResource(R.mipmap.close_eye);
            pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation method is replaced.
        pwd.setSelection(pwd.getText().toString().length());
    }
    private void toEyes2() {
        if (pwd2Open = !pwd2Open) {
            eyes2.setImageResource(R.mipmap.open_eye);
            pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            eyes2.setImageResource(R.mipmap.close_eye);
            pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        pwd2.setSelection(pwd2.getText().toString().length());
    }
    /**
     * Intent extra key read in initView; a true value switches the title to the edit-password
     * wording.
     */
    public static final String UI_TYPE_EDIT = "uiType";

    /**
     * Checks run in this order: phone, confirmation password, match with pwd, then code. Each
     * check stops at the first failure with a toast. The confirmation field's text is what gets
     * hashed, and it equals pwd's trimmed text once the match check passes.
     */
    private void toRegister() {
        String phoneStr = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!phoneStr.startsWith("1") || phoneStr.length() != 11) {
            ToastUtils.showShort("请输入正确手机号");
            return;
        }
        String pwdStr = pwd2.getText().toString().trim();
        if (TextUtils.isEmpty(pwdStr)) {
            ToastUtils.showShort("密码不能为空");
            return;
        }
        if (pwdStr.length() < 6) {
            ToastUtils.showShort("密码长度太短");
            return;
        }
        if (!pwdStr.equals(pwd.getText().toString().trim())) {
            ToastUtils.showShort("两次密码不一致");
            return;
        }
        String codeStr = code.getText().toString().trim();
        if (TextUtils.isEmpty(codeStr)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        if (codeStr.length() < 4) {
            ToastUtils.showShort("请输入正确验证码");
            return;
        }
        // Only the MD5 hash of the password leaves the activity; the presenter sends it as the
        // passwd parameter.
        String md5Str = MD5Util.getMD5(pwdStr);
        mvpPresenter.forgetPwd(phoneStr, md5Str, codeStr);

    }

    public String getDeviceSN() {
        return Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Suffix appended to the remaining seconds on the sendCode button, giving for example 120S.
     */
    private String secondLater = "S";

    /**
     * Seconds left in the countdown. It is shared between toSendCode and mHandler: message 0
     * decrements it and message 1 restores it to 120.
     */
    private int TOTAL_TIME_SEC = 120;
    /**
     * True from a send request until the countdown ends; toSendCode returns early while it is set.
     */
    boolean isSendingCode = false;

    /**
     * 获取验证码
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
        // The countdown starts before the presenter call and does not depend on the request
        // succeeding. The button shows 120S at once, and the first message 0 arrives one second
        // later.
        isSendingCode = true;
        sendCode.setText(TOTAL_TIME_SEC + secondLater);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 1000);
        mvpPresenter.sendMsg(phoneStr);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is one tick: the counter reads 119 after 1 s and 118 after 2 s. The tick
            // at 119 s shows 1S and schedules message 1, which at 120 s resets the counter, the
            // button text and isSendingCode.
            switch (msg.what) {
                case 0:
                    TOTAL_TIME_SEC--;
                    sendCode.setText(TOTAL_TIME_SEC + secondLater);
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
                    TOTAL_TIME_SEC = 120;
                    sendCode.setText("获取验证码");
                    isSendingCode = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected ForgetPwdPresenter createPresenter() {
        return new ForgetPwdPresenter(this);
    }

    /**
     * Shows the presenter's error text; the countdown already started in toSendCode keeps running.
     */
    @Override
    public void sendMsgError(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Only reports success; the countdown runs the same whatever the outcome.
     */
    @Override
    public void sendMsgBack(BaseBean model) {
        ToastUtils.showShort("获取成功");
    }

    @Override
    public void forgetPwdBack(BaseBean model) {
        // A null result does nothing. Otherwise the server's message is shown, and the screen
        // closes 500 ms later through a separate Handler, not mHandler.
        if (model != null) {
            ToastUtils.showShort(model.getMsg());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown runnables and messages so none fire after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
