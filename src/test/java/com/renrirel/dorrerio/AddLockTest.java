/*
 * Adds first-generation locks through Home's add popup in two ways: typing the lock's id directly,
 * or sending Wi-Fi settings to the lock over its hotspot with DeviceWifiActivity and then binding
 * it in the cloud. A LockAccessPoint is shared by all tests in the class, listening on port 5678
 * until the class ends. The hotspot test runs DeviceWifiActivity three times from one intent: with
 * no lock answering, with the cloud stopped, and normally. Results are checked on Home's cards and
 * on what Request.GetParams returns for the lock.
 */
package com.renrirel.dorrerio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.project.Volumegate.Request;
import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.device.AddDeviceFirstActivity;
import com.renrirel.dorrerio.activity.device.AddFirstOldActivity;
import com.renrirel.dorrerio.activity.device.DeviceWifiActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.OkHttpUtils;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.util.AppConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.LockAccessPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding first-generation locks (issue 10): directly, or by setting the lock's Wi-Fi through its hotspot. */
public class AddLockTest extends LockBase {
    private static LockAccessPoint hotspot;

    @Before
    public void startHotspot() {
        if (hotspot == null) {
            hotspot = new LockAccessPoint();
            hotspot.start(5678);
        }
        AppConfig.LOCK_AP_HOST = "127.0.0.1";
        // Reset each test because the hotspot test points the port elsewhere for a while.
        AppConfig.LOCK_AP_PORT = 5678;
    }

    @AfterClass
    public static void stopHotspot() {
        hotspot.stop();
        hotspot = null;
    }

    /** Home's add button, "第一版", then the item asked for (firstVersion: add directly, secondVersion: configure). */
    private static Intent add(MainActivity main, int item) {
        main.findViewById(R.id.setting).performClick();
        PopupWindow versions = shadowOf(main.getApplication()).getLatestPopupWindow();
        versions.getContentView().findViewById(R.id.firstVersion).performClick();
        // The first popup's firstVersion item opens a second popup, from which item is tapped.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        // Only the intent is returned; callers build the activity from it with Robolectric.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void type(Activity a, int row, String text) {
        ((TextView) a.findViewById(row).findViewById(R.id.intput)).setText(text);
    }

    /** The phone's Wi-Fi is joined to this network. */
    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void aConfiguredLockIsAddedDirectlyAndLogsInFromHome() throws Exception {
        register("86", "13922200001", "secret1");
        logIn("86", "13922200001");
        MainActivity main = openHome(0);
        AddFirstOldActivity add = Robolectric.buildActivity(AddFirstOldActivity.class, add(main, R.id.firstVersion)).setup().get();
        type(add, R.id.device_name, "Tom's door");
        type(add, R.id.devicePwd, PWD);
        add.findViewById(R.id.btnConfirm).performClick();
        assertTrue(shows(add, "请输入设备ID"));
        assertFalse(add.isFinishing());

        type(add, R.id.deviceId, "654321");
        add.findViewById(R.id.btnConfirm).performClick();
        waitFor(add::isFinishing);
        home.pause().resume();
        waitFor(() -> cards(main) == 1);
        assertEquals("Tom's door", name(main, 0));
        SmartlockBean lock = (SmartlockBean) logInTo(main).getIntent().getSerializableExtra("BUNDLE_UPDATE_KEY");
        // The typed id is left-padded with zeros to twelve digits: 654321 becomes 000000654321.
        assertEquals("000000654321", lock.deviceId);
    }

    @Test
    public void aLockIsConfiguredThroughItsHotspotThenAddedAndBothScreensClose() throws Exception {
        register("86", "13922200002", "secret1");
        logIn("86", "13922200002");
        MainActivity main = openHome(0);
        AddDeviceFirstActivity add = Robolectric.buildActivity(AddDeviceFirstActivity.class, add(main, R.id.secondVersion)).setup().get();
        add.findViewById(R.id.btnConfirm).performClick();
        assertTrue(shows(add, add.getString(R.string.addapdevice_device_name)));
        type(add, R.id.device_name, "Side door");
        // The quote and backslash check that the values reach the lock unchanged.
        type(add, R.id.wifi_ssid, "Ann's \"Net\"");
        type(add, R.id.wifi_password, "home\\pass");
        add.findViewById(R.id.btnConfirm).performClick();
        IntentForResult r = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(DeviceWifiActivity.class.getName(), r.intent.getComponent().getClassName());

        // The joined hotspot name ends in the lock id 000000777777 that the later GetParams call
        // uses.
        joinWifi("Miters000000777777");
        AppConfig.LOCK_AP_PORT = 5679; // no lock answers: the wait ends and the HUD closes
        DeviceWifiActivity mute = Robolectric.buildActivity(DeviceWifiActivity.class, r.intent).setup().get();
        mute.findViewById(R.id.nextBtn).performClick();
        String binding = mute.getString(R.string.addapdevice_bind_device);
        // The binding HUD must appear and then close on its own.
        assertTrue(shows(mute, binding));
        waitFor(() -> !shows(mute, binding));
        AppConfig.LOCK_AP_PORT = 5678;

        cloud.stop(); // the cloud is out: binding is retried every 8 s while the screen is open, not after
        // Drops pooled connections to the stopped server so later calls open new ones instead of
        // reusing dead sockets.
        OkHttpUtils.newInstance(null).build().connectionPool().evictAll();
        DeviceWifiActivity offline = Robolectric.buildActivity(DeviceWifiActivity.class, r.intent).setup().get();
        offline.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> !shows(offline, binding));
        offline.finish();
        cloud.start(18360);
        // Runs the clock past the 8 s retry interval after the screen is closed; the sleep and
        // second idle let any reply from a network thread land.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // An empty list shows the closed screen made no late binding.
        assertTrue(ApiService.newInstance().GetFirstDevices("8613922200002").execute().body().data.isEmpty());

        DeviceWifiActivity wifi = Robolectric.buildActivity(DeviceWifiActivity.class, r.intent).setup().get();
        // The field is filled from the joined Wi-Fi.
        assertEquals("Miters000000777777", text(wifi, R.id.wifiInput));
        wifi.findViewById(R.id.nextBtn).performClick();
        waitFor(wifi::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wifi).getResultCode());
        // The result is handed back by hand; the add form must then close too.
        shadowOf(add).receiveResult(r.intent, shadowOf(wifi).getResultCode(), shadowOf(wifi).getResultIntent());
        assertTrue(add.isFinishing());

        Map<String, String> lock = Request.GetParams("000000777777", "ABCDEF123456", PWD);
        assertEquals("Ann's \"Net\"", lock.get("SSID"));
        assertEquals("home\\pass", lock.get("WIFIPASSWD"));
        // The server address is expected too, so the lock is also told where the cloud is.
        assertEquals("203.0.113.10", lock.get("SERVERIP"));
        home.pause().resume();
        waitFor(() -> cards(main) == 1);
        assertEquals("Side door", name(main, 0));
        logInTo(main);
    }

    @Test
    public void nextWhileNotOnALockHotspotSendsNothing() throws Exception {
        joinWifi("HomeNet");
        // Built directly with the extras DeviceWifiActivity reads, so no account or Home is
        // needed.
        Intent intent = new Intent(app, DeviceWifiActivity.class).putExtra("deviceName", "Side door")
                .putExtra("ssid", "HomeNet").putExtra("pwd", "homepass");
        DeviceWifiActivity wifi = Robolectric.buildActivity(DeviceWifiActivity.class, intent).setup().get();
        wifi.findViewById(R.id.nextBtn).performClick();
        // While on a network without the expected hotspot prefix, a hint is shown and binding
        // never starts.
        assertTrue(shows(wifi, "请连接以\"Miters\"开头的热点"));
        assertFalse(shows(wifi, wifi.getString(R.string.addapdevice_bind_device)));
    }
}
