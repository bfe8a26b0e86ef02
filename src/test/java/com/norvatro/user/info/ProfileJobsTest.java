/*
 * Drives InfoActivity and the edit screens it opens as a user would, against the BackendServer
 * that AppTestBase starts, and checks both the screen and the profile the backend then returns.
 * Most tests begin with open, which creates and signs in MOBILE, writes the given profile fields
 * through updateOrInsertData, and registers and logs in the IM client. It then launches
 * InfoActivity and waits until the phone row shows MOBILE, the sign that the profile has loaded.
 * Row taps that start another screen go through openFrom, which checks the started intent and
 * launches it, so edits made there come back to the same InfoActivity. List choices go through
 * ShadowAlertDialog, and answers from the photo picker and crop screens are fed in with
 * callOnActivityResult.
 */
package com.norvatro.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.norvatro.user.AppTestBase;
import com.norvatro.user.R;
import com.norvatro.user.activity.edit.NameEditActivity;
import com.norvatro.user.activity.edit.select.HobbyActivity;
import com.norvatro.user.activity.edit.select.SelectListActivity;
import com.norvatro.user.activity.info.InfoActivity;
import com.norvatro.user.net.model.InfoModel;
import com.norvatro.user.widgets.MultiStateView;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

/** The profile screen and its edit screens, driven as a user against the backend stand-in. */
public class ProfileJobsTest extends AppTestBase {
    /**
     * One number serves every test; each test gets a new server from AppTestBase, so the account
     * is created again each time.
     */
    private static final String MOBILE = "13800005555";

    /** Signed in (app and IM) with this profile, the profile screen loaded. */
    private InfoActivity open(String... profile) {
        // The profile varargs are key/value pairs written before the screen loads; with none,
        // update sends an empty map.
        signIn(MOBILE, "abc123");
        update(profile);
        // The IM calls' results are ignored here; only their effect, read later through
        // JMessageClient.getMyInfo, is checked.
        BasicCallback none = new BasicCallback() {
            @Override
            public void gotResult(int code, String msg) {
            }
        };
        // Registering and logging in under MOBILE lets the tests read back the edits that also
        // reach the IM profile, such as the nickname and avatar address.
        JMessageClient.register(MOBILE, "123456", none);
        JMessageClient.login(MOBILE, "123456", none);
        InfoActivity a = launch(InfoActivity.class);
        // The profile request runs off the main thread, so waitFor keeps running the looper until
        // the phone row shows MOBILE.
        waitFor(() -> MOBILE.equals(text(a, R.id.phone)));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void update(String... keyValues) {
        // Takes key/value pairs, so the argument count must be even; blockingFirst holds the test
        // until the backend has answered.
        api().updateOrInsertData(map(keyValues)).blockingFirst();
    }

    private InfoModel info() {
        // Reads the stored profile straight from the backend, so the asserts check what was saved
        // and not only what the screen shows.
        return api().queryUserInfo().blockingFirst().body().getData();
    }

    /** Picks item index of the latest list dialog. */
    private static void choose(int index) {
        // Clicks an item of the most recent AlertDialog, then idles so the choice's handler has
        // run by the time this returns.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    private static CharSequence[] items() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }

    /**
     * Taps a row, checks that the next started intent targets type, and launches that same intent,
     * so the screen receives the extras InfoActivity put in it.
     */
    private <T extends Activity> T openFrom(InfoActivity a, int row, Class<T> type) {
        click(a, row);
        Intent intent = nextStarted(a);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    @Test
    public void loadsTheProfileAndReloadsAfterARefusal() {
        signIn(MOBILE, "abc123");
        update("nickname", "小明", "sex", "2", "birthday", "1990-05-06", "img", server.url() + "uploads/goods.png");
        // The first user/info request gets an error with this message, so the screen loads empty
        // and shows it as a toast.
        server.refuseNext("user/info", "系统繁忙");
        InfoActivity a = launch(InfoActivity.class);
        waitForToast("系统繁忙");
        // With no profile loaded, the nickname row shows its hint text and completion reads 0%.
        assertEquals("请填写昵称", text(a, R.id.nickName));
        assertEquals("完成度0% ", text(a, R.id.tvProgress1));
        ImageView avatar = a.findViewById(R.id.avatar);
        Drawable placeholder = avatar.getDrawable();
        ((MultiStateView) a.findViewById(R.id.mMultiStateView)).getView(1).findViewById(R.id.ivRefresh).performClick();
        waitFor(() -> "小明".equals(text(a, R.id.nickName)));
        assertEquals(MOBILE, text(a, R.id.phone));
        assertEquals("女", text(a, R.id.gender));
        assertEquals("1990-05-06", text(a, R.id.birthday));
        // With nickname, sex, birthday and avatar set the screen reports 100% and hides the second
        // progress label; with only sex and birthday set, the pickers test sees 60%.
        assertEquals("完成度100% ", text(a, R.id.tvProgress1));
        assertEquals(View.GONE, a.findViewById(R.id.tvProgress2).getVisibility());
        // The avatar has loaded once its drawable is neither null nor the placeholder captured
        // before the refresh.
        waitFor(() -> avatar.getDrawable() != null && avatar.getDrawable() != placeholder);
    }

    @Test
    public void genderAndBirthdayPickersSave() {
        InfoActivity a = open();
        click(a, R.id.rlGender);
        // Item 1 of the gender list is saved as sex 2 and shown as 女.
        choose(1);
        waitFor(() -> "女".equals(text(a, R.id.gender)));
        click(a, R.id.rlBirthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the saved date becomes
        // 1990-05-06.
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the backend rather than on the screen, because the date is saved by a network
        // request.
        waitFor(() -> "1990-05-06".equals(info().getExt().getBirthday()));
        waitFor(() -> "完成度60% ".equals(text(a, R.id.tvProgress1)));
        assertEquals(2, info().getExt().getSex());
        assertEquals("1990-05-06", text(a, R.id.birthday));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        InfoActivity a = open();
        ImageView avatar = a.findViewById(R.id.avatar);
        Drawable placeholder = avatar.getDrawable();
        Application app = RuntimeEnvironment.getApplication();
        // Granted in advance so the avatar row goes straight to its choice list.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, startActivity throws for an intent that no installed activity
        // resolves, so the start of EasyPhotosActivity is also checked to resolve.
        shadowOf(app).checkActivities(true);
        click(a, R.id.rlAvatar);
        assertEquals("相册", items()[1]);
        choose(1);
        assertEquals(EasyPhotosActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        File picked = new File(app.getCacheDir(), "picked.png");
        // A real 40x40 PNG is written so the crop step is given a readable file.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(Uri.fromFile(picked), picked.getPath()));
        // Request code 101 with the photo list under the picker's result key plays the picker's
        // answer; the activity reacts by starting the crop screen.
        shadowOf(a).callOnActivityResult(101, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        Intent crop = nextStarted(a);
        // Kept so a cropped image can later be written where the crop screen was told to put its
        // output.
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A crop result that carries no output uri ends in the 截图失败 toast.
        shadowOf(a).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent());
        waitForToast("截图失败");
        // A 30x30 PNG is then written at the output path, and a result naming that path lets the
        // upload go ahead.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        shadowOf(a).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        waitFor(() -> info().getHeadimg() != null);
        // The saved headimg is a URL under the server's uploads path, and the same address ends up
        // on the IM user's info.
        assertTrue(info().getHeadimg().startsWith(server.url() + "uploads/"));
        waitFor(() -> avatar.getDrawable() != null && avatar.getDrawable() != placeholder);
        waitFor(() -> info().getHeadimg().equals(JMessageClient.getMyInfo().getAddress()));
    }

    @Test
    public void nicknameAndBriefIntroductionAreEditedAndSaved() {
        InfoActivity a = open();
        NameEditActivity e = openFrom(a, R.id.rlNickname, NameEditActivity.class);
        // An empty nickname is refused with a toast, and the screen stays open.
        click(e, R.id.btnSubmit);
        waitForToast("昵称不能为空");
        ((EditText) e.findViewById(R.id.etContent)).setText("一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", text(e, R.id.etContent));
        assertEquals("10/20", text(e, R.id.textCount));
        click(e, R.id.btnSubmit);
        waitFor(() -> "一二三四五六七八九十".equals(text(a, R.id.nickName)));
        // The new nickname also reaches the IM user's info.
        waitFor(() -> "一二三四五六七八九十".equals(JMessageClient.getMyInfo().getNickname()));

        // Opened from the brief-introduction row, the same NameEditActivity has other rules: its
        // own empty-content toast, and 25 letters cut to 20 with the 超出字数限制! toast and a 20/20
        // count.
        NameEditActivity b = openFrom(a, R.id.rlBriefIntr, NameEditActivity.class);
        click(b, R.id.btnSubmit);
        waitForToast("内容不能为空");
        ((EditText) b.findViewById(R.id.etContent)).setText("abcdefghijklmnopqrstuvwxy");
        waitForToast("超出字数限制!");
        assertEquals("20/20", text(b, R.id.textCount));
        click(b, R.id.btnSubmit);
        waitFor(() -> "abcdefghijklmnopqrst".equals(text(a, R.id.briefIntr)));
        assertEquals("abcdefghijklmnopqrst", info().getBriefIntr());
    }

    @Test
    public void hobbiesAndIndustryAreChosenAndSaved() {
        // The profile starts with two hobbies, shown joined by a slash.
        InfoActivity a = open("hobby", "旅行/美食");
        assertEquals("旅行/美食", text(a, R.id.hobby));
        HobbyActivity h = openFrom(a, R.id.rlHobby, HobbyActivity.class);
        ViewGroup tags = h.findViewById(R.id.flow_layout2);
        // Twelve tags load from the server, and tag 0 is preselected as a current hobby; tapping
        // it drops 旅行 and tapping tag 3 adds 阅读, so saving leaves 美食/阅读.
        waitFor(() -> tags.getChildCount() == 12);
        assertTrue(tags.getChildAt(0).isSelected());
        assertFalse(tags.getChildAt(1).isSelected());
        tags.getChildAt(0).performClick();
        tags.getChildAt(3).performClick();
        click(h, R.id.tv_right);
        waitFor(() -> "美食/阅读".equals(text(a, R.id.hobby)));

        SelectListActivity s = openFrom(a, R.id.ilIndustrys, SelectListActivity.class);
        RecyclerView list = s.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // tv_right is tapped once before any row is chosen; the RecyclerView has no child rows to
        // tap until it is measured and laid out, done here at 1080x1920.
        click(s, R.id.tv_right);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child 1 is 金融, which is saved as industrys and shown on the profile.
        list.getChildAt(1).performClick();
        click(s, R.id.tv_right);
        waitFor(() -> "金融".equals(text(a, R.id.industrys)));
        assertEquals("金融", info().getIndustrys());
    }

    @Test
    public void addressIsPickedFromThreeLinkedLevelsAndSaved() {
        InfoActivity a = open();
        // The tap is repeated inside waitFor until a showing list dialog appears, so the test does
        // not depend on when the screen can first open it.
        waitFor(() -> {
            click(a, R.id.rlPerAddress);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && d.getListView() != null;
        });
        // Each choice opens the next level's list: index 2 of the provinces, then index 1 of the
        // cities and index 1 of the districts.
        assertEquals("广东省", items()[2]);
        choose(2);
        assertEquals("深圳市", items()[1]);
        choose(1);
        assertEquals("南山区", items()[1]);
        choose(1);
        // The three names are joined with spaces, both on the screen and in the saved address.
        waitFor(() -> "广东省 深圳市 南山区".equals(text(a, R.id.perAddress)));
        assertEquals("广东省 深圳市 南山区", info().getAddress());
    }

    @Test
    public void networkMethodsSwitchBetweenContentAndError() {
        signIn(MOBILE, "abc123");
        // Three screens that each have a MultiStateView are launched together, then a connectivity
        // broadcast goes out with no active network.
        Activity[] screens = {launch(NameEditActivity.class), launch(HobbyActivity.class), launch(SelectListActivity.class)};
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        for (Activity s : screens) {
            MultiStateView v = s.findViewById(R.id.mMultiStateView);
            // Each screen shows view 1 and hides view 0; a connected Wi-Fi network reverses this
            // on all three.
            assertEquals(View.VISIBLE, v.getView(1).getVisibility());
            assertEquals(View.GONE, v.getView(0).getVisibility());
        }
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        for (Activity s : screens) {
            MultiStateView v = s.findViewById(R.id.mMultiStateView);
            assertEquals(View.GONE, v.getView(1).getVisibility());
            assertEquals(View.VISIBLE, v.getView(0).getVisibility());
        }
    }
}
