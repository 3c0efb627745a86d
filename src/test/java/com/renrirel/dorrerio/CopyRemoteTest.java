/*
 * Tests for the sub-remotes of a copy-remote door, driven from Home through the door's list, key
 * pad, add form and settings. The tests run against a simulated DoorDevice.Door, whose
 * sub-remotes, records and behaviour flags (addLocked, learnMillis) the tests set up and then
 * inspect. Each test registers a user, adds a door with sub-remotes, and opens its list from Home.
 * Every next screen is built from the intent the previous one started. The `door` field holds the
 * door so that assertions can compare what the UI showed with what reached the device.
 */
package com.renrirel.dorrerio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.byl.testdate.widget.WheelView;
import com.renrirel.dorrerio.activity.device.DeviceRecordActivity;
import com.renrirel.dorrerio.activity.device.DeviceSettingActivity;
import com.renrirel.dorrerio.activity.device.copy_remote.AddSubRemoteActivity;
import com.renrirel.dorrerio.activity.device.copy_remote.CopyRemoteDeviceActivity;
import com.renrirel.dorrerio.activity.device.copy_remote.SubRemoteActivity;
import com.renrirel.dorrerio.door_sdk.bean.SubRemoteBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.DoorDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the sub-remotes of a copy-remote door, from Home through the door login, against the door stand-in. */
public class CopyRemoteTest extends DoorTestBase {

    /**
     * Set by openList, or directly by the tests that build their own door, and read afterwards to
     * check what the app sent.
     */
    private DoorDevice.Door door;

    /** A copy-remote door with sub-remotes "Name#1000<id>" at these ids (key count 2, 433 MHz), its list opened from Home. */
    private CopyRemoteDeviceActivity openList(String phone, String doorId, int... ids) {
        register("86", phone, "pw");
        door = addDoor("86" + phone, doorId, "Remotes", "11112222", 4);
        // Names follow "Sub<id>#1000<id>", so id 5 gives "Sub5#10005". The list shows the part
        // before '#' as the name and the rest as "ID：10005".
        for (int id : ids) door.addSubRemote(id, "Sub" + id + "#1000" + id, 2, 0, false);
        return Robolectric.buildActivity(CopyRemoteDeviceActivity.class, tapDoor(openHome("86", phone), 0)).setup().get();
    }

    private static View row(Activity list, int position) {
        ListView lv = list.findViewById(R.id.listview);
        // A ListView creates no child views until it is measured and laid out, so without this
        // getChildAt would return null.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 2000);
        return lv.getChildAt(position);
    }

    private static int rows(Activity list) {
        // Counts adapter items rather than child views, so it needs no layout and also sees rows
        // that are off screen.
        return ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount();
    }

    private SubRemoteActivity openKeyPad(CopyRemoteDeviceActivity list, int position) {
        row(list, position).performClick();
        return Robolectric.buildActivity(SubRemoteActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static void touch(View key, int action) {
        // A single-pointer event at (0, 0) with time 0; the key pad reacts to the action alone.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void pick(String title, int index) {
        // The picker dialog is found by its title. The wheel is moved to index, then the button
        // labelled "确定" is tapped to accept it.
        Dialog picker = dialogWith(title);
        ((WheelView) findWheel(picker.getWindow().getDecorView())).setCurrentItem(index);
        findText(picker.getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Depth-first search that returns the first WheelView found, or null when the tree holds none.
     */
    private static View findWheel(View v) {
        if (v instanceof WheelView) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View w = findWheel(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void listShowsTheDoorsSubRemotes() {
        CopyRemoteDeviceActivity list = openList("13700007001", "DC7001", 0, 5);
        // Two rows for ids 0 and 5. The frequency value 0 that openList uses is shown as "433Mhz".
        assertEquals(2, rows(list));
        View second = row(list, 1);
        assertEquals("Sub5", text(second, R.id.device_name));
        assertEquals("ID：10005", text(second, R.id.createTime));
        assertEquals("433Mhz", text(second, R.id.detail));
    }

    @Test
    public void addTakesLowestFreeIdAndReturnsTheNewSubRemote() {
        // With ids 0, 1 and 3 taken, the add form must be started for the lowest free id, 2.
        CopyRemoteDeviceActivity list = openList("13700007011", "DC7011", 0, 1, 3);
        list.findViewById(R.id.tv_right).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(2, add.getSerializableExtra("param_subremote_id"));
        AddSubRemoteActivity form = Robolectric.buildActivity(AddSubRemoteActivity.class, add).setup().get();

        // Confirming with an empty name shows a prompt instead of sending anything.
        form.findViewById(R.id.btnConfirm).performClick();
        assertTrue(shows(form, form.getString(R.string.addSubRemote_please_input_device_name)));
        ((EditText) form.findViewById(R.id.intput)).setText("Pool");
        form.findViewById(R.id.keyNum).performClick();
        // Wheel index 2 on each picker reaches the door as key count 3 and frequency 2, which the
        // list later shows as "390Mhz".
        pick(form.getString(R.string.addSubRemote_select_keyNum_title), 2);
        form.findViewById(R.id.frequency).performClick();
        pick(form.getString(R.string.addSubRemote_select_frequency_title), 2);
        form.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> shows(form, form.getString(R.string.addSubRemote_add_success) + "!"));
        // The form finishes only after a delay following the success message, so the looper is
        // advanced two seconds before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(form.isFinishing());

        DoorDevice.SubRemote made = door.getSubRemotes().get(2);
        assertTrue(made.id == 2 && made.key == 3 && made.freq == 2 && made.name.startsWith("Pool#"));
        // The form's result is passed back to the list by hand. The new sub-remote then appears as
        // the fourth row, after the three existing ones.
        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(4, rows(list));
        assertEquals("Pool", text(row(list, 3), R.id.device_name));
        assertEquals("390Mhz", text(row(list, 3), R.id.detail));
    }

    @Test
    public void addRefusedByTheDoorShowsWhy() {
        CopyRemoteDeviceActivity list = openList("13700007021", "DC7021", 0);
        list.findViewById(R.id.tv_right).performClick();
        AddSubRemoteActivity form = Robolectric.buildActivity(AddSubRemoteActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) form.findViewById(R.id.intput)).setText("Gate");
        // While addLocked is set, the door refuses the add and the form shows the locked message.
        door.addLocked = true;
        form.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> shows(form, form.getString(R.string.addSubRemote_add_lock)));
        door.addLocked = false;
        // Once id 1 is held by another sub-remote, the add fails. The form stays open and the
        // existing entry is not overwritten.
        door.addSubRemote(1, "Other#55555", 1, 0, false);
        form.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> shows(form, form.getString(R.string.addSubRemote_add_fail)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!form.isFinishing() && door.getSubRemotes().get(1).name.equals("Other#55555"));
    }

    @Test
    public void ninthSubRemoteIsRefused() {
        // Eight sub-remotes, ids 0 to 7, fill the door. Tapping add then shows the maximum message
        // and starts no activity.
        CopyRemoteDeviceActivity list = openList("13700007031", "DC7031", 0, 1, 2, 3, 4, 5, 6, 7);
        list.findViewById(R.id.tv_right).performClick();
        assertTrue(shows(list, list.getString(R.string.addSubRemote_max_device_num)));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void longPressRenamesAndDeletesSubRemote() {
        CopyRemoteDeviceActivity list = openList("13700007041", "DC7041", 0, 4);
        row(list, 1).performLongClick();
        tapInDialog(list.getString(R.string.homefragment_rename_item));
        waitFor(() -> dialogWith(list.getString(R.string.homefragment_rename_item)) != null);
        Dialog rename = dialogWith(list.getString(R.string.homefragment_rename_item));
        EditText input = rename.findViewById(R.id.dialog_input_text);
        // The rename dialog is pre-filled with the display name only, without the '#' part.
        assertEquals("Sub4", input.getText().toString());
        input.setText("Porch");
        rename.findViewById(R.id.dialog_input_confirm).performClick();
        waitFor(() -> "Porch".equals(text(row(list, 1), R.id.device_name)));
        // The door must keep the id part after a rename, so "Porch" is stored as "Porch#10004".
        waitFor(() -> "Porch#10004".equals(door.getSubRemotes().get(1).name));

        row(list, 0).performLongClick();
        tapInDialog(list.getString(R.string.homefragment_delete_device_item));
        tapInDialog(list.getString(R.string.confirm_text));
        // The first confirm does not remove the row; a retry prompt appears and both rows remain.
        // Only a second confirm deletes it.
        assertTrue(dialogWith(list.getString(R.string.homefragment_retry_delete_trip)) != null && rows(list) == 2);
        tapInDialog(list.getString(R.string.confirm_text));
        waitFor(() -> rows(list) == 1);
        assertEquals("Porch", text(row(list, 0), R.id.device_name));
        assertEquals(1, door.getSubRemotes().size());
    }

    @Test
    public void keyPadShowsItsKeysAndTapsSendControlWithTheSubRemoteId() {
        SubRemoteActivity pad = openKeyPad(openList("13700007051", "DC7051", 0, 6), 1);
        // A sub-remote with key count 2 shows the two-key panel and hides the four-key one.
        assertEquals(View.VISIBLE, pad.findViewById(R.id.dialogLayout2).getVisibility());
        assertEquals(View.GONE, pad.findViewById(R.id.dialogLayout4).getVisibility());
        assertEquals("ID：10006", ((TextView) pad.findViewById(R.id.createTime)).getText().toString());
        String ok = pad.getString(R.string.devicedoor_control_success);
        // Each key is pressed and released. The wait then needs the success toast, which is reset
        // so the next key's toast is a new one.
        for (int key : new int[]{R.id.dialog2key1, R.id.dialog2key2}) {
            touch(pad.findViewById(key), MotionEvent.ACTION_DOWN);
            touch(pad.findViewById(key), MotionEvent.ACTION_UP);
            waitFor(() -> ok.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            ShadowToast.reset();
        }
        List<Map<String, Object>> records = door.getRecords(6);
        // Both commands are recorded under id 6, with 2 at index 0 and 1 at index 1. Nothing is
        // recorded under id 0, so the pad sends its sub-remote's id rather than a default.
        assertEquals(2, records.get(0).get("A"));
        assertEquals(1, records.get(1).get("A"));
        assertTrue(door.getRecords(0).isEmpty());
    }

    @Test
    public void holdingAKeyLearnsItOrTimesOut() {
        SubRemoteActivity pad = openKeyPad(openList("13700007061", "DC7061", 2), 0);
        View open = pad.findViewById(R.id.dialog2key1);
        // Learning is made to take far longer than the 30 seconds idled below, so only the app's
        // own timeout can end it.
        door().learnMillis = 600000;
        touch(open, MotionEvent.ACTION_DOWN);
        // Holding the key for two seconds starts learning: a wait dialog appears and the key panel
        // is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, pad.findViewById(R.id.dialogLayout2).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> shows(pad, pad.getString(R.string.addSubRemote_copy_timeout)));
        assertTrue(!wait.isShowing() && pad.findViewById(R.id.dialogLayout2).getVisibility() == View.VISIBLE);
        // Cancels the first press so the next ACTION_DOWN starts a fresh hold.
        touch(open, MotionEvent.ACTION_CANCEL);

        // With learning made instant, the hold ends in the success message. The wait dialog closes
        // and the door marks the sub-remote as copied.
        door().learnMillis = 0;
        touch(open, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor(() -> ShadowDialog.getLatestDialog() != wait && ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> shows(pad, pad.getString(R.string.addSubRemote_copy_success)));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && door.getSubRemotes().get(0).copy == 1);
        // Resets the learn delay to 3000 ms before the test ends.
        door().learnMillis = 3000;
    }

    @Test
    public void learningOnACopiedSubRemoteSaysSoInstead() {
        register("86", "13700007071", "pw");
        door = addDoor("8613700007071", "DC7071", "Remotes", "11112222", 4);
        // This sub-remote has key count 1 and is created with the last flag true; the test expects
        // it to count as already copied.
        door.addSubRemote(1, "Done#10001", 1, 0, true);
        CopyRemoteDeviceActivity list = Robolectric.buildActivity(CopyRemoteDeviceActivity.class,
                tapDoor(openHome("86", "13700007071"), 0)).setup().get();
        SubRemoteActivity pad = openKeyPad(list, 0);
        // Its pad uses the one-key panel. Holding that key shows the already-copied message and
        // opens no wait dialog.
        touch(pad.findViewById(R.id.dialog1key1), MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(shows(pad, pad.getString(R.string.addSubRemote_already_copy)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void subRemoteSettingsUseItsId() {
        SubRemoteActivity pad = openKeyPad(openList("13700007081", "DC7081", 0, 5), 1);
        pad.findViewById(R.id.tv_right).performClick();
        Intent settings = shadowOf(pad).getNextStartedActivity();
        // The settings screen must receive the SubRemoteBean for id 5, the second row.
        assertEquals(5, ((SubRemoteBean) settings.getSerializableExtra("param_SubRemote")).getId());
        DeviceSettingActivity screen = Robolectric.buildActivity(DeviceSettingActivity.class, settings).setup().get();
        waitFor(() -> !shows(screen, screen.getString(R.string.loading)));
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(() -> shows(screen, screen.getString(R.string.devicesetting_save_success)));
        // Saving writes a record with value 6 under id 5 and nothing under id 0. The records
        // screen then lists that single record.
        assertEquals(6, door.getRecords(5).get(0).get("A"));
        assertTrue(door.getRecords(0).isEmpty());
        screen.findViewById(R.id.device_record_para).performClick();
        Activity records = Robolectric.buildActivity(DeviceRecordActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> rows(records) == 1);
    }

    @Test
    public void subRemoteNamedWithATrailingHashShowsAnEmptyId() {
        register("86", "13700007091", "pw");
        door = addDoor("8613700007091", "DC7091", "Remotes", "11112222", 4);
        // A name ending in '#' has an empty id part. The list shows "Gate", and the pad shows
        // "ID：" followed by nothing.
        door.addSubRemote(1, "Gate#", 1, 0, false);
        CopyRemoteDeviceActivity list = Robolectric.buildActivity(CopyRemoteDeviceActivity.class,
                tapDoor(openHome("86", "13700007091"), 0)).setup().get();
        assertEquals("Gate", text(row(list, 0), R.id.device_name));
        SubRemoteActivity pad = openKeyPad(list, 0);
        assertEquals("ID：", ((TextView) pad.findViewById(R.id.createTime)).getText().toString());
    }
}
