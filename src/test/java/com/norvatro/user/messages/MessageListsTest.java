/*
 * Drives the order-reminder and notice screens against the test server: each list opens with a
 * message type fetched from the API, grows by scrolling to its end, and resets with a synthesized
 * pull-down. A row's detail view is then tapped to check the web page it starts. The waits imply
 * pages of 20 rows: the first load shows min(total, 20) rows, the scroll adds the rest, and
 * refresh returns to min(total, 20). open must finish before text or detail, because they read
 * view holders that exist only for laid-out rows.
 */
package com.norvatro.user.messages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvatro.user.AppTestBase;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.activity.reminder.news.NewsActivity;
import com.norvatro.user.activity.reminder.order.OrderReminderActivity;
import com.norvatro.user.net.model.MessageTypeModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The order-reminder and notice lists (first page, pull to refresh, load more, detail row). */
public class MessageListsTest extends AppTestBase {

    @Test
    public void listsPageRefreshLoadMoreAndOpenDetail() {
        signIn("13800000007", "abc123");
        // The first returned type feeds the order reminders (25 rows, two pages) and the second
        // the notices (12 rows, one page).
        List<MessageTypeModel> types = api().getOrderMember().blockingFirst().body().getData();
        RecyclerView orders = open(OrderReminderActivity.class, types.get(0), 25);
        assertEquals("示例商品1", text(orders, 0, R.id.subTitle));
        assertEquals("订单编号:NV100010001", text(orders, 0, R.id.code));
        detail(orders, 1, R.id.llDetail, "http://www.shop.example/order/detail.html?order_sn=NV100010002");
        RecyclerView notices = open(NewsActivity.class, types.get(1), 12);
        assertEquals("系统通知1", text(notices, 0, R.id.tvType));
        detail(notices, 2, R.id.rlDetail, "http://mall.example/notice.html?id=3");
    }

    /** A refused pull-up closes its indicator, and the next pull-up asks for the same page. */
    @Test
    public void aRefusedLoadMoreIsAskedForAgain() {
        signIn("13800000007", "abc123");
        MessageTypeModel type = api().getOrderMember().blockingFirst().body().getData().get(0);
        Activity a = launch(OrderReminderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderReminderActivity.class).putExtra("key_extra_1", type));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Only the next request to this path fails, so the retry below gets a real page.
        server.refuseNext("message/orders", "服务繁忙");
        list.scrollBy(0, 100000);
        waitForToast("服务繁忙");
        // Moving back first lets the next scroll reach the end again, since at the bottom a
        // further scrollBy has no room to move. Reaching 25 rows, that is 20 plus the remaining 5,
        // shows that the second page was fetched again.
        list.scrollBy(0, -500);
        idle();
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
    }

    /** Opens the list, loads more by scrolling to its end, then pulls down to refresh page 1. */
    private RecyclerView open(Class<? extends Activity> screen, MessageTypeModel type, int all) {
        Activity a = launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("key_extra_1", type));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // For 25 rows this waits for 20 and the scroll then loads the last 5; for 12 rows it waits
        // for all 12 and the scroll adds none.
        waitFor(() -> list.getAdapter().getItemCount() == Math.min(all, 20));
        list.scrollBy(0, 100000);
        // isLayoutRequested going false means the new rows are laid out, so
        // findViewHolderForAdapterPosition can return them.
        waitFor(() -> list.getAdapter().getItemCount() == all && !list.isLayoutRequested());
        if (all > 20) {
            list.scrollToPosition(20);
            idle();
            assertEquals("示例商品21", text(list, 20, R.id.subTitle));
        }
        list.scrollToPosition(0);
        idle();
        View refresh = a.findViewById(R.id.refreshLayout);
        // Every event shares one timestamp and an x of 100; the finger goes down at y 50 and drags
        // to 400 before lifting.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // Refresh reloads page 1, so 25 rows drop back to 20 while 12 stay 12.
        waitFor(() -> list.getAdapter().getItemCount() == Math.min(all, 20) && !list.isLayoutRequested());
        return list;
    }

    private static void detail(RecyclerView list, int position, int id, String url) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        Intent web = nextStarted((Activity) list.getContext());
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra(WebActivity.WEB_URL));
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
