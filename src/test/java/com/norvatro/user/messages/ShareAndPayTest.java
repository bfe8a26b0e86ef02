/*
 * Exercises the sharing and payment screens in Robolectric. The poster and store-QR screens get a
 * ShareModel parsed from short JSON strings, while the pay-result and WeChat entry screens get
 * intents shaped like replies from the WeChat app, built by fromWeChat. Images come from the test
 * server, so each image check waits for a drawable to appear. For the pay test this instance is
 * registered with EventBus so onPay records each PaySuccess flag. Delayed finishes and follow-up
 * screens are reached by advancing the main looper clock with idleFor.
 */
package com.norvatro.user.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvatro.user.AppTestBase;
import com.norvatro.user.R;
import com.norvatro.user.activity.h5.ShareModel;
import com.norvatro.user.activity.h5.WebActivity;
import com.norvatro.user.activity.main.MainActivity;
import com.norvatro.user.activity.pay.PaySuccessActivity;
import com.norvatro.user.activity.post.PostActivity;
import com.norvatro.user.activity.scan.ScanCodeActivity;
import com.norvatro.user.net.event.PaySuccess;
import com.norvatro.user.net.v2.Api;
import com.norvatro.user.util.Constans;
import com.norvatro.user.util.SharedPrefsUtils;
import com.norvatro.user.wxapi.WXEntryActivity;
import com.norvatro.user.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Poster, store QR, WeChat pay result, pay-success page, WeChat entry replies. */
public class ShareAndPayTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in posting order by onPay, only while this test object is registered with the default
     * EventBus.
     */
    private final List<Boolean> payResults = new ArrayList<>();

    @Subscribe
    public void onPay(PaySuccess event) {
        payResults.add(event.isSuccess());
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by the given span, running tasks posted with a delay up
        // to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent share(Class<?> screen, String json) {
        // The JSON uses unquoted names and single quotes, which Gson's lenient parsing accepts;
        // fields absent from the JSON are not set from it.
        return new Intent(app, screen).putExtra("key_extra_1", new Gson().fromJson(json, ShareModel.class));
    }

    /** A reply from the WeChat app, as its SDK's handleIntent reads it. */
    private Intent fromWeChat(Class<?> screen, BaseResp resp) {
        Bundle b = new Bundle();
        // toBundle puts the reply's own fields, errCode included, into the bundle; the keys that
        // follow sit beside them in the same extras.
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        b.putString("_mmessage_content", "weixin://sendresp");
        b.putInt("_mmessage_sdkVersion", Build.SDK_INT);
        b.putString("_mmessage_appPackage", "com.tencent.mm");
        // These bytes are made from the same content string, SDK version and package name stored
        // above, so the three must change together.
        b.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.b.a("weixin://sendresp", Build.SDK_INT, "com.tencent.mm"));
        return new Intent(app, screen).putExtras(b);
    }

    /** Host part: Robolectric's legacy ImageDecoder lacks the SDK 35 file entry that insertImage uses. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation(minSdk = 34)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src)
                throws IOException {
            // The descriptor is read as a stream and handed to the parent shadow's stream-based
            // nCreate, together with a new byte buffer.
            return nCreate(new FileInputStream(fd), new byte[16384], animated, src);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void posterShowsTheImageOrTheCardAndSavesToTheGallery() throws Exception {
        String img = server.url() + "uploads/goods.png";
        // With a poster URL, the card layout rlContent is hidden and the image is loaded into the
        // poster view.
        PostActivity withPoster = launch(PostActivity.class, share(PostActivity.class, "{poster:'" + img + "'}"));
        ImageView poster = withPoster.findViewById(R.id.poster);
        assertEquals(View.GONE, withPoster.findViewById(R.id.rlContent).getVisibility());
        waitFor(() -> poster.getDrawable() != null);

        // Without a poster the card is shown instead: the poster view is gone and the store name,
        // icon, QR and logo fill the card.
        PostActivity card = launch(PostActivity.class, share(PostActivity.class,
                "{icon:'" + img + "',qr:'" + img + "',storelogo:'" + img + "',storename:'示例门店'}"));
        assertEquals(View.GONE, card.findViewById(R.id.poster).getVisibility());
        assertEquals("示例门店", ((TextView) card.findViewById(R.id.name)).getText().toString());
        ImageView qr = card.findViewById(R.id.qr);
        waitFor(() -> qr.getDrawable() != null);
        card.findViewById(R.id.save).performClick();
        waitForToast("已经保存到相册");
        // The save writes exactly one image file under Constans.postPath, and its decoded height
        // equals the card's on-screen height, so the bitmap is drawn from that layout.
        File[] saved = new File(Constans.postPath).listFiles();
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        assertEquals(card.findViewById(R.id.rlContent).getHeight(),
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getHeight());
        // The same file is also inserted into the shared image gallery, with the file's name as
        // its display name.
        ShadowContentResolver.InsertStatement gallery = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getUri());
        assertEquals(saved[0].getName(), gallery.getContentValues().get(MediaStore.MediaColumns.DISPLAY_NAME));
        // The screen closes itself after a delay, and 500 ms of looper time is enough for it to be
        // finishing.
        idleFor(500);
        assertTrue(card.isFinishing());
    }

    @Test
    public void storeQrShowsCodeAndNameAndCloses() {
        String img = server.url() + "uploads/goods.png";
        ScanCodeActivity a = launch(ScanCodeActivity.class, share(ScanCodeActivity.class,
                "{qr:'" + img + "',storename:'示例门店(徐家汇)'}"));
        assertEquals("示例门店(徐家汇)", ((TextView) a.findViewById(R.id.name)).getText().toString());
        waitFor(() -> ((ImageView) a.findViewById(R.id.qr)).getDrawable() != null);
        a.findViewById(R.id.close).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void weChatPayResultPostsReportsExchangeAndOpensPaySuccess() {
        signIn("13800000017", "abc123");
        // The pay-result screen reads the order number and the exchange details from these
        // preferences; store_id, exchange_id, goods_id and order_count reappear in the two server
        // records asserted below.
        SharedPrefsUtils.setStringPreference(app, "order_sn", "NV100010003");
        SharedPrefsUtils.setStringPreference(app, "EXCHANGE_PAY_MODEL", "{type:2,exchanges:'1',store_id:'3',"
                + "exchange_id:'9',order_id:'NV100010003',goods_id:'8888',order_count:'2'}");
        EventBus.getDefault().register(this);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled payment finishes the screen within 200 ms and starts nothing, but it still
        // posts a PaySuccess event carrying false.
        Activity failed = launch(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, resp));
        idleFor(200);
        assertTrue(failed.isFinishing());
        assertNull(nextStarted(failed));
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Activity paid = launch(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, resp));
        // Unregistering here works only because both events were posted during the launches;
        // payResults is checked next with no idling.
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList(false, true), payResults);
        // A reply with errCode 0 must yield one order record and one order-log record. The log
        // carries user_id 10001 and the order number, and the order record carries today's local
        // date as yyyy-MM-dd.
        waitFor(() -> server.orderData().size() == 1 && server.orderLogData().size() == 1);
        assertEquals(map("store_id", "3", "exchange_id", "9", "user_id", "10001", "order_sn", "NV100010003",
                "goods_id", "8888"), server.orderLogData().get(0));
        assertEquals(map("order_count", "2", "exchange_id", "9", "goods_id", "8888",
                "day", new SimpleDateFormat("yyyy-MM-dd").format(new Date())), server.orderData().get(0));
        // PaySuccessActivity starts only after a further delay, carrying the pay-success URL for
        // the stored order number.
        idleFor(200);
        Intent next = nextStarted(paid);
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Api.HTML_PATH.paySuccessUrl("NV100010003"), next.getStringExtra("key_extra_1"));
    }

    @Test
    public void paySuccessGoesHomeOrToTheOrder() {
        String url = Api.HTML_PATH.paySuccessUrl("NV100010003");
        PaySuccessActivity a = launch(PaySuccessActivity.class, new Intent(app, PaySuccessActivity.class)
                .putExtra("key_extra_1", url));
        a.findViewById(R.id.backMain).performClick();
        idle();
        Intent main = nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Comparing the whole flag word means CLEAR_TOP is the only flag set on the home intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        a.findViewById(R.id.checkOrder).performClick();
        idle();
        Intent web = nextStarted(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra(WebActivity.WEB_URL));
    }

    @Test
    public void weChatEntryRepliesOpenThePayPageOrShowTheirToasts() {
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.extMsg = "NV100010003";
        // A mini-program reply with an order number in extMsg finishes the screen and opens the
        // web page at that order's pay-success URL.
        Activity a = launch(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, mini));
        assertTrue(a.isFinishing());
        Intent web = nextStarted(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Api.HTML_PATH.paySuccessUrl("NV100010003"), web.getStringExtra(WebActivity.WEB_URL));
        // Entry i of replies, codes and toasts belong together, so the three arrays must keep the
        // same length and order. The codes follow BaseResp.ErrCode: 0 OK, -2 user cancel, -3 sent
        // failed, -4 auth denied. Each reply must raise its toast and start no screen; for
        // example, a SendMessageToWX reply with -2 raises the third toast. A mini-program reply
        // with this extMsg, or with none, gets the same toast either way.
        mini.extMsg = "失败";
        BaseResp[] replies = {mini, new SendMessageToWX.Resp(), new SendMessageToWX.Resp(), new SendMessageToWX.Resp(),
                new SendMessageToWX.Resp(), new SendAuth.Resp(), new SendAuth.Resp(), new WXLaunchMiniProgram.Resp()};
        int[] codes = {0, 0, -2, -4, -3, -4, -2, 0};
        String[] toasts = {"支付失败", "分享成功", "取消分享", "分享被拒绝", "发送返回", "微信授权出错", "取消登录", "支付失败"};
        for (int i = 0; i < replies.length; i++) {
            replies[i].errCode = codes[i];
            a = launch(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, replies[i]));
            waitForToast(toasts[i]);
            assertNull(nextStarted(a));
        }
    }
}
