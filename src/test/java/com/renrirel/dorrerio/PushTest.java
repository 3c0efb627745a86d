/*
 * Checks that the push alias follows the login state and how an alarm push is shown. The tests
 * call JPushInterface's alias and delivery methods directly and advance the main looper by exact
 * amounts to reach timed steps. The alias is expected to be the dial code plus phone after a
 * login, and null after a logout or a logged-out start. With the app in front, an alarm message
 * opens one dialog on the front activity, and alarms delivered while it shows add none. With the
 * process marked cached, an alarm posts a system notification instead. hasText and clickText find
 * a TextView in a view tree by exact text.
 */
package com.renrirel.dorrerio;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.account.LoginAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the account alias follows the login; an alarm shows one dialog in front, a notification behind. */
public class PushTest extends AppTest {

    @Test
    public void loggedInStartSetsTheAliasAfterTwoSeconds() {
        // The alias is cleared first, so the null check reflects only this start.
        JPushInterface.deleteAlias(app, 1);
        logIn("86", "13900001201");
        // Idling 1990 ms and then 10 more puts the alias step at the 2000 ms mark: still null just
        // before, set just after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertNull(JPushInterface.getAlias());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("8613900001201", JPushInterface.getAlias());
    }

    @Test
    public void aliasIsSetAtLoginAndClearedAtLogout() {
        // An alias left over from an earlier run must be deleted by a logged-out start within two
        // seconds.
        JPushInterface.setAlias(app, 1, "left from an earlier run");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(JPushInterface.getAlias()); // logged-out start deletes it

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tab 1 is the Personal tab, and idling lets its fragment inflate before the account row
        // is clicked.
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.userAccount).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class, next).setup().get();
        // substring(1) drops the leading character of the displayed code, so the account is
        // registered under the dial code the login form will send.
        String region = ((TextView) login.findViewById(R.id.tv_conutry_code)).getText().toString().substring(1);
        register(region, "13900001202", "push12");
        ((EditText) login.findViewById(R.id.et_user)).setText("13900001202");
        ((EditText) login.findViewById(R.id.et_password)).setText("push12");
        login.findViewById(R.id.btnLogin).performClick();
        // After a login through the form, the alias becomes dial code plus phone.
        waitFor(() -> (region + "13900001202").equals(JPushInterface.getAlias()));

        main.findViewById(R.id.btnLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout asks for confirmation, and clickText presses the button carrying the confirm
        // text.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.confirm_text)));
        // The 500 ms idle lets the delayed part of the logout run before waiting for the alias to
        // clear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> JPushInterface.getAlias() == null);
    }

    @Test
    public void alarmInFrontShowsOneDialogAtATime() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.userAccount).performClick();
        // LoginAccountActivity is built after MainActivity, so it is the front activity when the
        // alarm arrives.
        LoginAccountActivity front = Robolectric.buildActivity(LoginAccountActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        JPushInterface.deliverMessage(app, "alarm", "Front door forced");
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(1, shown.size());
        Dialog dialog = shown.get(0);
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the activity, and its base context is expected to be the
        // front screen rather than MainActivity.
        assertSame(front, ((ContextWrapper) dialog.getContext()).getBaseContext());
        View window = dialog.getWindow().getDecorView();
        assertTrue(hasText(window, main.getString(R.string.alarm_trip)));
        assertTrue(hasText(window, "Front door forced"));

        JPushInterface.deliverNotification(app, "alarm", "Back door forced");
        JPushInterface.deliverMessage(app, "alarm", "Window forced");
        shadowOf(Looper.getMainLooper()).idle();
        // A notification and a second message delivered while the dialog shows add no dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Confirm dismisses the dialog. getShownDialogs keeps dialogs already dismissed, so a
        // count of 2 means the later alarm opened exactly one new dialog.
        assertTrue(clickText(window, main.getString(R.string.confirm_text)));
        assertFalse(dialog.isShowing());
        JPushInterface.deliverNotification(app, "alarm", "Garage forced");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Garage forced"));
    }

    @Test
    public void alarmInBackgroundPostsANotification() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // A cached importance for this app's own process makes it look as if it is in the
        // background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        JPushInterface.deliverMessage(app, "alarm", "Front door forced");
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification takes alarm_trip as its title and a fixed text, and tapping it opens
        // MainActivity.
        assertEquals(app.getString(R.string.alarm_trip), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("报警通知", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        JPushInterface.deliverNotification(app, "alarm", "Back door forced"); // the SDK showed it already
        shadowOf(Looper.getMainLooper()).idle();
        // A delivered notification adds no second notification and opens no dialog in the
        // background.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    /**
     * Unlike LockBase.shows, this skips the isShown check, so hidden views also match.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static boolean clickText(View v, String text) {
        // The result is performClick's, which is true only when a click listener ran.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
