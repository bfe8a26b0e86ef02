/*
 * Covers real-name verification from end to end: RealNameActivity collects two ID photos,
 * PerfectInformationActivity checks and submits the details, and RealName2Activity shows the
 * stored record. The static helpers png, imageFile, pick and choose build test images and play the
 * picker and dialog steps. The tap and delay helpers and the MOBILE and PWD account come from
 * SafetyTest. Certification state is set on the test server to move the Safety row and the status
 * screen from the pending case to the reviewed case.
 */
package com.norvatro.user.safety;

import static com.norvatro.user.safety.SafetyTest.MOBILE;
import static com.norvatro.user.safety.SafetyTest.PWD;
import static com.norvatro.user.safety.SafetyTest.assertOpens;
import static com.norvatro.user.safety.SafetyTest.clickThrough;
import static com.norvatro.user.safety.SafetyTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.norvatro.user.AppTestBase;
import com.norvatro.user.R;
import com.norvatro.user.activity.safety.SafetyActivity;
import com.norvatro.user.activity.safety.name.RealNameActivity;
import com.norvatro.user.activity.safety.name2.RealName2Activity;
import com.norvatro.user.activity.safety.perfect.PerfectInformationActivity;
import com.norvatro.user.net.model.RealNameModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Real-name verification: photo upload, details and submit, status. */
public class RealNameTest extends AppTestBase {
    /**
     * The details form accepts this number, but it refuses 110105194912310021 with the
     * wrong-number toast; that number shares the first 17 characters and differs only in the last,
     * so the final character is checked.
     */
    static final String ID = "11010519491231002X";

    static byte[] png(int rgb) throws IOException {
        // Only pixel (0,0) is set, which is enough to make different colours encode to different
        // bytes; png(0) and png(1), as used by certify, differ too.
        BufferedImage img = new BufferedImage(40, 25, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String imageFile(String name, int rgb) throws IOException {
        // The file is written to the app's cache directory, so the path given to the screens
        // points at a real image they can read.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), png(rgb));
        return f.getPath();
    }

    /** The user taps a side, chooses 相册 and (the host's part) the picker returns the file. */
    static void pick(Activity a, int side, String path) {
        clickThrough(a, side);
        // Item 1 of the source dialog must be the album choice, since the next started screen is
        // asserted to be the EasyPhotos picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent picker = nextStarted(a);
        assertOpens(EasyPhotosActivity.class, picker);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(Uri.fromFile(new File(path)), path));
        // The picker's reply carries one Photo for the given file under EasyPhotos.RESULT_PHOTOS,
        // as an OK result to the intent that was started.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        idle();
    }

    /** The user opens a picker row and takes an item (or, for the date, the shown day). */
    static void choose(Activity a, int row, int item) {
        clickThrough(a, row);
        // Runs delayed main-looper tasks before the latest dialog is fetched.
        later();
        // A negative item marks the date row, whose DatePickerDialog is confirmed with the date it
        // shows instead of an item being picked from a list.
        if (item < 0) {
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        }
        idle();
    }

    /** The routing the user meets on the Safety row once the state has arrived. */
    boolean rowOpens(SafetyActivity a, Class<?> type) {
        Intent i = clickThrough(a, R.id.name);
        // With type null the tap must start nothing; otherwise it must start that class. Callers
        // poll this through waitFor because the state arrives asynchronously.
        return type == null ? i == null : i != null && i.getComponent().getClassName().equals(type.getName());
    }

    @Test // A missing side is refused; both sides open the details screen with the two paths
    public void uploadBothSides() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RealNameActivity a = launch(RealNameActivity.class);
        String front = imageFile("front.png", 0xff0000), back = imageFile("back.png", 0x0000ff);
        pick(a, R.id.real_z, front);
        // With only the front chosen, save is refused with the upload toast.
        clickThrough(a, R.id.save);
        waitForToast("请上传身份证照片");
        pick(a, R.id.real_f, back);
        Intent next = clickThrough(a, R.id.save);
        assertOpens(PerfectInformationActivity.class, next);
        assertEquals(front, next.getStringExtra("key_extra_1"));
        assertEquals(back, next.getStringExtra("key_extra_2"));
    }

    @Test // The checks, compression and the three requests, back to Safety, whose row leads on once reviewed
    public void submitDetails() throws IOException {
        signIn(MOBILE, PWD);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PerfectInformationActivity.class)
                .putExtra("key_extra_1", imageFile("z.png", 0xff0000)).putExtra("key_extra_2", imageFile("f.png", 0x0000ff));
        PerfectInformationActivity a = launch(PerfectInformationActivity.class, in);
        // Each tap on login stops at the first gap, in this order: name, gender, ID type, number,
        // valid number, validity date. Filling one field moves the toast on to the next.
        clickThrough(a, R.id.login);
        waitForToast("请输入姓名");
        type(a, R.id.etName, "张三");
        clickThrough(a, R.id.login);
        waitForToast("请选择性别");
        // Item 0 of the gender list is the value later read back as 男.
        choose(a, R.id.rlGender, 0);
        clickThrough(a, R.id.login);
        waitForToast("请选择证件类型");
        choose(a, R.id.rlIDType, 0);
        clickThrough(a, R.id.login);
        waitForToast("请输入证件号码");
        type(a, R.id.etIdCardNum, "110105194912310021");
        clickThrough(a, R.id.login);
        waitForToast("请输入正确身份证号码");
        type(a, R.id.etIdCardNum, ID);
        clickThrough(a, R.id.login);
        waitForToast("请选择证件有效期");
        // -1 takes the date path in choose, accepting the day the picker opens on.
        choose(a, R.id.rlIdCardDate, -1);
        clickThrough(a, R.id.login);
        waitForToast("提交成功，请等待审核");
        // Both photo fields being set shows that the two image uploads reached the server along
        // with the details.
        RealNameModel stored = api().queryUserAutionOne(map()).blockingFirst().body().getData();
        assertEquals("张三", stored.getName());
        assertEquals("男", stored.getSex());
        assertEquals(ID, stored.getCertNumber());
        assertTrue(stored.getCertZheng() != null && stored.getCertFan() != null);
        // After the success toast and its delay, the screen opens Safety and finishes.
        later();
        Intent back = nextStarted(a);
        assertOpens(SafetyActivity.class, back);
        assertTrue(a.isFinishing());
        SafetyActivity safety = launch(SafetyActivity.class, back);
        // While the record is pending, the name row opens nothing.
        waitFor(() -> rowOpens(safety, null)); // 审核中: the row waits
        // With state 2 on the server, the row becomes a link to the status screen.
        server.setCertificationState(MOBILE, 2);
        SafetyActivity reviewed = launch(SafetyActivity.class);
        waitFor(() -> rowOpens(reviewed, RealName2Activity.class));
    }

    void certify() throws IOException {
        // Side 0 sends the front through addUserIDZheng and side 1 sends the back through
        // addUserIDFan, each with a small PNG whose bytes differ by side. blockingFirst makes each
        // call finish before the next, so the details insert runs last.
        for (int side = 0; side < 2; side++) {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", "id.png", RequestBody.create(MediaType.parse("image/png"), png(side))).build();
            (side == 0 ? api().addUserIDZheng(body) : api().addUserIDFan(body)).blockingFirst();
        }
        api().insertUserAution(map("name", "张三", "sex", "男", "nationality", "中国", "certType", "身份证",
                "certNumber", ID, "certInvalid", "2030-01-01")).blockingFirst();
    }

    @Test // State, name and number; the rows open both screens read-only, and nothing once certified
    public void statusScreen() throws IOException {
        signIn(MOBILE, PWD);
        certify();
        RealName2Activity a = launch(RealName2Activity.class);
        waitFor(() -> "张三".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
        assertEquals(ID, ((TextView) a.findViewById(R.id.phone)).getText().toString());
        assertEquals("已完善", ((TextView) a.findViewById(R.id.status1)).getText().toString());
        // While the record is pending, both rows open their screens: the details come prefilled
        // with a name field that is not focusable, and the photo screen loads both stored images.
        PerfectInformationActivity details = launch(PerfectInformationActivity.class, clickThrough(a, R.id.rlS1));
        assertEquals(ID, ((TextView) details.findViewById(R.id.etIdCardNum)).getText().toString());
        assertFalse(details.findViewById(R.id.etName).isFocusable());
        RealNameActivity photos = launch(RealNameActivity.class, clickThrough(a, R.id.rlS2));
        waitFor(() -> ((ImageView) photos.findViewById(R.id.real_z)).getDrawable() != null
                && ((ImageView) photos.findViewById(R.id.real_f)).getDrawable() != null);
        // Once the state is 2, taps on either row start nothing.
        server.setCertificationState(MOBILE, 2);
        RealName2Activity done = launch(RealName2Activity.class);
        waitFor(() -> "张三".equals(((TextView) done.findViewById(R.id.name)).getText().toString()));
        assertNull(clickThrough(done, R.id.rlS1));
        assertNull(clickThrough(done, R.id.rlS2));
    }
}
