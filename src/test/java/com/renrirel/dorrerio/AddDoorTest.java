/*
 * Drives the second-generation add-door flow end to end: a faked Wi-Fi scan feeds the search
 * screen, a tapped row opens the setup form, and the results are checked on the DoorDevice
 * returned by door(), on the cloud account and on Home's grid. search() and add() build the
 * screens in order: register, log in, Welcome, Home, popup, search, form. Each test uses its own
 * phone number so accounts don't collide. The Home controller is kept in a field so a test can
 * bring Home back after the form closes.
 */
package com.renrirel.dorrerio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.WelcomeActivity;
import com.renrirel.dorrerio.activity.device.*;
import com.renrirel.dorrerio.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.DoorDevice;

import static com.renrirel.dorrerio.DoorSettingTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: Home's + → "第二版" searches the door hotspots, and a listed door is set up and added to the account. */
public class AddDoorTest extends DoorTestBase {
    /**
     * Set by search(); anAddedDoorIsInTheGridAndOpens restarts it later, so it holds the last Home
     * built in the test.
     */
    ActivityController<MainActivity> home;

    /** The door's hotspot address is the door stand-in's. */
    @Before
    public void doorHotspot() {
        // AppConfig fields are static and outlive a test, so they are pointed at door()'s port
        // before every test.
        AppConfig.DOOR_AP_IP = "127.0.0.1";
        AppConfig.DOOR_AP_PORT = door().getPort();
    }

    @Test
    public void theSearchListsOnlyDoorHotspots() throws Exception {
        // Of these six names, only two rows are expected: "RMTWD123456789" as WD1234567 with an
        // empty mode, and "RMTWD765432100*" as WD7654321 with mode AP.
        seen("RMTWD123456789", "HomeNet", "RMTWD765432100*", "RMTWD111111111#", "RMTW222222222", "RMTWD12");
        LocationManager location = app.getSystemService(LocationManager.class);
        // With location off, the search asks first; location is switched on before a
        // RESULT_CANCELED is handed back, and the list must still fill.
        shadowOf(location).setLocationEnabled(false);
        SearchDeviceActivity search = search("13960000011");
        tapInDialog(search.getString(R.string.searchdevice_allow));
        Intent settings = shadowOf(search).getNextStartedActivityForResult().intent;
        shadowOf(location).setLocationEnabled(true);
        shadowOf(search).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ListView list = search.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 2);
        screenshot(search, "search_doors");
        assertEquals("WD1234567 ", texts(list, 0, R.id.device_name, R.id.mode));
        assertEquals("WD7654321 AP", texts(list, 1, R.id.device_name, R.id.mode));

        // The new scan replaces the old one, so after the refresh tap only WD9000000 is expected.
        seen("RMTWD900000009");
        search.findViewById(R.id.tv_right).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("WD9000000 ", texts(list, 0, R.id.device_name, R.id.mode));

        // A second search screen built from the same intent asks again; once the denial is handed
        // back with code 100, it is expected to finish.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SearchDeviceActivity denied = Robolectric.buildActivity(SearchDeviceActivity.class, search.getIntent()).setup().get();
        waitFor(() -> shadowOf(denied).getLastRequestedPermission() != null);
        denied.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    @Test
    public void anAddedDoorIsInTheGridAndOpens() throws Exception {
        // The form's hotspot RMTWD600002100 carries the id WD6000021 in the same positions as the
        // first test's rows, so this door answers it.
        DoorDevice.Door d = door().addDoor("WD6000021", "psk21", 1);
        AddDeviceActivity add = add("13960000021", "RMTWD600002100");
        assertEquals(add.getString(R.string.door_name), input(add, R.id.device_name).getText().toString());
        input(add, R.id.device_name).setText("Garage");
        add.findViewById(R.id.wifi_ssid).performClick();
        pick(add, SelectWifiActivity.class, R.id.wifi_listview, 0, 1);
        input(add, R.id.wifi_password).setText("home-pw");
        add.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> shows(add, add.getString(R.string.addapdevice_bind_success)));
        // The owner is region 86 prefixed to the phone: 86 + 13960000021 = 8613960000021.
        assertEquals("HomeNet home-pw 8613960000021", d.getWifiSsid() + " " + d.getWifiPsk() + " " + d.getOwner());
        // Advances the main looper clock 2.3 s past the success message; the form is expected to
        // have closed by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertTrue(add.isFinishing());

        // Home was paused and stopped in search(); restarting and resuming it makes it load the
        // account's doors again.
        MainActivity main = home.restart().resume().get();
        assertEquals(1, grid(main).getCount());
        assertEquals("Garage", text(cell(main, 0), R.id.deice_name));
        // Clears intents queued earlier so the tap's intent is the one checked.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(DeviceDoorActivity.class.getName(), tapDoor(main, 0).getComponent().getClassName());
    }

    @Test
    public void refusalsAddNothing() throws Exception {
        door().addDoor("WD6000031", "psk31", 1);
        // A second account takes WD6000031 first (code 0), so the owner of number ...31 must be
        // refused.
        register("86", "13960000039", "pw");
        assertEquals(0, addToAccount("8613960000039", "WD6000031"));
        AddDeviceActivity add = add("13960000031", "RMTWD600003100");
        // The name is emptied while the SSID is filled, so only the missing name can raise the
        // message.
        input(add, R.id.device_name).setText("");
        input(add, R.id.wifi_ssid).setText("HomeNet");
        add.findViewById(R.id.btnConfirm).performClick();
        assertTrue(shows(add, add.getString(R.string.addapdevice_device_name)));

        input(add, R.id.device_name).setText("Garage");
        add.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> shows(add, "该设备已被其他用户添加"));
        assertEquals(0, serverDoors("8613960000031"));
    }

    @Test
    public void aDoorThatDoesNotAnswerIsNotAdded() throws Exception {
        // No door with id WD6000041 was added to door(), so nothing answers and the form must time
        // out.
        AddDeviceActivity add = add("13960000041", "RMTWD600004100");
        input(add, R.id.wifi_ssid).setText("HomeNet");
        add.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> shows(add, "读取数据超时!"));
        assertEquals(0, serverDoors("8613960000041"));
    }

    /** The phone's last Wi-Fi scan. */
    void seen(String... ssids) {
        // Only SSID is set on each result; the list replaces the whole previous scan.
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            results.add(new ScanResult());
            results.get(results.size() - 1).SSID = ssid;
        }
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(results);
    }

    /** Registers and logs in 86 phone, starts the app and opens Home's + → "第二版". */
    SearchDeviceActivity search(String phone) {
        register("86", phone, "pw");
        logIn("86", phone);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A one-element array lets the lambda store the intent Welcome starts, which is Home's.
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        home = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        home.get().findViewById(R.id.setting).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.secondVersion).performClick();
        // Home goes to the background as it would behind the search screen, leaving the controller
        // ready for restart().
        home.pause().stop();
        return next(home.get(), SearchDeviceActivity.class);
    }

    /** The search finds the door's hotspot ap (and HomeNet); the phone joins ap; the door's row is tapped. */
    AddDeviceActivity add(String phone, String ap) {
        // The door hotspot is both scanned and joined before the search starts, so the form opens
        // as if the phone were on it.
        seen(ap, "HomeNet");
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(ap);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(joined);
        SearchDeviceActivity search = search(phone);
        ListView list = search.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.device_item).performClick();
        return next(search, AddDeviceActivity.class);
    }

    int addToAccount(String user, String id) {
        com.renrirel.dorrerio.api.bean.AddNewDevicePara p = new com.renrirel.dorrerio.api.bean.AddNewDevicePara();
        p.DeviceId = id;
        // -9 marks no reply yet; waitFor runs the main looper until the callback replaces it with
        // the cloud's code.
        int[] code = {-9};
        new com.renrirel.dorrerio.api.WDApiImpl().AddNewDevice(app, user, p, (c, m, data) -> code[0] = c);
        waitFor(() -> code[0] != -9);
        return code[0];
    }

    /** How many doors the cloud lists for the user. */
    int serverDoors(String user) {
        int[] n = {-9};
        // Counts the "list" array in the reply data, using the same -9 sentinel as addToAccount.
        new com.renrirel.dorrerio.api.WDApiImpl().GetUserDevices(app, user, (c, m, data) -> n[0] = data.optJSONArray("list").length());
        waitFor(() -> n[0] != -9);
        return n[0];
    }

    static EditText input(Activity a, int row) {
        // Each form row is a layout whose text field has the id intput.
        return a.findViewById(row).findViewById(R.id.intput);
    }
}
