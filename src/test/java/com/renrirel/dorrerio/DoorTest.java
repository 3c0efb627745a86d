/*
 * Tests the Home door grid and the door screen end to end under Robolectric. Each test registers
 * fresh phone numbers, adds doors to the account and to DoorDevice, opens Home and drives the grid
 * by click, long press and dialogs. Tapping a door goes through a door login that ends in an
 * intent for the door screen or the sub-remote list, a Wi-Fi settings prompt, or a toast. The door
 * screen tests let the screen poll DoorDevice state and press controls, waiting for each toast.
 * DoorDevice is shared across tests, so the test that changes its travel time sets it back, and
 * one test checks UDPClient's local port and channel handling directly.
 */
package com.renrirel.dorrerio;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.device.DeviceDoorActivity;
import com.renrirel.dorrerio.activity.device.copy_remote.CopyRemoteDeviceActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.bean.DeviceInfoBean;
import com.renrirel.dorrerio.bean.MessageEvent;
import com.renrirel.dorrerio.door_sdk.UDPClient;
import com.renrirel.dorrerio.door_sdk.bean.SubRemoteBean;
import com.renrirel.dorrerio.util.UserParam;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.channels.DatagramChannel;
import java.time.Duration;
import java.util.List;

import server.DoorDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the Home door grid, long-press actions, door login and the door screen, against the stand-ins. */
public class DoorTest extends DoorTestBase {

    /**
     * Befriends, then shares, waiting on each code in turn; only the share result is asserted.
     */
    private void share(String owner, String friend, String doorId) {
        final int[] codes = {-9, -9};
        new WDApiImpl().AddFriend(app, owner, friend, "Friend", (c, m, d) -> codes[0] = c);
        waitFor(() -> codes[0] != -9);
        new WDApiImpl().ShareDeviceForFriends(app, owner, doorId, friend, (c, m, d) -> codes[1] = c);
        waitFor(() -> codes[1] != -9);
        assertEquals(0, codes[1]);
    }

    private static String name(MainActivity main, int position) {
        return text(cell(main, position), R.id.deice_name);
    }

    @Test
    public void homeGridShowsOwnAndSharedDoorsAndReloadsOnUpdate() {
        register("86", "13700004001", "pw");
        register("86", "13700004002", "pw");
        addDoor("8613700004001", "DT4001", "Front gate", "11112222", 1);
        addDoor("8613700004002", "DT4002", "Garage", "33334444", 4);
        share("8613700004002", "8613700004001", "DT4002");
        // The agent set on the cloud appears in Home's agent name and telephone fields.
        cloud.setAgent("Agent Li", "400-123-4567");

        MainActivity main = openHome("86", "13700004001");
        assertEquals(2, grid(main).getCount());
        assertEquals("Front gate", name(main, 0));
        assertEquals("Garage", name(main, 1));
        // Own doors come first with share_status invisible; the shared door follows with it
        // visible.
        assertEquals(View.INVISIBLE, cell(main, 0).findViewById(R.id.share_status).getVisibility());
        assertEquals(View.VISIBLE, cell(main, 1).findViewById(R.id.share_status).getVisibility());
        assertEquals("Agent Li", text(main.getWindow().getDecorView(), R.id.agent_name));
        assertEquals("400-123-4567", text(main.getWindow().getDecorView(), R.id.agent_telephone));

        addDoor("8613700004001", "DT4003", "Back door", "55556666", 1);
        // Posting update_device makes Home reload; the new own door lands at position 1, ahead of
        // the shared door.
        EventBus.getDefault().post(new MessageEvent("update_device", ""));
        waitFor(() -> grid(main).getCount() == 3);
        assertEquals("Back door", name(main, 1));
    }

    @Test
    public void longPressRenamesDeletesAndRemovesShare() {
        register("86", "13700004011", "pw");
        register("86", "13700004012", "pw");
        addDoor("8613700004011", "DT4011", "Gate", "11112222", 1);
        addDoor("8613700004011", "DT4012", "Shed", "11112222", 1);
        addDoor("8613700004012", "DT4013", "Lent", "11112222", 1);
        share("8613700004012", "8613700004011", "DT4013");
        MainActivity main = openHome("86", "13700004011");
        assertEquals(3, grid(main).getCount());

        cell(main, 0).performLongClick();
        // Rename opens an input dialog, and the new name shows in cell 0 once saved.
        tapInDialog(main.getString(R.string.homefragment_rename_item));
        waitFor(() -> dialogWith(main.getString(R.string.homefragment_rename_device)) != null);
        android.app.Dialog input = dialogWith(main.getString(R.string.homefragment_rename_device));
        ((TextView) input.findViewById(R.id.dialog_input_text)).setText("Main gate");
        input.findViewById(R.id.dialog_input_confirm).performClick();
        waitFor(() -> "Main gate".equals(name(main, 0)));

        cell(main, 1).performLongClick();
        tapInDialog(main.getString(R.string.homefragment_delete_device_item));
        // The first confirm only brings up a retry prompt and leaves three doors; the second
        // confirm deletes Shed.
        tapInDialog(main.getString(R.string.confirm_text));
        assertTrue(dialogWith(main.getString(R.string.homefragment_retry_delete_trip)) != null && grid(main).getCount() == 3);
        tapInDialog(main.getString(R.string.confirm_text));
        waitFor(() -> grid(main).getCount() == 2);

        cell(main, 1).performLongClick();
        // After that delete, cell 1 is the shared door, whose long-press menu offers delete but no
        // rename; deleting it removes it from this account's grid.
        assertNull(findText(dialogWith(main.getString(R.string.homefragment_delete_device_item)).getWindow().getDecorView(),
                main.getString(R.string.homefragment_rename_item)));
        tapInDialog(main.getString(R.string.homefragment_delete_device_item));
        tapInDialog(main.getString(R.string.confirm_text));
        waitFor(() -> grid(main).getCount() == 1);

        // The stored device list keeps just the renamed own door.
        List<DeviceInfoBean> left = UserParam.ReadUserDevices(main);
        assertEquals("DT4011", left.get(0).device_id);
        assertEquals("Main gate", left.get(0).device_name);
    }

    @Test
    public void tapLogsInAndOpensDoorScreenAfterHotspotCheck() {
        register("86", "13700004021", "pw");
        addDoor("8613700004021", "DT4021", "Gate", "11112222", 1);
        // apMode 1 makes this door a hotspot door, whose tap first checks the phone's current
        // Wi-Fi.
        addDoor("8613700004021", "DT4022", "Hotspot gate", "11112222", 1, "1");
        MainActivity main = openHome("86", "13700004021");

        Intent door = tapDoor(main, 0);
        assertEquals(DeviceDoorActivity.class.getName(), door.getComponent().getClassName());
        assertEquals("DT4021", ((DeviceInfoBean) door.getSerializableExtra("param_deviceInfo")).device_id);

        cell(main, 1).performClick();
        // The prompt's %@ is replaced by the door id.
        String trip = main.getString(R.string.homefragment_connect_ap).replace("%@", "DT4022");
        waitFor(() -> dialogWith(trip) != null);
        tapInDialog(main.getString(R.string.confirm_text));
        // Confirming opens Wi-Fi settings and nothing else, so the door screen does not start.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        // Once the phone is on a network named RMT-DT4022#1, tapping the hotspot door logs in and
        // opens the door screen.
        shadowOf(hotspot).setSSID("RMT-DT4022#1");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hotspot);
        assertEquals("DT4022", ((DeviceInfoBean) tapDoor(main, 1).getSerializableExtra("param_deviceInfo")).device_id);
    }

    @Test
    public void wrongDevicePasswordShowsMessage() {
        register("86", "13700004031", "pw");
        // The door's psk no longer matches the one stored on the account, so login fails with the
        // password toast and no screen starts.
        addDoor("8613700004031", "DT4031", "Gate", "11112222", 1).setDevpsk("99998888");
        MainActivity main = openHome("86", "13700004031");
        cell(main, 0).performClick();
        String wrong = main.getString(R.string.homefragment_password_error);
        waitFor(() -> wrong.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void copyRemoteDoorOpensSubRemoteList() {
        register("86", "13700004041", "pw");
        DoorDevice.Door d = addDoor("8613700004041", "DT4041", "Remotes", "11112222", 4);
        d.addSubRemote(0, "Yard#12345", 2, 1, true);
        d.addSubRemote(3, "Barn#54321", 4, 0, false);
        MainActivity main = openHome("86", "13700004041");
        Intent list = tapDoor(main, 0);
        // A type 4 door opens the sub-remote list instead of the door screen, with the sub-remotes
        // carried in the intent in the order they were added.
        assertEquals(CopyRemoteDeviceActivity.class.getName(), list.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<SubRemoteBean> subs = (List<SubRemoteBean>) list.getSerializableExtra("param_subRemotes");
        assertEquals(2, subs.size());
        assertEquals("Barn#54321", subs.get(1).getName());
        assertTrue(subs.get(1).getId() == 3 && subs.get(1).getKey() == 4 && subs.get(0).getCopy() == 1 && subs.get(0).getFreq() == 1);
    }

    @Test
    public void doorThatDoesNotAnswerFailsOncePerTapAndOffersWifiFromTheThird() {
        register("86", "13700004051", "pw");
        addDoor("8613700004051", "DT4051", "Gate", "11112222", 1);
        // Removing the door from DoorDevice keeps it on the account but leaves nothing to answer
        // the login.
        door().removeDoor("DT4051");
        MainActivity main = openHome("86", "13700004051");
        String fail = main.getString(R.string.homefragment_connect_fail);
        String trip = main.getString(R.string.homefragment_connect_trip).replace("%@", "DT4051");
        // Taps one and two each show the logging-in text and then the failure text, which is gone
        // 2 s later, with no Wi-Fi prompt yet.
        for (int i = 1; i <= 2; i++) {
            cell(main, 0).performClick();
            assertTrue(shows(main, main.getString(R.string.homefragment_logining)));
            waitFor(() -> shows(main, fail));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(!shows(main, fail) && dialogWith(trip) == null);
        }
        // The third failed tap brings the Wi-Fi prompt, whose confirm opens Wi-Fi settings.
        cell(main, 0).performClick();
        waitFor(() -> dialogWith(trip) != null);
        tapInDialog(main.getString(R.string.confirm_text));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aSendLeavesNoChannelOpenWhenThePortIsHeldOrASendCameBefore() throws Exception {
        UDPClient udp = new UDPClient("127.0.0.1", 8091);
        // While 8090 is held, the first Send returns false, and afterwards the client's channel
        // field must be null or closed.
        try (DatagramSocket other = new DatagramSocket(8090)) { // another program holds the app's local port
            assertFalse(udp.Send("{}"));
        }
        DatagramChannel left = ReflectionHelpers.getField(udp, "channel");
        assertTrue(left == null || !left.isOpen());
        // With the port free, two Sends in a row both succeed.
        assertTrue(udp.Send("{}"));
        assertTrue(udp.Send("{}")); // no Recv between: the earlier channel gives the port up
        try {
            // Recv gets 300 ms; an IOException when nothing answers is tolerated, as is a reply.
            udp.Recv(300);
        } catch (IOException noReply) {
        }
    }

    /**
     * Returns the controller rather than the activity so the test can pause, stop and destroy the
     * screen at its end; the door's psk is 11112222.
     */
    private ActivityController<DeviceDoorActivity> doorScreen(String region, String phone, String id, int type) {
        register(region, phone, "pw");
        addDoor(region + phone, id, "Gate", "11112222", type);
        MainActivity main = openHome(region, phone);
        return Robolectric.buildActivity(DeviceDoorActivity.class, tapDoor(main, 0)).setup();
    }

    private static int background(ImageView v) {
        // The resource id the image's background drawable was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static void press(DeviceDoorActivity screen, int button, String toast) {
        screen.findViewById(button).performClick();
        waitFor(() -> toast.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Clearing the toast makes the next press wait for its own toast instead of matching this
        // one.
        ShadowToast.reset();
    }

    @Test
    public void doorScreenControlsAndPollShowResults() {
        ActivityController<DeviceDoorActivity> c = doorScreen("86", "13700004061", "DT4061", 1);
        DeviceDoorActivity screen = c.get();
        DoorDevice.Door d = door().getDoor("DT4061");
        // Alarm 1 and error 4 are set on the door before the 600 ms idle lets the screen poll.
        d.alarm = 1;
        d.error = 4;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView alarm = screen.findViewById(R.id.alarm_text);
        waitFor(() -> alarm.getVisibility() == View.VISIBLE);
        // The alarm and error strings are joined by four spaces.
        assertEquals(screen.getString(R.string.devicedoor_alarm_1) + "    " + screen.getString(R.string.devicedoor_error_4), alarm.getText().toString());
        // other_text is expected to hold exactly these two lines, separated by \r\n.
        assertEquals("备用电压:12.6V    电流:0.0A\r\n电压:220V    温度:26℃", text(screen.getWindow().getDecorView(), R.id.other_text));

        String ok = screen.getString(R.string.devicedoor_control_success);
        ImageView image = screen.findViewById(R.id.door_image);
        press(screen, R.id.btnOpen, ok);
        // Each control sets the door image's background to the icon for that state.
        assertEquals(R.mipmap.icon_devicedoor_open_statue, background(image));
        press(screen, R.id.btnPause, ok);
        assertEquals(R.mipmap.icon_devicedoor_pause_statue, background(image));
        press(screen, R.id.btnClose, ok);
        assertEquals(R.mipmap.icon_devicedoor_close_statue, background(image));
        press(screen, R.id.btnLock, ok);
        // Lock is checked on DoorDevice rather than on the screen.
        assertTrue(d.isLocked(0));

        // While the door is locked, open shows the unlock message, which is gone after 1600 ms.
        screen.findViewById(R.id.btnOpen).performClick();
        waitFor(() -> shows(screen, screen.getString(R.string.devicedoor_unlock)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(!shows(screen, screen.getString(R.string.devicedoor_unlock)));

        // Changing the door's psk makes the next command fail with control_fail.
        d.setDevpsk("00000000");
        press(screen, R.id.btnClose, screen.getString(R.string.devicedoor_control_fail));
        c.pause().stop().destroy();
    }

    @Test
    public void statusTextFollowsOpenThenClose() {
        // travelMillis is set to 0 before the screen opens and set back to 1500 at the end, since
        // DoorDevice is shared.
        door().travelMillis = 0;
        ActivityController<DeviceDoorActivity> c = doorScreen("86", "13700004071", "DT4071", 1);
        DeviceDoorActivity screen = c.get();
        TextView status = screen.findViewById(R.id.door_status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The first poll shows status_3; after open and 3600 ms the status is status_4, and after
        // close it is status_3 again.
        waitFor(() -> status.getText().toString().equals(screen.getString(R.string.devicedoor_status_3)));
        press(screen, R.id.btnOpen, screen.getString(R.string.devicedoor_control_success));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        waitFor(() -> status.getText().toString().equals(screen.getString(R.string.devicedoor_status_4)));
        press(screen, R.id.btnClose, screen.getString(R.string.devicedoor_control_success));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        waitFor(() -> status.getText().toString().equals(screen.getString(R.string.devicedoor_status_3)));
        c.pause().stop().destroy();
        door().travelMillis = 1500;
    }
}
