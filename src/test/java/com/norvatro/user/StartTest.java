/*
 * Starts MainActivity under Robolectric against a new BackendServer and checks the privacy consent
 * that a fresh install shows: refusing it twice finishes the activity, while agreeing removes the
 * dialog, shows a five-page pager and is kept for the next launch. setUp gives the app the
 * server's url through the norvatro.server property before any screen is built. start() records
 * each controller in started, so tearDown can take every activity through pause, stop and destroy
 * before the server stops. No consent is saved beforehand, so each test expects the dialog on its
 * first launch.
 */
package com.norvatro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.norvatro.user.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/** The start: consent on a fresh install, then MainActivity's five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Replaced in every setUp and stopped in tearDown, only after the activities have been
     * destroyed.
     */
    private BackendServer server;
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        // Set before start() builds MainActivity, so the screen's requests go to this server.
        System.setProperty("norvatro.server", server.url());
    }

    @After
    public void tearDown() {
        // Drains queued main-looper tasks before the activities are taken down.
        idle();
        for (ActivityController<MainActivity> controller : started) {
            // Each activity finishes its life here, so none is left resumed when the next test
            // starts.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private MainActivity start() {
        // setup() runs create, start, resume and visible; the idle that follows lets tasks posted
        // during those steps run before the test looks at the screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment consent(MainActivity activity) {
        // Finds the consent dialog by its fragment tag; this returns null once the dialog has been
        // dismissed and removed, which the agree test checks.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy");
    }

    @Test
    public void refusingTwiceClosesTheApp() {
        MainActivity activity = start();
        DialogFragment dialog = consent(activity);
        assertTrue(dialog.getDialog().isShowing());
        // The first refusal leaves the screen open and shows a second dialog, taken here as the
        // latest dialog shown.
        dialog.getDialog().findViewById(R.id.tv_privacy_refuse).performClick();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.tv_privacy_again_exit).performClick();
        idle();
        // Refusing from that second dialog finishes MainActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeingShowsTheTabsAndIsRemembered() {
        MainActivity activity = start();
        consent(activity).getDialog().findViewById(R.id.tv_privacy_agree).performClick();
        idle();
        assertNull(consent(activity));
        ViewPager pager = activity.findViewById(R.id.vp_2);
        // The adapter has five pages with the first selected, its title checked, and the
        // message-count badge hidden.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("首页", pager.getAdapter().getPageTitle(0));
        assertEquals(View.GONE, activity.findViewById(R.id.tvMsgNum).getVisibility());
        assertFalse(activity.isFinishing());

        // A second launch in the same test shows no consent dialog, so the agreement outlives the
        // first activity instance.
        MainActivity second = start();
        assertNull(consent(second));
        assertEquals(5, ((ViewPager) second.findViewById(R.id.vp_2)).getAdapter().getCount());
    }
}
