/*
 * Signed-in Robolectric tests check the pages inside MainActivity's tabs: the mine page's profile
 * and links, the message page's type list with unread counts, and the addresses the home, TT and
 * cart fragments load. WebActivity is also checked to load the address it is given.
 * MainActivityTest's nextPage and im helpers are reused to read started screens and to seed the IM
 * nickname.
 */
package com.norvatro.user.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvatro.user.AppTestBase;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.activity.info.InfoActivity;
import com.norvatro.user.activity.main.MainActivity;
import com.norvatro.user.activity.reminder.news.NewsActivity;
import com.norvatro.user.activity.reminder.order.OrderReminderActivity;
import com.norvatro.user.activity.safety.SafetyActivity;
import com.norvatro.user.frament.CartFragment;
import com.norvatro.user.frament.HomeFragment;
import com.norvatro.user.frament.TTFragment;
import com.norvatro.user.net.model.MessageTypeModel;
import com.norvatro.user.net.v2.Api;
import com.norvatro.user.util.cache.helper.GYCacheHelper;

import org.junit.Test;

/** The five tab pages (and WebActivity), signed in. */
public class TabPagesTest extends AppTestBase {

    private MainActivity signedInMain() {
        // This number is shown masked on the mine page as 139****9000, keeping the first three and
        // last four digits.
        signIn("13900139000", "abc12345");
        return launch(MainActivity.class);
    }

    private static void assertOpened(MainActivity a, Class<?> type) {
        // Reads only the next screen past permission requests; if none was started, the call fails
        // with a NullPointerException.
        assertEquals(type.getName(), MainActivityTest.nextPage(a).getComponent().getClassName());
    }

    @Test
    public void minePageShowsTheStoredProfileAndOpensInfoAndSafety() {
        // The nickname comes from the IM store, so it is written before sign-in and launch.
        MainActivityTest.im().putString("im_user.nickname", "小禾").commit();
        signIn("13900139000", "abc12345");
        // The avatar address points at the test server, and the image loads asynchronously, hence
        // the waitFor below.
        GYCacheHelper.saveAvatar(server.url() + "uploads/goods.png");
        MainActivity a = launch(MainActivity.class);
        assertEquals("小禾", ((TextView) a.findViewById(R.id.tvNickname)).getText().toString());
        assertEquals("139****9000", ((TextView) a.findViewById(R.id.tvMobile)).getText().toString());
        waitFor(() -> ((ImageView) a.findViewById(R.id.ivAvatar)).getDrawable() != null);
        a.findViewById(R.id.tvInfo).performClick();
        assertOpened(a, InfoActivity.class);
        // The main looper runs between taps because the click handling accepts the next tap only
        // after it has run.
        idle();
        a.findViewById(R.id.tvSafety).performClick();
        assertOpened(a, SafetyActivity.class);
    }

    @Test
    public void messagePageListsTypesWithUnreadCountsAndOpensThem() {
        MainActivity a = signedInMain();
        // Opening the message tab loads the type list, which arrives asynchronously, so the test
        // waits for both rows.
        a.findViewById(R.id.llMsg).performClick();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates row views only after measure and layout, so getChildAt would return
        // null without this; 1080 by 1920 fits both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String[][] rows = {{"订单提醒", "25"}, {"系统通知", "12"}};
        Class<?>[] screens = {OrderReminderActivity.class, NewsActivity.class};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tvName)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tvHits)).getText().toString());
            row.performClick();
            Intent intent = MainActivityTest.nextPage(a);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Row i carries a MessageTypeModel of type i+1: order reminders are 1 and system
            // notices 2, the same type values the badge test requests.
            assertEquals(i + 1, ((MessageTypeModel) intent.getParcelableExtra("key_extra_1")).getType());
        }
    }

    @Test
    public void mallTabsAndWebActivityLoadTheirPages() {
        MainActivity a = signedInMain();
        Object[][] tabs = {{HomeFragment.class, Api.HTML_PATH.HOME}, {TTFragment.class, Api.HTML_PATH.TANGTUI},
                {CartFragment.class, Api.HTML_PATH.CART}};
        int found = 0;
        for (Object[] tab : tabs) {
            // Each tab class is matched against every attached fragment, and found must reach 3
            // across the three classes.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == tab[0]) {
                    // The fragment's WebView must have last loaded its Api.HTML_PATH constant.
                    assertEquals(tab[1], shadowOf((WebView) f.getView().findViewById(R.id.webView)).getLastLoadedUrl());
                    found++;
                }
            }
        }
        assertEquals(3, found);
        // WebActivity loads the WEB_URL extra exactly as given.
        Intent intent = new Intent(a, WebActivity.class).putExtra(WebActivity.WEB_URL, "http://mall.example/goods.html?id=3");
        WebActivity web = launch(WebActivity.class, intent);
        assertEquals("http://mall.example/goods.html?id=3", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
