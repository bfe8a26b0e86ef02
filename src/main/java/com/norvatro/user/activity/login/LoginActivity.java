/*
 * Login screen. As the user types, it checks the phone and password fields, toggles their clear
 * icons and swaps the login button's background. On a login tap it runs the same checks again,
 * requires the agreement checkbox, and then sends the phone number and an MD5 hash of the password
 * to the presenter. After login it sets the push alias to the user's id and asks the presenter to
 * register push. When onJPushRegisterComplete arrives, it opens the main screen and closes itself.
 */
package com.norvatro.user.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.norvatro.user.MyApp;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.activity.main.MainActivity;
import com.norvatro.user.activity.pwd.ForgetPwdActivity;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.net.model.BaseModel;
import com.norvatro.user.net.model.LoginModel;
import com.norvatro.user.net.model.wx.BindWxModel;
import com.norvatro.user.net.v2.utils.JPushDeleteAliasUtils;
import com.norvatro.user.util.AppUtil;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.util.MD5Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import qiu.niorgai.StatusBarCompat;

public class LoginActivity extends MvpActivity<LoginPresenter> implements LoginView {

  @BindView(R.id.login)
  TextView login;

  @BindView(R.id.name)
  EditText name;

  @BindView(R.id.pwd)
  EditText pwd;

  @BindView(R.id.iv_back)
  ImageView iv_back;

  @BindView(R.id.eyes)
  ImageView eyes;

  @BindView(R.id.phoneDel)
  ImageView phoneDel;

  @BindView(R.id.pwdDel)
  ImageView pwdDel;
  /**
   * Set by the two text watchers. Each watcher reads the other's last value, and the button is
   * highlighted only when both are true.
   */
  private boolean isPhoneNum;
  private boolean isPwd;
  /**
   * Tracks whether the password is shown as plain text. It starts false, so the password is
   * masked.
   */
  private boolean pwdOpen;

  @BindView(R.id.rlSelect)
  RelativeLayout rlSelect;
  @BindView(R.id.selectNo)
  TextView selectNo;
  @BindView(R.id.selectYes)
  RelativeLayout selectYes;

  /**
   * Flipped by each rlSelect tap. It starts false, so the user must tick the box before toLogin
   * will proceed.
   */
  private boolean selectProtocol = false;

  @Override
  protected int getLayoutId() { return R.layout.activity_login; }

  @Override
  protected LoginPresenter createPresenter() { return new LoginPresenter(this); }

  @Override
  protected void initStatusBar() {
    StatusBarCompat.setStatusBarColor(this, Color.WHITE);
    StatusBarCompat.changeToLightStatusBar(this);
  }

  @Override
  protected void initView() {
    // AbsoluteSizeSpan(14, true) sizes the hint at 14dp, independent of the text size the field
    // uses for typed text.
    SpannableString phoneSs = new SpannableString("请输入手机号码");
    AbsoluteSizeSpan phoneAss = new AbsoluteSizeSpan(14, true);
    phoneSs.setSpan(phoneAss, 0, phoneSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    name.setHint(new SpannedString(phoneSs));

    SpannableString pwdSs = new SpannableString("请输入登录密码");
    AbsoluteSizeSpan pwdAss = new AbsoluteSizeSpan(14, true);
    pwdSs.setSpan(pwdAss, 0, pwdSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    pwd.setHint(new SpannedString(pwdSs));

    name.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        String afterStr = editable.toString();
        if (TextUtils.isEmpty(afterStr)) {
          phoneDel.setVisibility(View.GONE);
        } else {
          phoneDel.setVisibility(View.VISIBLE);
        }

        // Checks only the first character and the length. For example, "13812345678" passes,
        // "1381234567" (10 characters) fails, and non-digit characters are not rejected.
        if (!TextUtils.isEmpty(afterStr) && afterStr.startsWith("1") && afterStr.length() == 11) {
          isPhoneNum = true;
        } else {
          isPhoneNum = false;
        }

        // Only the background changes; the button stays clickable, which is why toLogin repeats
        // the checks.
        if (isPhoneNum && isPwd) {
          login.setBackgroundResource(R.mipmap.bt_bg2);
        } else {
          login.setBackgroundResource(R.mipmap.bt_bg1);
        }
      }
    });

    pwd.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        String afterStr = editable.toString();
        if (TextUtils.isEmpty(afterStr)) {
          pwdDel.setVisibility(View.GONE);
        } else {
          pwdDel.setVisibility(View.VISIBLE);
        }

        // The password needs at least 6 characters: "12345" fails and "123456" passes.
        if (!TextUtils.isEmpty(afterStr) && afterStr.length() >= 6) {
          isPwd = true;
        } else {
          isPwd = false;
        }

        if (isPhoneNum && isPwd) {
          login.setBackgroundResource(R.mipmap.bt_bg2);
        } else {
          login.setBackgroundResource(R.mipmap.bt_bg1);
        }
      }
    });
  }

  // 微信登录
  private void WXLogin() {
    //判断是否安装微信
    if (MyApp.getIwxapi() != null) {
      if (!MyApp.getIwxapi().isWXAppInstalled()) {
        ToastUtils.showShort("您的设备未安装微信客户端");
      } else {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_cc";
        MyApp.getIwxapi().sendReq(req);
      }
    }
  }

  @OnClick({
      R.id.iv_back, R.id.forget, R.id.login, R.id.eyes, R.id.phoneDel, R.id.pwdDel, R.id.add,
      R.id.rlSelect, R.id.yhxy, R.id.ysbhxy
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
      // The add button closes the screen exactly as the back arrow does.
      case R.id.add:
        finish();
        break;
      case R.id.forget:
        JumpUtils.jumpActivity(this, ForgetPwdActivity.class);
        break;
      case R.id.login: //登录
        toLogin();
        break;
      case R.id.eyes:
        toEyes();
        break;
      // Clearing the text fires afterTextChanged, which hides the clear icon and resets
      // isPhoneNum.
      case R.id.phoneDel:
        name.setText("");
        break;
      case R.id.pwdDel:
        pwd.setText("");
        break;
      case R.id.rlSelect:
        //  选择协议
        boolean newState = !selectProtocol;
        // selectNo and selectYes are shown one at a time, and together they reflect the new value
        // of selectProtocol.
        selectProtocol = newState;
        if (newState) {
          selectNo.setVisibility(View.GONE);
          selectYes.setVisibility(View.VISIBLE);
        } else {
          selectNo.setVisibility(View.VISIBLE);
          selectYes.setVisibility(View.GONE);
        }
        Log.d("selectProtocol", "selectProtocol=" + selectProtocol);
        break;
      case R.id.yhxy:
        // 用户协议
        goYhxy();
        break;
      case R.id.ysbhxy:
        // 隐私保护政策
        goYsbhxy();
        break;
    }
  }

  private void goYsbhxy() {
    Bundle bundle = new Bundle();
    // The policy URL comes from AppUtil and is passed to WebActivity under the WEB_URL key.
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

  private void toEyes() {
    // HideReturnsTransformationMethod shows the password as plain text;
    // PasswordTransformationMethod masks it again.
    pwdOpen = !pwdOpen;
    if (pwdOpen) {
      eyes.setImageResource(R.mipmap.open_eye);
      pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    } else {
      eyes.setImageResource(R.mipmap.close_eye);
      pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    // Puts the cursor back at the end of the password, since swapping the transformation method
    // can move it.
    CharSequence text = pwd.getText();
    pwd.setSelection(text.toString().length());
  }

  private void toLogin() {
    String nameStr = name.getText().toString();
    String pwdStr = pwd.getText().toString();
    // The checks run in order: empty fields, phone shape, password length, then agreement. The
    // first one that fails shows a toast and stops.
    if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(pwdStr)) {
      ToastUtils.showShort("用户名或密码不能为空");
      return;
    }
    if (!nameStr.startsWith("1") || nameStr.length() != 11) {
      ToastUtils.showShort("请输入正确手机号");
      return;
    }
    if (pwdStr.length() < 6) {
      ToastUtils.showShort("请输入正确密码");
      return;
    }

    if (!selectProtocol) {
      ToastUtils.showShort("您需要同意星川用户协议和隐私保护政策才能进行下一步操作，请进行勾选");
      return;
    }
    // The password is sent as its MD5 hash, never as the typed text.
    mvpPresenter.loginV2(nameStr, MD5Util.getMD5(pwdStr));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void loginBack(BaseModel<LoginModel> model) {
  }

  @Override
  @Deprecated
  public void loginBackV2(LoginSuccessBean result) {
  }

  @Override
  public void loginInfoV2(BindWxModel result) {
    // The push alias is set to the logged-in user's id before push registration is requested.
    // Navigation waits for onJPushRegisterComplete.
    JPushDeleteAliasUtils.create().setJPushAlias(this, result.getId());
    mvpPresenter.registerJPush(result);
  }

  @Override
  public void app_wxloginBack(BaseModel model) {

  }

  @Override
  public void onJPushRegisterComplete() {
    Intent intent = new Intent(this, MainActivity.class);
    // CLEAR_TOP removes any activities above an existing MainActivity, and finish() closes this
    // screen, so pressing back does not return to login.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }
}
