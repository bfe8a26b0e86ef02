package com.norvatro.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.norvatro.user.activity.login.bean.LoginSuccessBean;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.v2.ApiClientV2;
import com.norvatro.user.net.v2.ApiService;
import com.norvatro.user.util.MD5Util;
import com.norvatro.user.util.cache.ShareAndMemoryDoubleCheckUtils;
import com.norvatro.user.util.cache.helper.GYCacheHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Shared set-up of the job tests: the backend stand-in on loopback with the app pointed at it, the
 * privacy consent given, and helpers to launch screens and wait for answers from the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() {
        ShareAndMemoryDoubleCheckUtils.getInstance().clearMemoryCache();
        server = BackendServer.start(0);
        System.setProperty("norvatro.server", server.url());
        GYCacheHelper.savePrivacyDialogAgree();
    }

    @After
    public void stopBackend() {
        idle();
        for (ActivityController<?> controller : controllers) {
            Activity activity = (Activity) controller.get();
            if (!activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
        server.stop();
    }

    /** Starts a screen as the system would (create, start, resume, visible). */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The controller of a screen that launch started, to take it on through its life (destroy, recreate). */
    protected ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not launched: " + activity);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A tap, then the main looper runs (ButterKnife takes the next tap only after that). */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toastText()));
    }

    /** The latest toast's text; ToastUtils puts it in the toast's own view. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return String.valueOf(((TextView) toast.getView().findViewById(android.R.id.message)).getText());
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    protected static ApiService api() {
        return ApiClientV2.retrofit().create(ApiService.class);
    }

    /** An account with this mobile and password, made through the backend's SMS sign-up. */
    protected void createAccount(String mobile, String password) {
        api().loginPhoneCode(map("mobile", mobile, "type", "2")).blockingFirst();
        api().loginOrBindBySMS(map("mobile", mobile, "yzm", server.lastCode(mobile), "source", "1")).blockingFirst();
        api().loginPhoneCode(map("mobile", mobile, "type", "2")).blockingFirst();
        api().findPwd(map("mobile", mobile, "yzm", server.lastCode(mobile), "passwd", MD5Util.getMD5(password))).blockingFirst();
    }

    /** Signs in as the app does after a login: token and user saved. */
    protected void signIn(String mobile, String password) {
        createAccount(mobile, password);
        BaseBean<LoginSuccessBean> token = api().loginByPassword(mobile, MD5Util.getMD5(password)).blockingFirst().body();
        GYCacheHelper.saveToken(token);
        GYCacheHelper.saveUserInfo(api().loginUserInfo().blockingFirst().body().getData());
    }
}
