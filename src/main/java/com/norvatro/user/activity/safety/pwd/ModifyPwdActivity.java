/*
 * Lets the user change their password: an old-password field and a new-password field, each with a
 * clear icon and a show/hide eye, and a submit button. Two text watchers keep the isPwd and
 * isNewPwd flags current and recolour the button. On tap, toLogin checks those flags and then runs
 * stricter checks on the trimmed new password. It then sends both passwords, MD5-hashed, through
 * the shared phone presenter's updateTelOrPassword. The reply arrives in updateTelOrPasswordBack,
 * which shows the server message and closes the screen.
 */
package com.norvatro.user.activity.safety.pwd;

import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.norvatro.user.activity.safety.phone.ModifyPhonePresenter;
import com.norvatro.user.activity.safety.phone.ModifyPhoneView;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.util.MD5Util;
import com.norvatro.user.util.PwdUtil;
import com.norvatro.user.widgets.bar.NormalActionBar;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ModifyPwdActivity extends MvpActivity<ModifyPhonePresenter> implements ModifyPhoneView {


    @BindView(R.id.bar)
    NormalActionBar bar;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.pwdDel)
    ImageView pwdDel;
    @BindView(R.id.newPwd)
    EditText newPwd;
    @BindView(R.id.newPwdDel)
    ImageView newPwdDel;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.eyes)
    ImageView eyes;
    @BindView(R.id.newEyes)
    ImageView newEyes;

    /**
     * True only while the field holds 6 to 20 characters. Only the text watchers set these flags;
     * toLogin and the button background read them.
     */
    private boolean isPwd;
    private boolean isNewPwd;

    /**
     * Whether each field shows its characters in plain text. Both start false, so the first tap on
     * an eye reveals the text.
     */
    private boolean pwdOpen;
    private boolean newPwdOpen;

    @Override
    protected ModifyPhonePresenter createPresenter() {
        return new ModifyPhonePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safety_pwd;
    }

    @Override
    protected void initView() {
        bar.setTitle("修改密码");
        SpannableString pwdSs = new SpannableString("请输入旧密码");
        // The hint is wrapped in an AbsoluteSizeSpan of 14 dip (the true flag), so its size does
        // not follow the field's text size.
        AbsoluteSizeSpan pwdAss = new AbsoluteSizeSpan(14, true);
        pwdSs.setSpan(pwdAss, 0, pwdSs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pwd.setHint(new SpannedString(pwdSs));

        SpannableString newPwdSs = new SpannableString("请输入新密码");
        AbsoluteSizeSpan newPwdAss = new AbsoluteSizeSpan(14, true);
        newPwdSs.setSpan(newPwdAss, 0, newPwdSs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        newPwd.setHint(new SpannedString(newPwdSs));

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
                // The clear icon is shown only while the field has text.
                if (TextUtils.isEmpty(afterStr)) {
                    pwdDel.setVisibility(View.GONE);
                } else {
                    pwdDel.setVisibility(View.VISIBLE);
                }


                // Length is measured on the raw, untrimmed text: "abc12" (5) gives false, "abc123"
                // (6) gives true, and 21 characters give false.
                if (TextUtils.isEmpty(afterStr) || afterStr.length() < 6 || afterStr.length() > 20) {
                    isPwd = false;
                } else {
                    isPwd = true;
                }

                // Both watchers recompute the button background, because a change in either field
                // can flip the combined state; bt_bg2 means both fields are in range.
                if (isNewPwd && isPwd) {
                    login.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    login.setBackgroundResource(R.mipmap.bt_bg1);
                }
            }
        });

        newPwd.addTextChangedListener(new TextWatcher() {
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
                    newPwdDel.setVisibility(View.GONE);
                } else {
                    newPwdDel.setVisibility(View.VISIBLE);
                }


                if (TextUtils.isEmpty(afterStr) || afterStr.length() < 6 || afterStr.length() > 20) {
                    isNewPwd = false;
                } else {
                    isNewPwd = true;
                }

                // Same combined check as the old-password watcher, so the button state does not
                // depend on which field was edited last.
                if (isNewPwd && isPwd) {
                    login.setBackgroundResource(R.mipmap.bt_bg2);
                } else {
                    login.setBackgroundResource(R.mipmap.bt_bg1);
                }


            }
        });
    }

    @OnClick({R.id.eyes, R.id.login, R.id.newEyes, R.id.newPwdDel, R.id.pwdDel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.eyes:
                toEyes();
                break;
            case R.id.newEyes:
                toNewEyes();
                break;
            case R.id.newPwdDel:
                // Clearing the text fires the watcher, which hides this icon again and sets the
                // flag to false.
                newPwd.setText("");
                break;
            case R.id.pwdDel:
                pwd.setText("");
                break;
            case R.id.login:
                toLogin();
                break;
            default:
        }
    }

    private void toNewEyes() {
        // Each tap flips the state. HideReturnsTransformationMethod shows the characters, and
        // PasswordTransformationMethod masks them.
        newPwdOpen = !newPwdOpen;
        if (newPwdOpen) {
            newEyes.setImageResource(R.mipmap.open_eye);
            newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            newEyes.setImageResource(R.mipmap.close_eye);
            newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        newPwd.setSelection(newPwd.getText().toString().length());
    }

    private void toEyes() {
        pwdOpen = !pwdOpen;
        if (pwdOpen) {
            eyes.setImageResource(R.mipmap.open_eye);
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            eyes.setImageResource(R.mipmap.close_eye);
            pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        pwd.setSelection(pwd.getText().toString().length());
    }

    private void toLogin() {

        // The flags only prove raw length. The trimmed new password is checked again below: "
        // abc12 " (7 raw characters) passes the watcher but trims to "abc12" (5), which fails
        // here.
        if (!isPwd) {
            ToastUtils.showShort("请输入旧密码");
            return;
        }
        if (!isNewPwd) {
            ToastUtils.showShort("请输入新密码");
            return;
        }

        String value = newPwd.getText().toString().trim();

        if (value.length() < 6) {
            ToastUtils.showShort("密码长度太短");
            return;
        }

        if (value.length() > 20) {
            ToastUtils.showShort("密码长度太长");
            return;
        }

        // Each PwdUtil check rejects the value with its own toast. Their order decides which
        // message appears first.
        if (PwdUtil.isAllEnglishChar(value)) {
            ToastUtils.showShort("密码不能全是英文");
            return;
        }

        if (PwdUtil.isAllNumberChar(value)) {
            ToastUtils.showShort("密码不能全是数字");
            return;
        }
        if (PwdUtil.isAllSpecialCharacters(value)) {
            ToastUtils.showShort("密码不能全是标点");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Both values are trimmed and MD5-hashed before sending. The old password is trimmed here
        // but is never length-checked after trimming.
        params.put("password", MD5Util.getMD5(pwd.getText().toString().trim()));
        params.put("newpassword", MD5Util.getMD5(newPwd.getText().toString().trim()));
        mvpPresenter.updateTelOrPassword(params);
    }

    @Override
    public void sendMsgBack(BaseModel model) {

    }

    @Override
    public void updateTelOrPasswordBack(BaseBean model) {
        ToastUtils.showShort(model.getMsg());
        if (model != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 150);
        }

    }

}
