package com.norvatro.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.norvatro.user.activity.login.phone.LoginPhoneActivity;
import com.norvatro.user.activity.main.MainActivity;
import com.norvatro.user.util.cache.helper.GYCacheHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.BackendServer;

/**
 * The README's start command: starts the backend stand-in, launches the app's launcher activity in
 * its host (Robolectric, real classes and resources) and saves the screen to target/screen.png.
 * With -Dmobile=<number> it first signs in with that number by SMS code on the login screen.
 * Not a test (surefire skips it unless it is named with -Dtest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("norvatro.server", server.url());
        String mobile = System.getProperty("mobile");
        Activity activity;
        if (mobile == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        } else {
            // Signs in by SMS code as a person would, then shows the screen the login opens.
            GYCacheHelper.savePrivacyDialogAgree();
            Activity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.name)).setText(mobile);
            click(login, R.id.sendCode);
            while (server.lastCode(mobile) == null) {
                idle();
            }
            ((EditText) login.findViewById(R.id.code)).setText(server.lastCode(mobile));
            click(login, R.id.rlSelect);
            click(login, R.id.login);
            Intent next;
            while ((next = shadowOf(login).getNextStartedActivity()) == null) {
                idle();
            }
            activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        }
        for (int i = 0; i < 100; i++) {
            idle();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved to " + png.getAbsolutePath());
        server.stop();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
