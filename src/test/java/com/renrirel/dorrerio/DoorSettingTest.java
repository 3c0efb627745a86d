/*
 * Drives a door's Settings flow end to end under Robolectric, checking each screen against
 * DoorDevice state, stored UserParam devices and the server. Each test gives a fresh account a
 * door through WDApiImpl, opens Home, taps into the door screen and then opens Settings. Helpers
 * keep the current door, owner, door id, Main and door screen in fields. ownDoor must therefore
 * run before share, schedule or openDoor, and openDoor must run before settings(doorScreen).
 * Screens are never launched directly: next and pick rebuild each one from the intent the previous
 * screen started, and pick passes the picker's result back.
 */
package com.renrirel.dorrerio;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.byl.testdate.widget.WheelView;
import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.device.*;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.bean.AddNewDevicePara;
import com.renrirel.dorrerio.util.UserParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;

import server.DoorDevice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: a door's settings, phone users, records, Wi-Fi change and reset, from Home → door → Settings. */
public class DoorSettingTest extends DoorTestBase {
    /**
     * Set by ownDoor and read by later helpers and assertions in the same test.
     */
    DoorDevice.Door d;
    String owner, doorId;
    /**
     * Set by openDoor; the Wi-Fi test asserts it is still running after the Wi-Fi screens finish.
     */
    MainActivity main;
    DeviceDoorActivity doorScreen;

    @Test
    public void settingsShowWhatTheDoorKeeps() throws Exception {
        ownDoor("11", "HomeNet");
        // A friend is added and shared with, so the phone users row is expected to read 2,
        // counting the owner.
        share("12", "Ann");
        d.remoteNum = 3;
        // Alarm runs Mon and Wed from 08:30 to 18:05 and reads back as week1、week3 with
        // zero-padded times; listing all seven days for Autoopen collapses to the every-day
        // string.
        schedule("Alarm", 8, 30, 18, 5, "Mon", "Wed");
        schedule("Autoopen", 7, 15, 0, 0, "Mon", "Tue", "Wed", "Thur", "Fri", "Sat", "Sun");
        DeviceSettingActivity s = settings(openDoor());
        // Waits until the share count reads 2 before reading the other rows.
        waitFor(() -> detail(s, R.id.shareNum_para).equals("2"));
        screenshot(s, "door_settings");
        assertEquals(doorId + " 3 HomeNet", detail(s, R.id.device_id_para) + " " + detail(s, R.id.remoteNum_para) + " " + detail(s, R.id.wifi_ssid_para));
        assertEquals(s.getString(R.string.selectweek_week1) + "、" + s.getString(R.string.selectweek_week3), detail(s, R.id.siren_week_para));
        assertEquals("08:30-18:05", detail(s, R.id.siren_start_para) + "-" + detail(s, R.id.siren_end_para));
        assertEquals(s.getString(R.string.selectweek_every_day), detail(s, R.id.autoOpen_week_para));
        assertEquals("07:15", detail(s, R.id.autoOpen_startTime_para));
        // Autoclose keeps its default Off here, and the screen hides its week row.
        assertEquals(View.GONE, s.findViewById(R.id.autoClose_week_para).getVisibility());
    }

    @Test
    public void changedSchedulesAreSavedAndReadBack() throws Exception {
        ownDoor("21", "");
        // With Endhour removed, the screen must load and save a setting that has no end hour; the
        // end time is later set and saved as 22.
        d.getSetting(0, "Autoclose").remove("Endhour"); // the door reports no end time
        DeviceSettingActivity s = loaded(settings(openDoor()));
        // Turning Autoclose on and saving with no days picked is refused with a prompt, and the
        // door's Enable stays Off.
        s.findViewById(R.id.auto_close_para).findViewById(R.id.arrow).performClick();
        s.findViewById(R.id.tv_right).performClick();
        assertTrue(shows(s, s.getString(R.string.devicesetting_select_week_for_closedoor)));
        assertEquals("Off", d.getSetting(0, "Autoclose").get("Enable"));
        s.findViewById(R.id.autoClose_week_para).performClick();
        // Rows 1 and 4 of the week list give Tuesday and Friday, shown joined by 、.
        pick(s, SelectWeekActivity.class, R.id.week_listview, R.id.tv_right, 1, 4);
        String tueFri = s.getString(R.string.selectweek_week2) + "、" + s.getString(R.string.selectweek_week5);
        assertEquals(tueFri, detail(s, R.id.autoClose_week_para));
        s.findViewById(R.id.autoClose_startTime_para).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first wheel sets the hour and the second the minute: 21 and 45 read back as 21:45.
        all(picker, WheelView.class).get(0).setCurrentItem(21);
        all(picker, WheelView.class).get(1).setCurrentItem(45);
        findText(picker, s.getString(R.string.confirm_text)).performClick();
        assertEquals("21:45", detail(s, R.id.autoClose_startTime_para));
        s.findViewById(R.id.autoClose_endTime_para).performClick();
        picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Only the hour wheel is turned, so the end time reads 22:00.
        all(picker, WheelView.class).get(0).setCurrentItem(22);
        findText(picker, s.getString(R.string.confirm_text)).performClick();
        assertEquals("22:00", detail(s, R.id.autoClose_endTime_para));

        // Saving writes Enable On and Endhour 22 to the door; reopening Settings from the same
        // door screen shows the week row again with Tue, Fri and 21:45.
        s.findViewById(R.id.tv_right).performClick();
        waitFor(() -> shows(s, s.getString(R.string.devicesetting_save_success)));
        assertEquals("On", d.getSetting(0, "Autoclose").get("Enable"));
        assertEquals(22, d.getSetting(0, "Autoclose").get("Endhour"));
        DeviceSettingActivity again = loaded(settings(doorScreen));
        assertEquals(View.VISIBLE, again.findViewById(R.id.autoClose_week_para).getVisibility());
        assertEquals(tueFri + " 21:45", detail(again, R.id.autoClose_week_para) + " " + detail(again, R.id.autoClose_startTime_para));
    }

    @Test
    public void phoneUsersListsTheFriendsTheDoorIsSharedWith() throws Exception {
        ownDoor("41", "");
        share("42", "Bob");
        DeviceSettingActivity s = settings(openDoor());
        waitFor(() -> detail(s, R.id.shareNum_para).equals("2"));
        s.findViewById(R.id.shareNum_para).performClick();
        // The list holds only the friend, not the owner, so it has one row reading phone and
        // nickname.
        ListView list = next(s, ShowShareFriendActivity.class).findViewById(R.id.listview);
        assertEquals(1, list.getCount());
        assertEquals("8613950000042 Bob", texts(list, 0, R.id.friend_phone, R.id.friend_name));
    }

    @Test
    public void recordsNameTheHostAndFriendsByNickname() throws Exception {
        ownDoor("51", "");
        share("52", "Cleo");
        // The friend closes first and the owner opens second, each waiting on the door's record
        // count, so the order of the records is fixed.
        DeviceDoorActivity friends = openDoor("13950000052");
        friends.findViewById(R.id.btnClose).performClick();
        waitFor(() -> d.getRecords(0).size() == 1);
        // substring(2) drops the 86 region, so 8613950000051 becomes 13950000051.
        DeviceDoorActivity ds = openDoor(owner.substring(2));
        ds.findViewById(R.id.btnOpen).performClick();
        waitFor(() -> d.getRecords(0).size() == 2);
        DeviceSettingActivity s = settings(ds);
        s.findViewById(R.id.device_record_para).performClick();
        DeviceRecordActivity records = next(s, DeviceRecordActivity.class);
        // Waits until that literal loading text is no longer shown before reading the list.
        waitFor(() -> !shows(records, "加载数据中..."));
        screenshot(records, "door_records");
        ListView list = records.findViewById(R.id.listview);
        // Newest first: row 0 is the owner's open, labelled with the host string, and row 1 is the
        // friend's close under the nickname. Each action matches the door screen's button label.
        assertEquals(2, list.getCount());
        assertEquals(s.getString(R.string.devicerecord_host) + " " + ((Button) ds.findViewById(R.id.btnOpen)).getText(),
                texts(list, 0, R.id.user, R.id.action));
        assertEquals("Cleo " + ((Button) ds.findViewById(R.id.btnClose)).getText(), texts(list, 1, R.id.user, R.id.action));
        // Times read as yyyy-MM-dd HH:mm:ss.
        assertTrue(texts(list, 1, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void wifiIsChangedOnTheDoorTheServerAndThePhone() throws Exception {
        ownDoor("61", "HomeNet");
        // Two scan results, HomeNet and Office5G, are fed to the shadow WifiManager so the Wi-Fi
        // picker has rows to list.
        List<ScanResult> seen = new ArrayList<>();
        for (String ssid : new String[]{"HomeNet", "Office5G"}) {
            seen.add(new ScanResult());
            seen.get(seen.size() - 1).SSID = ssid;
        }
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setScanResults(seen);
        DeviceSettingActivity s = settings(openDoor());
        s.findViewById(R.id.wifi_ssid_para).performClick();
        SwitchWifiActivity sw = next(s, SwitchWifiActivity.class);
        // Confirming before a network is chosen only asks for a reselect.
        sw.findViewById(R.id.btnConfirm).performClick();
        assertTrue(shows(sw, sw.getString(R.string.switchWifi_reSelect)));
        sw.findViewById(R.id.wifi_ssid).performClick();
        // Row 1 picks Office5G.
        pick(sw, SelectWifiActivity.class, R.id.wifi_listview, 0, 1);
        ((EditText) sw.findViewById(R.id.wifi_password).findViewById(R.id.intput)).setText("office-pw");
        sw.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> shows(sw, sw.getString(R.string.switchWifi_waiting)));
        // Once the waiting message shows, the door, the phone's stored device list and the server
        // must all hold the new network.
        assertEquals("Office5G office-pw", d.getWifiSsid() + " " + d.getWifiPsk());
        assertEquals("Office5G", UserParam.ReadUserDevices(app).get(0).wifi_ssid);
        String[] onServer = {null};
        // The server's answer arrives by callback, so onServer stays null until it does.
        new WDApiImpl().GetUserDevices(app, owner, (c, m, data) ->
                onServer[0] = data.optJSONArray("list").optJSONObject(0).optString("wifi_ssid"));
        waitFor(() -> onServer[0] != null);
        assertEquals("Office5G", onServer[0]);
        // Advancing the clock 2300 ms runs the delayed close: the switch screen and Settings
        // finish, while Main stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertTrue(sw.isFinishing() && s.isFinishing() && !main.isFinishing());
    }

    @Test
    public void resetClearsTheDoorAndRemovesItFromTheAccountUnlessTheDoorRefuses() throws Exception {
        ownDoor("71", "HomeNet");
        // With reset refused, the failure text shows and, after the delay, the door keeps HomeNet,
        // the device stays on the account and Settings stays open.
        d.resetAllowed = false;
        DeviceSettingActivity s = loaded(settings(openDoor()));
        reset(s);
        waitFor(() -> shows(s, s.getString(R.string.devicesetting_reset_fail)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertEquals("HomeNet", d.getWifiSsid());
        assertFalse(UserParam.ReadUserDevices(app).isEmpty() || s.isFinishing());

        d.resetAllowed = true;
        reset(s);
        // The success text carries a trailing !.
        waitFor(() -> shows(s, s.getString(R.string.devicesetting_reset_success) + "!"));
        // A granted reset empties the door's Wi-Fi and the stored device list, and the delay then
        // closes both Settings and the door screen.
        assertEquals("", d.getWifiSsid());
        assertTrue(UserParam.ReadUserDevices(app).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertTrue(s.isFinishing() && doorScreen.isFinishing());
    }

    /** Registers 86 139500000NN, puts door WD50000NN (on Wi-Fi ssid) on the account and logs in. */
    void ownDoor(String nn, String ssid) {
        // For nn 71 this gives phone 13950000071 in region 86, owner 8613950000071, door WD5000071
        // with psk psk71 and type 1.
        register("86", "139500000" + nn, "pw");
        owner = "86139500000" + nn;
        doorId = "WD50000" + nn;
        d = door().addDoor(doorId, "psk" + nn, 1);
        d.setWifi(ssid, "pw");
        AddNewDevicePara p = new AddNewDevicePara();
        p.DeviceId = doorId;
        p.DeviceName = "Gate " + nn;
        p.WifiSSID = ssid;
        // -9 means no answer yet; the callback overwrites it with the result code, and 0 means the
        // door was added.
        int[] code = {-9};
        new WDApiImpl().AddNewDevice(app, owner, p, (c, m, data) -> code[0] = c);
        waitFor(() -> code[0] != -9);
        assertEquals(0, code[0]);
    }

    /** Registers 86 139500000NN as the owner's friend under nickname and shares the door with him. */
    void share(String nn, String nickname) {
        register("86", "139500000" + nn, "pw");
        // The share call is made inside the friend callback, so it runs only after the friend
        // answers. The wait is on the second code, and the sum of 0 passes when both calls
        // succeed.
        int[] codes = {-9, -9};
        new WDApiImpl().AddFriend(app, owner, "86139500000" + nn, nickname, (c, m, data) -> {
            codes[0] = c;
            new WDApiImpl().ShareDeviceForFriends(app, owner, doorId, "86139500000" + nn, (c2, m2, d2) -> codes[1] = c2);
        });
        waitFor(() -> codes[1] != -9);
        assertEquals(0, codes[0] + codes[1]);
    }

    @SuppressWarnings("unchecked")
    void schedule(String name, int sh, int sm, int eh, int em, String... days) {
        // Edits the door's own setting map for slot 0 in place, so Settings reads these values
        // when it loads. Each listed day is set to 1 in the Week map.
        Map<String, Object> s = d.getSetting(0, name);
        s.putAll(Map.of("Enable", "On", "Starthour", sh, "Startmin", sm, "Endhour", eh, "Endmin", em));
        for (String day : days) ((Map<String, Object>) s.get("Week")).put(day, 1);
    }

    /** Welcome → Main → the door in Home's grid → door login → the door screen, as 86 phone (the owner by default). */
    DeviceDoorActivity openDoor(String... phone) {
        // Defaults to the owner's phone without its 86 prefix; main and doorScreen are kept for
        // later helpers and assertions.
        main = openHome("86", phone.length > 0 ? phone[0] : owner.substring(2));
        return doorScreen = Robolectric.buildActivity(DeviceDoorActivity.class, tapDoor(main, 0)).setup().get();
    }

    /** The door screen's Settings. */
    DeviceSettingActivity settings(DeviceDoorActivity ds) {
        // tv_right on the door screen opens Settings.
        ds.findViewById(R.id.tv_right).performClick();
        return next(ds, DeviceSettingActivity.class);
    }

    DeviceSettingActivity loaded(DeviceSettingActivity s) {
        // Waits for the loading text to go so the rows hold the door's values before any click or
        // read.
        waitFor(() -> !shows(s, s.getString(R.string.loading)));
        return s;
    }

    /** Settings → Reset, confirmed twice. */
    void reset(DeviceSettingActivity s) {
        s.findViewById(R.id.reset_device_para).performClick();
        // Two confirmations are needed; each tapInDialog waits for its dialog and lets the
        // dialog's delays run.
        tapInDialog(s.getString(R.string.confirm_text));
        tapInDialog(s.getString(R.string.confirm_text));
    }

    static <A extends Activity> A next(Activity from, Class<A> type) {
        // getNextStartedActivity consumes the started intent, so each call takes the next screen
        // in order.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The picker that from started for a result: taps the rows of its list (then its button okId), hands the result back. */
    static void pick(Activity from, Class<? extends Activity> type, int listId, int okId, int... rows) {
        // Takes the intent started for a result, builds the picker from it and clicks each row by
        // index using a fresh row view. The picker's result code and intent are then passed back
        // to from as its activity result.
        IntentForResult picking = shadowOf(from).getNextStartedActivityForResult();
        Activity picked = Robolectric.buildActivity(type, picking.intent).setup().get();
        ListView list = picked.findViewById(listId);
        for (int i : rows) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // okId 0 skips the button, for pickers that return on a row tap.
        if (okId != 0) picked.findViewById(okId).performClick();
        shadowOf(from).receiveResult(picking.intent, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
    }

    static String texts(ListView list, int row, int... ids) {
        // A fresh row view from the adapter reads what the adapter would show, even for a row that
        // is not laid out; the texts are joined with single spaces.
        View v = list.getAdapter().getView(row, null, list);
        StringJoiner j = new StringJoiner(" ");
        for (int id : ids) j.add(((TextView) v.findViewById(id)).getText());
        return j.toString();
    }

    static String detail(Activity a, int row) {
        // Each settings row holds its value in a detail_title text view.
        return ((TextView) a.findViewById(row).findViewById(R.id.detail_title)).getText().toString();
    }

    static <T> List<T> all(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Collects depth-first with the root first; the tests index wheels by this order.
        if (type.isInstance(v)) found.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found.addAll(all(((ViewGroup) v).getChildAt(i), type));
        return found;
    }
}
