/*
 * Robolectric tests of the start screen, WelcomeActivity: its countdown button, the MainActivity
 * it opens and that activity's two tabs, the hardware id stored under external storage, the locks
 * preloaded for a logged-in user, and how the start behaves offline, with storage refused and on
 * back. Each test builds its activities with Robolectric and moves the main looper forward by
 * hand, so the countdown's delayed work runs only when a test idles the looper. The inherited
 * helpers (register, logIn, waitFor, screenshot) and the fields app and cloud set up the user and
 * the backend the start talks to.
 */
package com.renrirel.dorrerio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Button;

import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.WelcomeActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.fragment.PersonalFragment;
import com.renrirel.dorrerio.util.FileUtil;
import com.renrirel.dorrerio.util.UserParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: Welcome counts down into Main; a logged-in start preloads the user's locks. */
public class StartTest extends AppTest {

    @Test
    public void welcomeCountsDownIntoMainWithTwoTabs() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Button enter = welcome.findViewById(R.id.btn_enter);
        screenshot(welcome, "welcome");
        // Each one-second idle runs the countdown's due ticks. After 1 s the label ends in (2s)
        // and after 2 s in (1s). The third second makes Welcome start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(enter.getText().toString().endsWith("(2s)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(enter.getText().toString().endsWith("(1s)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The intent Welcome started is reused below to build MainActivity, so Main gets whatever
        // Welcome put into it.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The start must have stored a 16-character id, and the file DorreRio/TMP.txt under
        // external storage must hold exactly that text.
        String id = UserParam.ReadHardwareID(welcome);
        assertEquals(16, id.length());
        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DorreRio/TMP.txt";
        assertEquals(id, new FileUtil().ReadFile(file));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(main.getString(R.string.main_home_tab), tabs.getCurrentTabTag());
        screenshot(main, "main_home");
        // Idling after the switch lets work posted by the tab change run before the tag and the
        // fragment are checked.
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.main_my_tab), tabs.getCurrentTabTag());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) instanceof PersonalFragment);
        screenshot(main, "main_personal");
    }

    @Test
    public void loggedInStartPreloadsTheUsersLocks() throws Exception {
        // The user is bound to one lock, 000000123456 named Garage, directly through the API. The
        // account id passed is the country code 86 followed by the phone number. error_code must
        // be 0 before logging in.
        register("86", "13900000001", "secret1");
        assertEquals(0, ApiService.newInstance(app).bindFirstDevice("8613900000001", "000000123456", "Garage",
                "", "88888888").execute().body().error_code);
        logIn("86", "13900000001");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The preload completes some time after setup, so the test waits for a non-empty stored
        // list. It then expects exactly the one bound lock.
        waitFor(() -> !UserParam.ReadUserDevicesFirst(welcome).isEmpty());
        List<SmartlockBean> locks = UserParam.ReadUserDevicesFirst(welcome);
        assertEquals(1, locks.size());
        assertEquals("000000123456", locks.get(0).deviceId);
    }

    @Test
    public void aStoredIdIsReadWholePastItsFirstKilobyte() throws Exception {
        // Four characters of 3 UTF-8 bytes each, repeated 100 times, give 1200 bytes. That is more
        // than one 1024-byte block, and the whole string must still come back.
        String id = "门锁编号".repeat(100); // 1200 bytes in UTF-8
        // The file is written before the activity is built, so the id is already stored when the
        // start reads it.
        File file = new File(Environment.getExternalStorageDirectory(), "DorreRio/TMP.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), id.getBytes(StandardCharsets.UTF_8));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(id, UserParam.ReadHardwareID(welcome));
    }

    @Test
    public void startGoesOnWithoutTheNetworkOrWithStorageRefused() {
        logIn("86", "13900000002");
        // With the cloud stopped, the start must still make the enter button visible. The finally
        // restarts the cloud even if the wait fails, so later tests are not left without it.
        cloud.stop();
        WelcomeActivity offline;
        try {
            offline = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitFor(() -> offline.findViewById(R.id.btn_enter).getVisibility() == View.VISIBLE);
        } finally {
            cloud.start(18360);
        }
        // Login state is cleared so that the refused-storage start below does not take the
        // logged-in path.
        UserParam.WriteLoginState(app, false);

        // With WRITE_EXTERNAL_STORAGE denied, Welcome requests permissions. Every permission it
        // asked for is answered as denied under the request's own code, and the activity must then
        // finish.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity refused = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String[] asked = shadowOf(refused).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        refused.onRequestPermissionsResult(shadowOf(refused).getLastRequestedPermission().requestCode, asked, answers);
        waitFor(refused::isFinishing);
    }

    @Test
    public void backDuringTheCountdownOpensNothing() {
        // The controller is kept so the activity can be paused, stopped and destroyed after back.
        // Back comes 1 s into the 3 s countdown and 3 more seconds are then idled, yet no activity
        // may have been started.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        welcome.get().onBackPressed();
        welcome.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }
}
