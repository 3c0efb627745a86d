/*
 * Tests the device Wi-Fi calls of LCOpenSDK_SearchWiFi against NetSDKDevice, which is reset and
 * given four networks before each test. Every call answers through a main-looper Handler whose
 * messages are queued in replies; reply waits for one and takes the oldest, so answers are read in
 * the order the calls were made. Listings are checked for order, dropped blank SSIDs, signal
 * quality and the encryption code from WlanSecurityMapper; connects are checked by what the device
 * ends up storing.
 */
package com.lorreno.opensdk.searchwifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NetSDKDevice;
import com.renrirel.dorrerio.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.lorreno.opensdk.searchwifi.WlanSecurityMapper.*;
import static org.junit.Assert.assertEquals;

/** The device Wi-Fi calls against the NetSDK device stand-in: listing networks and connecting the device. */
public class SearchWiFiTest extends AppTest {
    /**
     * The device's own defaults, so calls using them log in; tests pass other values to make login
     * or connection fail.
     */
    private static final String IP = NetSDKDevice.DEFAULT_IP, PASSWORD = NetSDKDevice.DEFAULT_PASSWORD;

    /** What the call sends to the caller's Handler: what and obj of each message. */
    private final List<Object[]> replies = new ArrayList<>();
    /**
     * Records each message's what and obj in arrival order for reply to hand out.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(new Object[]{msg.what, msg.obj});
        }
    };

    @Before
    public void device() {
        NetSDKDevice.reset();
        // Added in this order, and the blank SSID is dropped from listings, so the lists hold
        // Home, Cafe and Office at indexes 0, 1 and 2.
        NetSDKDevice.addWlanNetwork("Home", -60, AUTH_WPA2_PSK, ALGR_AES);
        NetSDKDevice.addWlanNetwork("", -50, AUTH_OPEN, ALGR_NONE);
        NetSDKDevice.addWlanNetwork("Cafe", -70, AUTH_OPEN, ALGR_NONE);
        NetSDKDevice.addWlanNetwork("Office", -80, AUTH_WPA_PSK, ALGR_TKIP);
    }

    /**
     * Removing the oldest reply keeps an earlier call's answer from being read as a later one's.
     */
    private Object[] reply() {
        waitFor(() -> !replies.isEmpty());
        return replies.remove(0);
    }

    @SuppressWarnings("unchecked")
    private List<WlanInfo> list(Object[] reply) {
        // A listing must report HMC_SUCCESS before its obj is treated as the list.
        assertEquals(LCOpenSDK_SearchWiFi.HMC_SUCCESS, reply[0]);
        return (List<WlanInfo>) reply[1];
    }

    private static void assertWlan(WlanInfo wlan, String ssid, int quality, int encry) {
        assertEquals(ssid, wlan.getWlanSSID());
        assertEquals(quality, wlan.getWlanQuality());
        assertEquals(encry, wlan.getWlanEncry());
    }

    @Test
    public void v3DeviceListsItsAccessPoints() {
        LCOpenSDK_SearchWiFi.getSoftApWifiList(IP, PASSWORD, handler);
        List<WlanInfo> wlans = list(reply());
        assertEquals(3, wlans.size()); // the blank SSID is dropped
        assertWlan(wlans.get(0), "Home", 80, ENCRY_WPA2_PSK_AES); // strength 0..100 as reported
        assertWlan(wlans.get(1), "Cafe", 60, ENCRY_NONE);
        assertWlan(wlans.get(2), "Office", 40, ENCRY_WPA_PSK_TKIP);
    }

    @Test
    public void olderDeviceListsNetworksWithAndWithoutLogin() {
        // Mode 1 is the older-device case: quality follows the signal in dBm, so Home at -60 gives
        // 40 and Office at -80 gives 20.
        NetSDKDevice.setWlanScanAndConfig(1);
        LCOpenSDK_SearchWiFi.getSoftApWifiList(IP, PASSWORD, handler);
        List<WlanInfo> wlans = list(reply());
        assertEquals(3, wlans.size());
        assertWlan(wlans.get(0), "Home", 40, ENCRY_WPA2_PSK_AES); // dBm + 100
        assertWlan(wlans.get(2), "Office", 20, ENCRY_WPA_PSK_TKIP);

        // This variant takes no password; Cafe at -70 gives 30.
        LCOpenSDK_SearchWiFi.getSoftApWifiList4Sc(IP, handler);
        wlans = list(reply());
        assertEquals(3, wlans.size());
        assertWlan(wlans.get(1), "Cafe", 30, ENCRY_NONE);
    }

    @Test
    public void failuresReachTheHandler() {
        // A wrong password is reported as HMC_BATCH_MIDDLE_RESULT, not as an exception.
        LCOpenSDK_SearchWiFi.getSoftApWifiList(IP, "wrong", handler);
        assertEquals(LCOpenSDK_SearchWiFi.HMC_BATCH_MIDDLE_RESULT, reply()[0]);
        // An address with no device behind it gives HMC_EXCEPTION.
        LCOpenSDK_SearchWiFi.getSoftApWifiList4Sc("192.168.1.200", handler);
        assertEquals(LCOpenSDK_SearchWiFi.HMC_EXCEPTION, reply()[0]);
        NetSDKDevice.setWlanScanAndConfig(1);
        NetSDKDevice.setNetInterfaces("eth0"); // no Wi-Fi: the query fails
        LCOpenSDK_SearchWiFi.getSoftApWifiList(IP, PASSWORD, handler);
        assertEquals(LCOpenSDK_SearchWiFi.HMC_EXCEPTION, reply()[0]);

        // A failed connect is reported in obj as Boolean.FALSE, so the check reads reply()[1].
        WlanInfo home = new WlanInfo();
        home.setWlanSSID("Home");
        LCOpenSDK_SearchWiFi.connectWifi(IP, "wrong", home, "homekey1", handler);
        assertEquals(Boolean.FALSE, reply()[1]);
    }

    @Test
    public void connectingSetsTheDevicesWifi() {
        LCOpenSDK_SearchWiFi.getSoftApWifiList(IP, PASSWORD, handler);
        List<WlanInfo> wlans = list(reply());

        LCOpenSDK_SearchWiFi.connectWifi(IP, PASSWORD, wlans.get(0), "homekey1", handler);
        assertEquals(Boolean.TRUE, reply()[1]);
        assertEquals("Home", NetSDKDevice.getWlanSSID());
        assertEquals("homekey1", NetSDKDevice.getWlanKey());
        assertEquals(ENCRY_WPA2_PSK_AES, NetSDKDevice.getWlanEncryption());

        // Connects without a password, using the Office entry as listed, with its WPA TKIP
        // encryption.
        LCOpenSDK_SearchWiFi.connectWifi4Sc(IP, wlans.get(2), "officekey", handler); // WPA key field
        assertEquals(Boolean.TRUE, reply()[1]);
        assertEquals("Office", NetSDKDevice.getWlanSSID());
        assertEquals("officekey", NetSDKDevice.getWlanKey());

        WlanInfo typed = new WlanInfo(); // a hidden network typed in: encryption asked of the device
        typed.setWlanSSID("Home");
        LCOpenSDK_SearchWiFi.connectWifi4Hidden(IP, PASSWORD, typed, "homekey2", handler);
        assertEquals(Boolean.TRUE, reply()[1]);
        assertEquals("homekey2", NetSDKDevice.getWlanKey());
        assertEquals(ENCRY_WPA2_PSK_AES, NetSDKDevice.getWlanEncryption());
        // An SSID the device does not see: the encryption falls back to ENCRY_WPA_AUTO.
        typed.setWlanSSID("Attic");
        LCOpenSDK_SearchWiFi.connectWifi4Hidden(IP, PASSWORD, typed, "attickey", handler);
        assertEquals(Boolean.TRUE, reply()[1]);
        assertEquals("Attic", NetSDKDevice.getWlanSSID());
        assertEquals(ENCRY_WPA_AUTO, NetSDKDevice.getWlanEncryption());
    }

    @Test
    public void connectingTakesAWpaPassphraseOver32BytesAndLogsOut() throws Exception {
        // Reads the private static session set by reflection, so the test can check that every
        // connect logs out again.
        Field f = INetSDK.class.getDeclaredField("sessions"); // the device's open login sessions
        f.setAccessible(true);
        Set<?> sessions = (Set<?>) f.get(null);
        int before = sessions.size();
        WlanInfo home = new WlanInfo();
        home.setWlanSSID("Home");
        // 34 characters long, so more than 32 bytes, yet the device must still store it whole.
        String key = "a passphrase of more than 32 bytes";
        LCOpenSDK_SearchWiFi.connectWifi(IP, PASSWORD, home, key, handler);
        assertEquals(Boolean.TRUE, reply()[1]);
        assertEquals(key, NetSDKDevice.getWlanKey());
        LCOpenSDK_SearchWiFi.connectWifi4Hidden(IP, PASSWORD, home, key + "!", handler);
        assertEquals(Boolean.TRUE, reply()[1]);
        assertEquals(key + "!", NetSDKDevice.getWlanKey());
        // Logging out may finish after the reply arrives, so this waits until the set is back to
        // its earlier size, locking the set while reading it.
        waitFor(() -> { synchronized (sessions) { return sessions.size() == before; } });
    }
}
