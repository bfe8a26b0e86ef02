/*
 * Robolectric tests cover the app's dialogs, hosted by PaySuccessActivity: two share sheets, the
 * search sheet, the privacy-again dialog and NormalActionBar. Callbacks write into the shared got
 * list, and assertions compare its contents and order. show adds a DialogFragment under the tag
 * "sheet" and returns its decor view once the looper is idle. tap clicks a view in the dialog and
 * idles, so dismissals finish before the next check.
 */
package com.norvatro.user.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvatro.user.AppTestBase;
import com.norvatro.user.R;
import com.norvatro.user.activity.pay.PaySuccessActivity;
import com.norvatro.user.widgets.bar.NormalActionBar;
import com.norvatro.user.widgets.dialog.BottomSearchSheet;
import com.norvatro.user.widgets.dialog.PrivacyAgainTipDialog;
import com.norvatro.user.widgets.dialog.ShareBottom;
import com.norvatro.user.widgets.dialog.bottom.BottomSheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's dialogs shown by a plain screen, and NormalActionBar. */
public class DialogsTest extends AppTestBase {
    /**
     * Records callback values in order; JUnit creates a new test instance per method, so each test
     * starts with an empty list.
     */
    private final List<Object> got = new ArrayList<>();

    private View show(PaySuccessActivity host, DialogFragment sheet) {
        sheet.show(host.getSupportFragmentManager(), "sheet");
        idle();
        // The dialog exists only after idle; its decor view is used to find rows and read their
        // visibility.
        return sheet.getDialog().getWindow().getDecorView();
    }

    private void tap(DialogFragment sheet, int id) {
        sheet.getDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void shareSheetsReportTheTappedChannelAndClose() {
        PaySuccessActivity host = launch(PaySuccessActivity.class);
        int[] channels = {R.id.llWx, R.id.llPyq, R.id.llQq, R.id.llQqZone, R.id.llSina};
        for (int id : channels) {
            // The single-argument sheet reports the tapped channel's index, 0 to 4 in channels
            // order, and then dismisses itself.
            ShareBottom sheet = ShareBottom.newInstance(got::add);
            show(host, sheet);
            tap(sheet, id);
            assertFalse(sheet.isAdded());
        }
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), got);
        // Type 1 shows only the first two channels; the rest are INVISIBLE, so they keep their
        // space.
        View two = show(host, ShareBottom.newInstance(1, got::add));
        for (int i = 0; i < 5; i++) {
            assertEquals(i < 2 ? View.VISIBLE : View.INVISIBLE, two.findViewById(channels[i]).getVisibility());
        }

        int[] rows = {R.id.llWx, R.id.llCircle, R.id.llWb, R.id.llQq, R.id.llZone, R.id.llLink, R.id.llPost, R.id.llQr};
        // A dynamic proxy records the name of whichever BottomSheetClick method is called, so the
        // order of names shows which callback each row fired.
        BottomSheet.BottomSheetClick click = (BottomSheet.BottomSheetClick) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BottomSheet.BottomSheetClick.class}, (p, m, a) -> {
                    got.add(m.getName());
                    return null;
                });
        got.clear();
        for (int id : rows) {
            BottomSheet sheet = BottomSheet.newInstance(0);
            sheet.setBottomSheetClick(click);
            show(host, sheet);
            tap(sheet, id);
            assertFalse(sheet.isAdded());
        }
        assertEquals(Arrays.asList("wxClick", "circleClick", "sinaClick", "qqClick", "zoneClick", "linkClick",
                "postClick", "qrClick"), got);
        // Type 0 shows all rows, type 1 only the first, and type 2 the first five; only type 1
        // disables rows, so in type 2 row 5 is invisible but still enabled.
        for (int type = 0; type <= 2; type++) {
            View v = show(host, BottomSheet.newInstance(type));
            for (int i = 0; i < rows.length; i++) {
                boolean shown = type == 0 || i == 0 || (type == 2 && i < 5);
                assertEquals(shown ? View.VISIBLE : View.INVISIBLE, v.findViewById(rows[i]).getVisibility());
                assertEquals(type != 1 || i == 0, v.findViewById(rows[i]).isEnabled());
            }
        }
    }

    @Test
    public void searchSheetReportsRateAndRegion() {
        PaySuccessActivity host = launch(PaySuccessActivity.class);
        String[] region = {"上海"};
        // getLocalStr is read when the sheet shows and when the current region is requested, so
        // changing region[0] changes what the sheet reads.
        BottomSearchSheet.SettingListener listener = new BottomSearchSheet.SettingListener() {
            public void onSureClick(int rate, String local) {
                got.add(rate + " " + local);
            }

            public String getLocalStr() {
                return region[0];
            }
        };
        BottomSearchSheet sheet = BottomSearchSheet.newInstance();
        sheet.setSettingListener(listener);
        TextView local = show(host, sheet).findViewById(R.id.local);
        assertEquals("上海", local.getText().toString());
        // Tapping rate95 twice clears the choice, so a later sure reports -1; tvCurrent empties
        // the region at once and fills it after 800 ms from getLocalStr, which by then returns the
        // new region.
        for (int id : new int[]{R.id.rate90, R.id.rate95, R.id.rate95, R.id.tvCurrent}) {
            tap(sheet, id);
        }
        region[0] = "北京";
        assertEquals("", local.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("北京", local.getText().toString());
        // The first sure reports "-1" with the region, reset clears both rate and region so the
        // second sure reports "-1 ", and rlLocal brings the region back before rate100 gives "100"
        // with the region.
        for (int id : new int[]{R.id.rlLocal, R.id.sure, R.id.rate85, R.id.reset, R.id.sure, R.id.rlLocal, R.id.rate100,
                R.id.sure}) {
            tap(sheet, id);
        }
        assertEquals(Arrays.asList("-1 北京", "-1 ", "100 北京"), got);
        // The last sure does not close the sheet at once; it is gone after 500 more ms.
        assertTrue(sheet.isAdded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(sheet.isAdded());

        BottomSearchSheet preset = BottomSearchSheet.newInstance();
        // A "local" argument set before showing fills the region field and is what sure reports;
        // got.get(3) is the fourth entry, after the three above.
        preset.getArguments().putString("local", "杭州");
        preset.setSettingListener(listener);
        assertEquals("杭州", ((TextView) show(host, preset).findViewById(R.id.local)).getText().toString());
        tap(preset, R.id.sure);
        assertEquals("-1 杭州", got.get(3));
    }

    @Test
    public void aShareSheetRestoredByTheSystemClosesOnATap() {
        PaySuccessActivity host = launch(PaySuccessActivity.class);
        show(host, ShareBottom.newInstance(got::add));
        // Recreation restores the sheet from the fragment manager under its tag, but without the
        // listener, so a tap closes it and reports nothing.
        host = (PaySuccessActivity) controller(host).recreate().get();
        idle();
        ShareBottom sheet = (ShareBottom) host.getSupportFragmentManager().findFragmentByTag("sheet");
        tap(sheet, R.id.llWx);
        assertFalse(sheet.isAdded());
        assertTrue(got.isEmpty());
    }

    @Test
    public void privacyAgainDialogDismissesAndReports() {
        PaySuccessActivity host = launch(PaySuccessActivity.class);
        for (int id : new int[]{R.id.tv_privacy_again_agree, R.id.tv_privacy_again_exit}) {
            // Agree reports true and exit reports false, and both dismiss the dialog.
            new PrivacyAgainTipDialog(host).setOnClickListener(got::add).show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList(true, false), got);
    }

    @Test
    public void actionBarReadsItsAttributesAndHandlesBackAndRight() {
        PaySuccessActivity host = launch(PaySuccessActivity.class);
        // Attribute values: leftVisibility "4" is View.INVISIBLE and rightVisibility "0" is
        // View.VISIBLE.
        NormalActionBar bar = new NormalActionBar(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nab_backImg, "@mipmap/close_eye").addAttribute(R.attr.nab_leftVisibility, "4")
                .addAttribute(R.attr.nab_rightText, "保存").addAttribute(R.attr.nab_rightVisibility, "0")
                .addAttribute(R.attr.nab_titleText, "兴趣爱好").build());
        ImageView back = bar.findViewById(R.id.iv_back);
        assertEquals(R.mipmap.close_eye, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals("兴趣爱好", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        TextView right = bar.findViewById(R.id.tv_right);
        assertEquals("保存", right.getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());
        // With callbacks set, back and right only call them, and the host keeps running.
        bar.setRightClick(() -> got.add("right"));
        bar.setBack(() -> got.add("back"));
        right.performClick();
        back.performClick();
        assertEquals(Arrays.asList("right", "back"), got);
        assertFalse(host.isFinishing());
        // The host's own layout bar has no back callback set, shows the default back image, and
        // finishes the host when tapped.
        ImageView hostBack = host.findViewById(R.id.bar).findViewById(R.id.iv_back);
        assertEquals(R.mipmap.back, shadowOf(hostBack.getDrawable()).getCreatedFromResId());
        assertEquals("支付结果", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
        hostBack.performClick();
        assertTrue(host.isFinishing());
    }
}
