/*
 * Drives the app's sign-in paths through their screens (password login, SMS login and sign-up,
 * registration, password reset, WeChat login and phone binding) against the BackendServer from
 * AppTestBase. Each outcome is checked through the backend, shared preferences and the IM client.
 * A successful path is recognised by started, which polls the application's started activities and
 * checks the class, followed by assertSignedIn. The WeChat tests install a com.tencent.mm package
 * carrying the SDK's expected signature and deliver a SendAuth.Resp through MMessageActV2, then
 * launch the WXEntryActivity that this starts. Two tests work around the screens: one parses a
 * token answer directly, and one restarts the backend so the saved token is no longer known.
 */
package com.norvatro.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norvatro.user.AppTestBase;
import com.norvatro.user.MyApp;
import com.norvatro.user.R;
import com.norvatro.user.activity.login.LoginActivity;
import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.activity.login.bind.phone.BindPhoneActivity;
import com.norvatro.user.activity.login.phone.LoginPhoneActivity;
import com.norvatro.user.activity.main.MainActivity;
import com.norvatro.user.activity.pwd.ForgetPwdActivity;
import com.norvatro.user.activity.register.RegisterActivity;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.wx.BindWxModel;
import com.norvatro.user.util.JpushUtils;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.util.cache.helper.GYCacheHelper;
import com.norvatro.user.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.jpush.im.android.api.JMessageClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.backend.BackendServer;

/** The sign-in jobs, driven through the screens against the backend stand-in. */
public class SignInJobsTest extends AppTestBase {

    /** Waits for the next screen started and checks its class. */
    private static Intent started(String className) {
        // A one-element array lets the lambda keep the intent it polled, since a local variable
        // captured by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started intent is seen
        // once; one without a component, such as a permission request, is dropped and polling goes
        // on.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        assertEquals(className, next[0].getComponent().getClassName());
        return next[0];
    }

    private static Intent started(Class<?> type) {
        return started(type.getName());
    }

    /** The signed-in user as the backend knows the saved token. */
    private static BindWxModel me() {
        // Uses the token the app saved, so the answer reports whoever the app is signed in as.
        return api().loginUserInfo().blockingFirst().body().getData();
    }

    /** The token and user are saved (user_id is MainActivity's login test) and the IM account signed in. */
    private static void assertSignedIn(String mobile) {
        BindWxModel me = me();
        assertEquals(mobile, me.getMobile());
        // user_id holds the backend id written as a string.
        assertEquals(String.valueOf(me.getId()), SharedPrefsUtils.getStringPreference(MyApp.getAppContext(), "user_id"));
        // The IM user name is derived from the same id by JpushUtils.getJPushName.
        assertEquals(JpushUtils.getJPushName(me.getId()), JMessageClient.getMyInfo().getUserName());
    }

    private void logInByPassword(String mobile, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.name, mobile);
        type(login, R.id.pwd, password);
        click(login, R.id.rlSelect);
        click(login, R.id.login);
        // Only waits for MainActivity to start; the callers check the saved state themselves.
        started(MainActivity.class);
    }

    /** Empty fields, wrong password, then a login that opens MainActivity on 堂推. */
    @Test
    public void passwordLogin() {
        // The account is made through the API before the screen is used.
        createAccount("13800000001", "abc123");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login);
        waitForToast("用户名或密码不能为空");
        type(login, R.id.name, "13800000001");
        type(login, R.id.pwd, "abc999");
        // The empty-fields toast came without rlSelect; every later login attempt is made only
        // after it has been tapped.
        click(login, R.id.rlSelect);
        click(login, R.id.login);
        waitForToast("密码错误");
        type(login, R.id.pwd, "abc123");
        click(login, R.id.login);
        Intent main = started(MainActivity.class);
        assertSignedIn("13800000001");
        // The started intent opens MainActivity on page 2.
        assertEquals(2, ((ViewPager) launch(MainActivity.class, main).findViewById(R.id.vp_2)).getCurrentItem());
    }

    /** Code and countdown, a wrong code, then sign-up by SMS (user_id saved). */
    @Test
    public void smsLoginSignsUp() {
        LoginPhoneActivity login = launch(LoginPhoneActivity.class);
        type(login, R.id.name, "13800000002");
        click(login, R.id.sendCode);
        waitForToast("获取成功");
        // Once a code is sent, the send-code button turns into a 120-second countdown.
        assertEquals("120S", ((TextView) login.findViewById(R.id.sendCode)).getText().toString());
        type(login, R.id.code, "0000");
        click(login, R.id.rlSelect);
        click(login, R.id.login);
        waitForToast("验证码错误");
        // server.lastCode gives the code the server issued for this number, so no real SMS is
        // needed.
        type(login, R.id.code, server.lastCode("13800000002"));
        click(login, R.id.login);
        Intent main = started(MainActivity.class);
        assertSignedIn("13800000002");
        assertEquals(2, ((ViewPager) launch(MainActivity.class, main).findViewById(R.id.vp_2)).getCurrentItem());
    }

    /** RSA code request, passwords that differ, register, then the password login. */
    @Test
    public void registerThenLogin() {
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.phone, "13800000003");
        click(register, R.id.sendCode);
        waitForToast("获取成功");
        // Waits until a code has been recorded before it is read.
        waitFor(() -> server.lastCode("13800000003") != null);
        type(register, R.id.pwd1, "abc123");
        type(register, R.id.pwd2, "abc124");
        type(register, R.id.code, server.lastCode("13800000003"));
        click(register, R.id.register);
        waitForToast("两次密码不一致");
        type(register, R.id.pwd2, "abc123");
        click(register, R.id.register);
        waitForToast("注册成功");
        TextView sendCode = register.findViewById(R.id.sendCode);
        // Destroying the screen must stop the countdown: its text is captured, three seconds of
        // looper time pass, and the text must be unchanged.
        controller(register).pause().stop().destroy();
        String left = sendCode.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, sendCode.getText().toString());
        logInByPassword("13800000003", "abc123");
        assertSignedIn("13800000003");
    }

    /** A new password by SMS code, then the login with it. */
    @Test
    public void forgotPasswordThenLogin() {
        // The old password is set through createAccount; the reset replaces it, and only the new
        // one is used to log in.
        createAccount("13800000004", "old123");
        ForgetPwdActivity forget = launch(ForgetPwdActivity.class);
        type(forget, R.id.phone, "13800000004");
        click(forget, R.id.sendCode);
        waitForToast("获取成功");
        type(forget, R.id.pwd, "new456");
        type(forget, R.id.pwd2, "new457");
        type(forget, R.id.code, server.lastCode("13800000004"));
        click(forget, R.id.register);
        waitForToast("两次密码不一致");
        type(forget, R.id.pwd2, "new456");
        click(forget, R.id.register);
        waitForToast("密码修改成功");
        logInByPassword("13800000004", "new456");
        assertSignedIn("13800000004");
    }

    /** Plays WeChat: installed with its signature, as the SDK checks it. */
    private static void installWeChat() throws Exception {
        // The signature WeChat must present is read by reflection from the SDK's own
        // WX_APP_SIGNATURE constant, so it always matches what the SDK checks.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sign.get(null))};
        // Installed in Robolectric's package manager under com.tencent.mm.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** Plays WeChat answering SendAuth.Req: a code from its server, sent to WXEntryActivity. */
    private void weChatAnswers(String openid, String unionid) throws Exception {
        // The backend's wx/authorize endpoint issues a code for this openid and unionid, which is
        // read from the data field of its JSON answer.
        String json = new OkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "wx/authorize?openid=" + openid + "&unionid=" + unionid).build()).execute().body().string();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = JsonParser.parseString(json).getAsJsonObject().get("data").getAsString();
        resp.state = "wx_cc";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The content carries the app's WeChat app id; MMessageActV2.send starts the app's entry
        // activity, and that started intent is then launched as WXEntryActivity.
        args.content = "weixin://sendresp?appid=" + MyApp.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        launch(WXEntryActivity.class, started(WXEntryActivity.class));
    }

    /** ivWx sends SendAuth.Req to WeChat; its answer signs a bound account in (masked nickname). */
    @Test
    public void weChatLoginOfABoundAccount() throws Exception {
        // A type 3 code is used to bind 13800000005 to open-5 and union-5 before WeChat answers
        // for that pair.
        api().loginPhoneCode(map("mobile", "13800000005", "type", "3")).blockingFirst();
        api().wxBindPhone(map("mobile", "13800000005", "yzm", server.lastCode("13800000005"), "source", "1",
                "appopen_id", "open-5", "unionid", "union-5")).blockingFirst();
        installWeChat();
        // MainActivity is launched first, and the login screen is then opened over it.
        launch(MainActivity.class);
        LoginPhoneActivity login = launch(LoginPhoneActivity.class);
        click(login, R.id.rlSelect);
        click(login, R.id.ivWx);
        // The SendAuth.Req goes to WeChat's message entry class with scope snsapi_userinfo, and
        // the login screen finishes.
        Intent toWeChat = started(MMessageActV2.MM_MSG_ENTRY_CLASS_NAME);
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWeChat.getExtras()).scope);
        assertTrue(login.isFinishing());
        weChatAnswers("open-5", "union-5");
        started(MainActivity.class);
        assertSignedIn("13800000005");
        // The IM nickname is the mobile with its middle four digits masked, so 13800000005 becomes
        // 138****0005.
        assertEquals("138****0005", JMessageClient.getMyInfo().getNickname());
    }

    /** Answer 202: one-key binding when the line number is known, else BindPhoneActivity. */
    @Test
    public void weChatAccountWithoutPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With phone-state permissions granted and a line number set, the answer for a WeChat
        // account with no phone binds that number in one step.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("13800000006");
        launch(MainActivity.class);
        // MainActivity's first start asks for permissions; that intent is taken off the queue here
        // so started sees the next one.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        weChatAnswers("open-6", "union-6");
        started(MainActivity.class);
        assertSignedIn("13800000006");

        // Without a line number, a new unbound account opens BindPhoneActivity, carrying openid
        // and unionid as key_extra_1 and key_extra_2.
        shadowOf(phone).setLine1Number(null);
        weChatAnswers("open-7", "union-7");
        Intent bind = started(BindPhoneActivity.class);
        assertEquals("open-7", bind.getStringExtra("key_extra_1"));
        assertEquals("union-7", bind.getStringExtra("key_extra_2"));
    }

    /** Code and bind save the user and open MainActivity (IM login under the registered name). */
    @Test
    public void bindPhone() {
        // BindPhoneActivity gets the WeChat ids through these two extras, as they arrive in the
        // flow above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("key_extra_1", "open-8").putExtra("key_extra_2", "union-8");
        BindPhoneActivity bind = launch(BindPhoneActivity.class, intent);
        type(bind, R.id.name, "13800000008");
        click(bind, R.id.sendCode);
        waitForToast("获取成功");
        type(bind, R.id.code, server.lastCode("13800000008"));
        click(bind, R.id.rlSelect);
        click(bind, R.id.login);
        started(MainActivity.class);
        assertSignedIn("13800000008");
    }

    /** A refused IM login is shown by the password login, the phone binding and the WeChat login. */
    @Test
    public void refusedImLoginIsShown() throws Exception {
        signIn("13800000010", "abc123");
        // A different value is stored under this user's IM name in the jmessage_standin
        // preferences, and the IM logins below are then expected to be refused.
        RuntimeEnvironment.getApplication().getSharedPreferences("jmessage_standin", 0).edit()
                .putString(JpushUtils.getJPushName(me().getId()), "another").commit();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.name, "13800000010");
        type(login, R.id.pwd, "abc123");
        click(login, R.id.rlSelect);
        click(login, R.id.login);
        waitForToast("IM登录失败");
        // After the refused IM login, no screen is started.
        assertNull(nextStarted(login));

        // Toasts are reset so the next waitForToast cannot match the earlier IM failure.
        ShadowToast.reset();
        BindPhoneActivity bind = launch(BindPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BindPhoneActivity.class).putExtra("key_extra_1", "open-10").putExtra("key_extra_2", "union-10"));
        type(bind, R.id.name, "13800000010");
        click(bind, R.id.sendCode);
        waitForToast("获取成功");
        type(bind, R.id.code, server.lastCode("13800000010"));
        click(bind, R.id.rlSelect);
        click(bind, R.id.login);
        waitForToast("IM登录失败");
        assertNull(nextStarted(bind));

        ShadowToast.reset();
        installWeChat();
        launch(MainActivity.class);
        weChatAnswers("open-10", "union-10");
        waitForToast("IM登录失败");
    }

    /** A login answer without a refresh token still saves the access token. */
    @Test
    public void tokenWithoutRefreshTokenIsSaved() {
        // Gson parses this string leniently, so unquoted keys and single quotes are accepted; data
        // has no refresh token.
        BaseBean<LoginSuccessBean> answer = new Gson().fromJson("{code:200,data:{access_token:'a1b2'}}",
                new TypeToken<BaseBean<LoginSuccessBean>>() {
                }.getType());
        assertTrue(GYCacheHelper.saveToken(answer));
        assertEquals("a1b2", SharedPrefsUtils.getStringPreference(MyApp.getAppContext(), "success_key"));
        // The missing refresh token reads back as an empty string.
        assertEquals("", GYCacheHelper.obtainRefreshToken());
    }

    /** goLoginWithOutDialog from a tab, and goLogin on a 401 (token unknown to a new backend). */
    @Test
    public void loginScreenReached() {
        MainActivity main = launch(MainActivity.class);
        // Tapping the messages tab while signed out starts LoginPhoneActivity directly.
        click(main, R.id.llMsg);
        started(LoginPhoneActivity.class);
        signIn("13800000009", "abc123");
        // A new backend does not know the saved token, so MainActivity's requests fail with 401
        // and send the user to the login screen.
        server.stop();
        server = BackendServer.start(0);
        System.setProperty("norvatro.server", server.url());
        launch(MainActivity.class);
        started(LoginPhoneActivity.class);
    }
}
