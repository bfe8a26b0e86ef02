/*
 * Robolectric tests for MainActivity cover tab switching and login gating, clipboard share codes,
 * the update dialog and its download, the unread badge, location storage and nearby-store
 * requests, expired tokens, the notification reminder and EventBus routing. Tests seed state
 * before launching, using sign-in, the test server, IM preferences, the clipboard or system
 * shadows. They then read results from the next started Intent, shown dialogs, drawable resource
 * ids or stored preferences. Tests that check that something did not happen first call
 * requestsInline, so network work has finished before the check. tearDownOwn resets the RxJava
 * hooks and destroys any activity still held in own.
 */
package com.norvatro.user.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonParser;
import com.norvatro.chat.GoodsEvent;
import com.norvatro.chat.OrderPayEvent;
import com.norvatro.chat.activity.IntoStoreEvent;
import com.norvatro.update.config.UpdateConfiguration;
import com.norvatro.update.listener.OnDownloadListener;
import com.norvatro.update.manager.DownloadManager;
import com.norvatro.user.AppTestBase;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.activity.login.bind.phone.BindPhoneActivity;
import com.norvatro.user.activity.login.phone.LoginPhoneActivity;
import com.norvatro.user.activity.main.MainActivity;
import com.norvatro.user.net.event.AllUnReadMsgEvent;
import com.norvatro.user.net.event.MainEvent;
import com.norvatro.user.net.event.WxLoginEvent;
import com.norvatro.user.net.v2.ApiClientV2;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.util.cache.ShareAndMemoryDoubleCheckUtils;
import com.norvatro.user.util.cache.helper.GYCacheHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;

/** MainActivity's jobs: tabs, clipboard, update, badge, location, notification reminder, routing. */
public class MainActivityTest extends AppTestBase {
    private static final String MOBILE = "13800138000";
    /**
     * TABS, ICONS, PRESS and NORMAL are parallel arrays indexed by tab position 0 to 4, and
     * assertTab relies on one index meaning the same tab in all four, so reordering one means
     * reordering all.
     */
    private static final int[] TABS = {R.id.llHome, R.id.llMsg, R.id.llTtui, R.id.llCar, R.id.llMine};
    private static final int[] ICONS = {R.id.ivHome, R.id.ivMsg, R.id.ivTtui, R.id.ivCar, R.id.ivMine};
    private static final int[] PRESS = {R.mipmap.home_press, R.mipmap.msg_press, R.mipmap.tangtui_press,
            R.mipmap.cart_press, R.mipmap.mine_press};
    private static final int[] NORMAL = {R.mipmap.home_normal, R.mipmap.msg_normal, R.mipmap.tangtui_normal,
            R.mipmap.cart_normal, R.mipmap.mine_normal};

    /**
     * Holds a controller the test built itself, so the same controller can recreate the activity
     * and tearDownOwn can destroy whichever instance is current.
     */
    private ActivityController<MainActivity> own;

    @After
    public void tearDownOwn() {
        // Undoes requestsInline's IO scheduler override so later tests get the default IO
        // scheduler back.
        RxJavaPlugins.reset();
        // The isDestroyed guard keeps an activity the test already destroyed from being torn down
        // a second time.
        if (own != null && !own.get().isDestroyed()) {
            own.pause().stop().destroy();
        }
    }

    /** Requests run at once on the calling thread, so "nothing happened" can be checked after idle(). */
    private static void requestsInline() {
        // With trampoline, work subscribed on the IO scheduler runs on the subscribing thread
        // before the call returns, so responses are already handled when launch comes back.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the resource id a view's picture was created from: the image drawable for an
     * ImageView, otherwise the background, which is how the badge is checked.
     */
    private static int res(View view) {
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground())
                .getCreatedFromResId();
    }

    /** A tap; ButterKnife takes the next one only after the main looper has run. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * The pager must sit on position, and only that tab's icon may show its pressed image; for
     * position 2, ICONS[2] must be PRESS[2] and the other four their NORMAL images.
     */
    private static void assertTab(MainActivity a, int position) {
        assertEquals(position, ((ViewPager) a.findViewById(R.id.vp_2)).getCurrentItem());
        for (int i = 0; i < 5; i++) {
            assertEquals(i == position ? PRESS[i] : NORMAL[i], res(a.findViewById(ICONS[i])));
        }
    }

    /** The next screen the activity opened, past the system's permission requests. */
    static Intent nextPage(MainActivity a) {
        // Permission requests are recorded as started intents with the REQUEST_PERMISSIONS action,
        // so they are skipped; null means no further screen was started.
        Intent intent = nextStarted(a);
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = nextStarted(a);
        }
        return intent;
    }

    /** Waits for the next screen; checks its class and gives its WEB_URL or key_extra_1. */
    private static String started(MainActivity a, Class<?> type) {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent that ended the wait, since a lambda
        // may only capture effectively final locals.
        waitFor(() -> (next[0] = nextPage(a)) != null);
        Intent intent = next[0];
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // WebActivity carries its address in WEB_URL; every other screen checked here is read from
        // key_extra_1, such as the openid passed to BindPhoneActivity.
        return intent.getStringExtra(type == WebActivity.class ? WebActivity.WEB_URL : "key_extra_1");
    }

    /** The IM stand-in's store with "im_user" signed in; fields are "im_user.unread", "im_user.nickname". */
    static SharedPreferences.Editor im() {
        // Returns an uncommitted editor, so callers add their "im_user."-prefixed values and
        // commit; "@current" names the user whose keys are read.
        return app().getSharedPreferences("jmessage_standin", Context.MODE_PRIVATE).edit().putString("@current", "im_user");
    }

    @Test
    public void signedOutTabsAskForLogin() {
        // Signed out, the activity opens on tab 0, and each of the other four tabs opens the login
        // screen while tab 0 stays selected.
        MainActivity a = launch(MainActivity.class);
        assertTab(a, 0);
        for (int i = 1; i < 5; i++) {
            click(a.findViewById(TABS[i]));
            started(a, LoginPhoneActivity.class);
            assertTab(a, 0);
        }
    }

    @Test
    public void signedInTabsSwitchSurviveRecreationAndBackTwiceExits() {
        signIn(MOBILE, "abc12345");
        // Built directly rather than through launch, so the test can recreate the activity later
        // through this controller.
        ActivityController<MainActivity> c = own = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Signed in, the first tab shown is index 2, not 0.
        assertTab(c.get(), 2);
        for (int i = 0; i < 5; i++) {
            click(c.get().findViewById(TABS[i]));
            assertTab(c.get(), i);
        }
        // A MainEvent switches tabs without a click; assertTab follows with no idle, so the switch
        // must happen during post.
        EventBus.getDefault().post(new MainEvent(1));
        assertTab(c.get(), 1);
        click(c.get().findViewById(R.id.llCar));
        // The car tab (index 3) is selected before recreation and must be restored afterwards
        // instead of the signed-in default of 2.
        c.recreate();
        idle();
        MainActivity a = c.get();
        assertTab(a, 3);
        // The first back press only shows the exit toast; a second press then finishes the
        // activity.
        a.onBackPressed();
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void clipboardShareCodeOpensItsPageAndUnknownTextNothing() {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The share code sits inside other text; its digits become the goods page id, so "NV8888"
        // opens the goods page with id=8888.
        cm.setPrimaryClip(ClipData.newPlainText(null, "复制这段口令 NV8888 打开"));
        MainActivity a = launch(MainActivity.class);
        assertEquals("http://mall.example/goods.html?id=8888", started(a, WebActivity.class));
        // After using a recognised code the activity replaces the clipboard with empty text.
        assertEquals("", cm.getPrimaryClip().getItemAt(0).coerceToText(a).toString());

        // Requests now run inline, so a null from nextPage(b) means the unknown text produced no
        // screen at all.
        requestsInline();
        cm.setPrimaryClip(ClipData.newPlainText(null, "随便一段文字"));
        MainActivity b = launch(MainActivity.class);
        assertNull(nextPage(b));
        // Text with no share code stays on the clipboard unchanged.
        assertEquals("随便一段文字", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void newerVersionDownloadsAndOpensTheInstaller() throws Exception {
        requestsInline();
        launch(MainActivity.class);
        // With no newer version set on the server, launch shows no update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The second argument is the forced flag; false leaves the dialog cancellable.
        server.setLatestVersion("2.0.0", false);
        MainActivity a = launch(MainActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The listener is wrapped before the positive button is tapped so that "start" is recorded
        // first.
        List<String> calls = recordDownload(a);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> calls.contains("done"));
        assertEquals("start", calls.get(0));
        assertTrue(calls.contains("downloading"));
        // recordDownload adds the file path just before "done", so the entry before "done" is the
        // downloaded apk.
        File apk = new File(calls.get(calls.indexOf("done") - 1));
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8)
                .startsWith("stand-in package download/app-2.0.0.apk"));
        // Once done runs, the activity starts ACTION_VIEW with the package-archive MIME type to
        // open the installer.
        Intent install = nextPage(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Wraps the update's download listener (MainActivity) to record its calls; "done" is followed by the file. */
    private static List<String> recordDownload(MainActivity a) throws Exception {
        // DownloadManager keeps its configuration in a private field, read here from the singleton
        // the activity set up; each wrapped callback is forwarded to the activity's listener, so
        // the installer still opens.
        Field field = DownloadManager.class.getDeclaredField("configuration");
        field.setAccessible(true);
        UpdateConfiguration configuration = (UpdateConfiguration) field.get(DownloadManager.getInstance(a));
        OnDownloadListener app = configuration.getOnDownloadListener();
        // A CopyOnWriteArrayList is used because callbacks may be added from a download thread
        // while waitFor reads the list on the test thread.
        List<String> calls = new CopyOnWriteArrayList<>();
        configuration.setOnDownloadListener(new OnDownloadListener() {
            public void start() { calls.add("start"); app.start(); }
            public void downloading(int max, int progress) { calls.add("downloading"); app.downloading(max, progress); }
            public void done(File apk) { calls.add(apk.getPath()); calls.add("done"); app.done(apk); }
            public void cancel() { calls.add("cancel"); app.cancel(); }
            public void error(Exception e) { calls.add("error"); app.error(e); }
        });
        return calls;
    }

    @Test
    public void forcedUpgradeCannotBeCancelled() {
        server.setLatestVersion("2.0.0", true);
        launch(MainActivity.class);
        // Without requestsInline, the version check completes asynchronously, so the test waits
        // for the dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A forced upgrade hides the negative button and ignores back, leaving the dialog showing.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void badgeCountsMessageHitsAndImUnread() {
        signIn(MOBILE, "abc12345");
        // With IM unread at 0, the first badge value of 37 comes from message hits alone.
        im().putInt("im_user.unread", 0).commit();
        MainActivity a = launch(MainActivity.class);
        TextView badge = a.findViewById(R.id.tvMsgNum);
        waitFor(() -> "37".equals(badge.getText().toString()));
        // A two-digit count uses the rectangle background.
        assertEquals(R.drawable.bg_msg_rectangle, res(badge));

        im().putInt("im_user.unread", 70).commit();
        EventBus.getDefault().post(new AllUnReadMsgEvent());
        // 37 hits plus 70 IM unread gives 107, which is over 99 and shows "99+" on the plus
        // background.
        waitFor(() -> "99+".equals(badge.getText().toString()));
        assertEquals(R.drawable.bg_msg_rectangle_plus, res(badge));

        // Fetching both message lists leaves no hits, so the next count is IM unread alone: 3,
        // shown on the circle background.
        api().messageOrderList(map("type", "1", "page", "1", "page_size", "10")).blockingFirst();
        api().getOrderMessage(map("type", "2", "page", "1", "page_size", "10")).blockingFirst();
        im().putInt("im_user.unread", 3).commit();
        EventBus.getDefault().post(new AllUnReadMsgEvent());
        waitFor(() -> "3".equals(badge.getText().toString()));
        assertEquals(R.drawable.bg_msg_circle, res(badge));

        im().putInt("im_user.unread", 0).commit();
        EventBus.getDefault().post(new AllUnReadMsgEvent());
        // A total of zero hides the badge rather than showing 0.
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    /**
     * Builds a location fix the listener accepts, with error code 0 marking success.
     */
    private static AMapLocation amap(double lat, double lng) {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setErrorCode(0);
        return location;
    }

    @Test
    public void mostAccurateLocationIsStoredAndAMoveOf30mAsksForNearbyStores() {
        // Permissions are granted before launch, so the location client can start without waiting
        // on permission requests.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Two last-known fixes are set; the network fix has an 8 m accuracy radius against 25 m
        // for GPS, and the stored latitude 31.2304 shows the smaller radius wins.
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.2290);
        gps.setLongitude(121.4700);
        gps.setAccuracy(25);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(31.2304);
        network.setLongitude(121.4737);
        network.setAccuracy(8);
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        locations.simulateLocation(gps);
        locations.simulateLocation(network);
        signIn(MOBILE, "abc12345");
        requestsInline();
        MainActivity a = launch(MainActivity.class);
        assertEquals("31.2304", SharedPrefsUtils.getStringPreference(a, "map_latitude"));
        assertTrue(a.mLocationClient.isStarted());

        // The listener is called directly; a move of 0.0001 degrees in each axis from
        // 31.2304,121.4737 is about 15 m, under 30 m, so neither the store nor the nearby request
        // changes.
        a.mLocationListener.onLocationChanged(amap(31.2305, 121.4738));
        assertEquals("31.2304", SharedPrefsUtils.getStringPreference(a, "map_latitude"));
        assertNull(server.lastNearbyCall());
        // A latitude change of 0.001 degrees is about 111 m, so the new position is stored and the
        // nearby-stores request is sent with it.
        a.mLocationListener.onLocationChanged(amap(31.2314, 121.4737));
        assertEquals("31.2314", SharedPrefsUtils.getStringPreference(a, "map_latitude"));
        Map<String, String> call = server.lastNearbyCall();
        assertEquals(GYCacheHelper.obtainUserId(), call.get("user_id"));
        assertEquals("31.2314", call.get("lat"));
        assertEquals("121.4737", call.get("lng"));
        controller(a).pause().stop().destroy();
        // Destroying the activity stops the location client, and the test waits because the stop
        // need not be immediate.
        waitFor(() -> !a.mLocationClient.isStarted());
    }

    @Test
    public void anExpiredTokenOpensOneLoginScreen() {
        signIn(MOBILE, "abc12345");
        // Puts "expired" under success_key so that the requests made at launch carry an expired
        // token.
        ShareAndMemoryDoubleCheckUtils.getInstance().setData(app(), "success_key", "expired");
        requestsInline();
        MainActivity a = launch(MainActivity.class);
        int logins = 0;
        // Every started screen is drained, because several requests can fail together, yet only
        // one login screen may open.
        for (Intent next; (next = nextPage(a)) != null; ) {
            if (next.getComponent() != null && LoginPhoneActivity.class.getName().equals(next.getComponent().getClassName())) {
                logins++;
            }
        }
        assertEquals(1, logins);
    }

    @Test
    public void notificationReminderShowsAfterThreeSecondsOncePerDay() {
        // Notifications reported as disabled make the activity schedule the reminder.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity a = launch(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The reminder is posted with a 3 s delay, so nothing shows until the main looper's clock
        // is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请打开通知权限，", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = nextPage(a);
        // The positive button opens this package's notification settings and closes the dialog.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(a.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertFalse(dialog.isShowing());

        launch(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A second launch creates no new dialog, so the latest dialog is still the first one.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eventsOpenTheirPagesAndWeChatCodeSignsIn() throws Exception {
        signIn(MOBILE, "abc12345");
        MainActivity a = launch(MainActivity.class);
        // A relative goods path is joined to the mall base address, while the pay event's full
        // address is opened unchanged.
        EventBus.getDefault().post(new GoodsEvent("goods.html?id=7"));
        assertEquals("http://mall.example/goods.html?id=7", started(a, WebActivity.class));
        EventBus.getDefault().post(new OrderPayEvent("http://mall.example/pay.html?order_sn=NV1"));
        assertEquals("http://mall.example/pay.html?order_sn=NV1", started(a, WebActivity.class));
        EventBus.getDefault().post(new IntoStoreEvent("5"));
        String store = started(a, WebActivity.class);
        // The store page address must carry the signed-in uid and store_id 5, each followed by
        // '&'.
        assertTrue(store, store.contains("uid=" + GYCacheHelper.obtainUserId() + "&") && store.contains("store_id=5&"));

        // The test server's authorize endpoint returns a code in data; posting it as a
        // WxLoginEvent leads to BindPhoneActivity with the openid.
        String body = ApiClientV2.client().newCall(new Request.Builder()
                .url(server.url() + "wx/authorize?openid=wx-open-1&unionid=wx-union-1").build()).execute().body().string();
        EventBus.getDefault().post(new WxLoginEvent(JsonParser.parseString(body).getAsJsonObject().get("data").getAsString()));
        assertEquals("wx-open-1", started(a, BindPhoneActivity.class));
    }
}
