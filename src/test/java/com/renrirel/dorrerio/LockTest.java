/*
 * Drives first-generation lock flows end to end under Robolectric. Accounts, bindings and shares
 * are created directly through ApiService, and then Home's cards, the lock screen and its settings
 * screen are driven by clicks. Each result is checked on screen and also where it is kept: the
 * cloud detail, the locally stored device list, or the parameters the lock reports through
 * Request. The helpers settings and edit chain screens the same way. They take the intent a click
 * started, build the next activity from it and hand its result back with receiveResult. Each test
 * uses its own phone numbers and lock ids, and waits on a visible condition with waitFor before it
 * asserts.
 */
package com.renrirel.dorrerio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.byl.testdate.widget.WheelView;
import com.project.Volumegate.Request;
import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.device.EditActivity;
import com.renrirel.dorrerio.activity.device.SmartlockActivity;
import com.renrirel.dorrerio.activity.device.SmartlockSettingActivity;
import com.renrirel.dorrerio.activity.device.WifiListActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.bean.MessageEvent;
import com.renrirel.dorrerio.util.UserParam;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-generation locks (issue 9): Home's lock cards, lock login, the lock screen and its settings. */
public class LockTest extends LockBase {

    /**
     * Opens the settings screen from the lock screen's set button and returns it once it has
     * loaded the lock's detail.
     */
    private static SmartlockSettingActivity settings(SmartlockActivity lock, String lockId) {
        lock.findViewById(R.id.tv_set).performClick();
        // Only create() runs here, so the next click reaches the screen before start and resume
        // have run; the remaining lifecycle steps follow on the next line.
        ActivityController<SmartlockSettingActivity> c = Robolectric.buildActivity(SmartlockSettingActivity.class,
                shadowOf(lock).getNextStartedActivity()).create();
        c.get().findViewById(R.id.setting_beep_param_switchBtn).performClick(); // before the detail is in: nothing to change
        SmartlockSettingActivity set = c.start().postCreate(null).resume().visible().get();
        // The id row showing lockId is taken as the sign that the detail has arrived, so later
        // edits act on loaded values and not on an empty form.
        waitFor(() -> text(set, R.id.setting_device_param_id_value).equals(lockId));
        return set;
    }

    /** Changes one value of the settings through EditActivity. */
    private static void edit(SmartlockSettingActivity set, int row, String value) {
        set.findViewById(row).performClick();
        // The row starts EditActivity for a result; the same pending request supplies the intent
        // used to build EditActivity and to route its result back.
        IntentForResult r = shadowOf(set).getNextStartedActivityForResult();
        EditActivity e = Robolectric.buildActivity(EditActivity.class, r.intent).setup().get();
        ((EditText) e.findViewById(R.id.edit_name_text)).setText(value);
        e.findViewById(R.id.tv_save).performClick();
        // Save has to finish EditActivity before its result code and result intent are read.
        assertTrue(e.isFinishing());
        // receiveResult delivers the result to the settings screen's onActivityResult as the
        // system would, finding the request code from the original request intent.
        shadowOf(set).receiveResult(r.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    @Test
    public void homeShowsOwnedAndSharedLocksAndRenamesAndUnbindsOwnedOnes() throws Exception {
        // The first user owns Garage; a second account binds Shop and shares it with the first, so
        // Home should list two cards with the owned one first.
        user("13911100001", "000000900001", PWD);
        register("86", "13911100002", "secret1");
        bind("8613911100002", "000000900002", "Shop", PWD);
        assertEquals(0, ApiService.newInstance().shareFirstDevice("8613911100002", "8613911100001", "000000900002").execute().body().error_code);
        MainActivity main = openHome(2);
        assertEquals("Garage", name(main, 0));
        // The share_status badge is hidden on the owned card and shown on the shared one.
        assertEquals(View.INVISIBLE, card(main, 0).findViewById(R.id.share_status).getVisibility());
        assertEquals("Shop", name(main, 1));
        assertEquals(View.VISIBLE, card(main, 1).findViewById(R.id.share_status).getVisibility());

        // A long press on the shared card opens no popup, so only owned locks offer rename and
        // unbind.
        card(main, 1).performLongClick();
        assertNull(shadowOf(app).getLatestPopupWindow());
        card(main, 0).performLongClick();
        // The top popup button opens the rename input; the card is awaited first, then the cloud
        // list is read to confirm the new name reached it too.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_ios9_btn_top).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_text)).setText("Garage East");
        input.findViewById(R.id.dialog_input_confirm).performClick();
        waitFor(() -> name(main, 0).equals("Garage East"));
        assertEquals("Garage East", ApiService.newInstance().GetFirstDevices("8613911100001").execute().body().data.get(0).name);

        card(main, 0).performLongClick();
        // The bottom button asks to unbind, and the dialog_confirm_negative button carries it out,
        // as the card count dropping to one shows.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_ios9_btn_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_negative).performClick();
        waitFor(() -> cards(main) == 1);
        // With Garage gone, the shared Shop card moves to position 0.
        assertEquals("Shop", name(main, 0));
    }

    @Test
    public void tappingALockLogsInOpensTheLockScreenAndStoresTheDetail() throws Exception {
        // A one-lock user: tapping the card runs the lock login before SmartlockActivity is
        // started.
        user("13911100003", "000000900003", PWD);
        MainActivity main = openHome(1);
        SmartlockActivity lock = logInTo(main);
        assertEquals("Garage", text(lock, R.id.smart_lock_title));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.tv_set).getVisibility());
        // After the login, connectType is expected to read 1 both in the device list UserParam
        // keeps on the phone and in the detail the cloud keeps, so the login writes the detail
        // back.
        waitFor(() -> UserParam.ReadUserDevicesFirst(main).get(0).connectType == 1);
        assertEquals(1, detail("000000900003").connectType);
    }

    @Test
    public void aLockStillOpensAfterReloadsThatCannotReachTheCloud() throws Exception {
        user("13911100031", "000000900031", PWD);
        MainActivity main = openHome(1);
        // With the cloud server stopped, Home's two reload paths, a resume and an update_device
        // event, must leave the cached card in place.
        cloud.stop();
        try {
            home.pause().resume(); // Home reloads its locks
            EventBus.getDefault().post(new MessageEvent("update_device", "")); // as after half a minute away
            // The sleep gives the failing requests time to come back, and idling the main looper
            // then runs their callbacks.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // In the finally block, so the server is restarted even if a step above throws and
            // other tests still reach it.
            cloud.start(18360);
        }
        // The card keeps the name loaded before the outage, and logInTo shows that tapping it
        // works once the cloud is back.
        assertEquals("Garage", name(main, 0));
        logInTo(main);
    }

    @Test
    public void aWrongLockPasswordIsRefusedAndFiveLockTheLoginOut() throws Exception {
        register("86", "13911100014", "secret1"); // owner of a lock whose detail holds a wrong password
        bind("8613911100014", "000000900004", "Garage", "12345678");
        register("86", "13911100004", "secret1");
        ApiService.newInstance().shareFirstDevice("8613911100014", "8613911100004", "000000900004").execute();
        logIn("86", "13911100004");
        MainActivity main = openHome(1);
        // Each tap waits for the wrong-password HUD before the next, so all five failures are
        // counted; the sixth tap then shows the locked-out message.
        for (int i = 0; i < 5; i++) {
            card(main, 0).performClick();
            waitFor(() -> shows(main, main.getString(R.string.password_wrong)));
        }
        card(main, 0).performClick();
        waitFor(() -> shows(main, main.getString(R.string.Toast_device_is_locked)));
        // No screen was started by any of the six taps.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aLockThatDoesNotAnswerFailsToConnectAndFromTheThirdTimeInADialog() throws Exception {
        // Shared locks: a login to an owned one stores the detail, and the reply closes the message shown.
        register("86", "13911100019", "secret1");
        register("86", "13911100009", "secret1");
        for (String lock : new String[]{"000000900009", "000000900010"}) {
            // The id's last digit picks the name: the lock ending in 9 is Garage and the one
            // ending in 10 is Cellar.
            bind("8613911100019", lock, lock.endsWith("9") ? "Garage" : "Cellar", PWD);
            ApiService.newInstance().shareFirstDevice("8613911100019", "8613911100009", lock).execute();
        }
        // Request.Unplug is called for Cellar, which is then expected not to answer.
        Request.Unplug("000000900010");
        logIn("86", "13911100009");
        MainActivity main = openHome(2);
        assertEquals("Cellar", name(main, 1));
        logInTo(main); // a login that succeeds counts the failures from 0 again
        // The first two failed taps show only the connection-failure HUD and no alert; the third
        // shows the remote-failure alert dialog.
        for (int i = 0; i < 2; i++) {
            card(main, 1).performClick();
            waitFor(() -> shows(main, main.getString(R.string.Toast_Connection_failure)));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        card(main, 1).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.Toast_Remote_connection_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // logInTo already took Garage's start intent, so null here means none of Cellar's taps
        // opened the lock screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theLockScreenRunsTheDoorAndPollsItsStatus() throws Exception {
        user("13911100005", "000000900005", PWD);
        SmartlockActivity lock = logInTo(openHome(1));
        TextView status = lock.findViewById(R.id.smartlock_status_tv);
        // The first poll is expected to report the door closed to the limit before any button is
        // pressed.
        waitFor(() -> status.getText().toString().equals(lock.getString(R.string.Status_Close_to_the_limit)));
        // The three arrays are index-aligned: button i should bring status i and icon i. Stop
        // keeps the open icon, because the door was last opening.
        int[] buttons = {R.id.smartlock_open_btn, R.id.smartlock_stop_btn, R.id.smartlock_close_btn};
        int[] states = {R.string.Status_Open_to_the_limit, R.string.Status_Paused, R.string.Status_Close_to_the_limit};
        int[] icons = {R.mipmap.smartlock_open, R.mipmap.smartlock_open, R.mipmap.smartlock_close};
        for (int i = 0; i < 3; i++) {
            // Waiting for the toast count to rise past the count taken before the click keeps an
            // earlier toast from passing as this reply.
            int toasts = ShadowToast.shownToastCount();
            lock.findViewById(buttons[i]).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(lock.getString(R.string.Successful_operation), ShadowToast.getTextOfLatestToast());
            String state = lock.getString(states[i]);
            waitFor(() -> status.getText().toString().equals(state));
            assertEquals(icons[i], shadowOf(((ImageView) lock.findViewById(R.id.smartlock_icon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(lock.getColor(R.color.black), status.getCurrentTextColor());
        // One open and one close press give the counters 1 and 1, with no break recorded.
        assertEquals("1", text(lock, R.id.open_door_time));
        assertEquals("1", text(lock, R.id.close_door_time));
        assertEquals("0", text(lock, R.id.break_door_time));

        // a dialog over the screen pauses it without a stop: the status poll stays one chain
        ActivityController<SmartlockActivity> again = Robolectric.buildActivity(SmartlockActivity.class, lock.getIntent()).setup();
        // A second lock screen is paused and resumed without a stop. Its "runnable" field is then
        // counted in the main looper's queue by walking the message chain through the fields
        // mMessages and next.
        again.pause().resume();
        Runnable poll = ReflectionHelpers.getField(again.get(), "runnable");
        int queued = 0;
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() == poll) queued++;
        }
        // Exactly one queued poll means the resume did not start a second chain.
        assertEquals(1, queued);
    }

    @Test
    public void openWhileLockedAsksToUnlockFirst() throws Exception {
        user("13911100006", "000000900006", PWD);
        SmartlockActivity lock = logInTo(openHome(1));
        TextView status = lock.findViewById(R.id.smartlock_status_tv);
        waitFor(() -> status.getText().length() > 0); // a button right after a poll: both share the screen's request
        // The lock button is sent first, and its toast is awaited so the open press meets a lock
        // that is already locked.
        lock.findViewById(R.id.smartlock_lock_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        lock.findViewById(R.id.smartlock_open_btn).performClick();
        // Opening while locked shows the Unlock_first message, and the next poll reports Locked in
        // red.
        waitFor(() -> shows(lock, lock.getString(R.string.Unlock_first)));
        waitFor(() -> status.getText().toString().equals(lock.getString(R.string.Status_Locked)));
        assertEquals(lock.getColor(R.color.red), status.getCurrentTextColor());
    }

    @Test
    public void settingsEditSaveToTheLockAndTheCloudAndRestart() throws Exception {
        String id = "000000900007";
        user("13911100007", id, PWD);
        SmartlockSettingActivity set = settings(logInTo(openHome(1)), id);
        // Each edit goes through EditActivity and must show at once on its settings row before
        // Save is pressed.
        edit(set, R.id.setting_service_param_ip_layout, "198.51.100.7");
        assertEquals("198.51.100.7", text(set, R.id.setting_service_param_ip_value));
        edit(set, R.id.setting_wifi_param_psd_layout, "wifipass1");

        set.findViewById(R.id.setting_wifi_param_ssid_layout).performClick();
        IntentForResult r = shadowOf(set).getNextStartedActivityForResult();
        ActivityController<WifiListActivity> c = Robolectric.buildActivity(WifiListActivity.class, r.intent);
        // The scan result is set on the WifiManager shadow before setup(), so the list holds
        // exactly this network when the screen builds it; clicking position 0 picks HomeNet.
        ScanResult seen = new ScanResult();
        seen.SSID = "HomeNet";
        shadowOf((WifiManager) c.get().getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(seen));
        WifiListActivity wifi = c.setup().get();
        ((ListView) wifi.findViewById(R.id.edit_ssid_et_listview)).performItemClick(null, 0, 0);
        assertTrue(wifi.isFinishing());
        shadowOf(set).receiveResult(r.intent, shadowOf(wifi).getResultCode(), shadowOf(wifi).getResultIntent());
        assertEquals("HomeNet", text(set, R.id.setting_wifi_param_ssid_value));

        // The beep switch turns on here, and the start-hour wheel set to item 7 shows as "07:00"
        // and reaches the lock as B_STIME "7".
        set.findViewById(R.id.setting_beep_param_switchBtn).performClick();
        assertEquals(set.getString(R.string.on), text(set, R.id.setting_beep_param_enable_value));
        set.findViewById(R.id.setting_beep_param_stime_layout).performClick();
        Dialog hours = ShadowDialog.getLatestDialog();
        ((WheelView) hours.findViewById(R.id.hour)).setCurrentItem(7);
        hours.findViewById(R.id.set).performClick();
        assertEquals("07:00", text(set, R.id.setting_beep_param_stime_value));
        set.findViewById(R.id.setting_closedoor_param_switchBtn).performClick();

        // Restart is confirmed through the same negative-id dialog button used for unbinding, and
        // success shows as a HUD message.
        set.findViewById(R.id.setting_restart_param_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_negative).performClick();
        waitFor(() -> shows(set, set.getString(R.string.Restart_device_successfully)));

        set.findViewById(R.id.tv_save).performClick();
        // Save is awaited through the local device list; then the lock's parameters, read with the
        // same arguments as the next test uses, and the cloud detail must both carry every edit.
        waitFor(() -> "HomeNet".equals(UserParam.ReadUserDevicesFirst(set).get(0).wifiSSID));
        Map<String, String> p = Request.GetParams(id, "ABCDEF123456", PWD);
        assertEquals("HomeNet", p.get("SSID"));
        assertEquals("wifipass1", p.get("WIFIPASSWD"));
        assertEquals("198.51.100.7", p.get("SERVERIP"));
        assertEquals("1", p.get("BEEPSOUND"));
        assertEquals("7", p.get("B_STIME"));
        assertEquals("1", p.get("AUTOCLOSE"));
        assertEquals("HomeNet", detail(id).wifiSSID);
        // Once everything is saved, the settings screen finishes with RESULT_OK.
        waitFor(set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
    }

    @Test
    public void aChangedLockPasswordIsSavedAndTheNextLoginUsesIt() throws Exception {
        String id = "000000900008";
        user("13911100008", id, PWD);
        MainActivity main = openHome(1);
        SmartlockSettingActivity set = settings(logInTo(main), id);
        edit(set, R.id.setting_psd_param_layout, "24681357");
        set.findViewById(R.id.tv_save).performClick();
        // The new password reaching the cloud detail shows Save completed. Reading the lock's
        // parameters with the old PWD is then expected to give RESULT "-1".
        waitFor(() -> "24681357".equals(detail(id).password));
        assertEquals("-1", Request.GetParams(id, "ABCDEF123456", PWD).get("RESULT"));

        // A one-element array lets the anonymous observer set the flag. The observer is registered
        // before the resume so the reload's data change is caught.
        boolean[] reloaded = {false};
        ((RecyclerView) main.findViewById(R.id.smarthome_listview)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    public void onChanged() { reloaded[0] = true; }
                });
        home.pause().resume(); // back on Home, which reloads the locks
        waitFor(() -> reloaded[0]);
        // A lock login after the reload must succeed with the changed password.
        logInTo(main);
    }
}
