package com.renrirel.dorrerio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.WelcomeActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.bean.AddNewDevicePara;
import com.renrirel.dorrerio.fragment.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.DoorDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doors for the door tests: the door stand-in, doors added to the cloud as the app adds them, Home and its grid. */
public abstract class DoorTestBase extends AppTest {

    /** The door stand-in on its default port, one per JVM, whose address the cloud's door records carry. */
    protected static DoorDevice door() {
        // Created on first use and registered with the cloud. Doors and their state last across
        // tests, which is why each test uses its own numbers and ids.
        DoorDevice d = cloud.getDoorDevice();
        if (d == null) {
            d = new DoorDevice();
            d.start(DoorDevice.DEFAULT_PORT);
            cloud.setDoorDevice(d);
        }
        return d;
    }

    /** A door on the stand-in, added to the account through WDApiImpl.AddNewDevice (/user_device/add.do). */
    protected DoorDevice.Door addDoor(String user, String id, String name, String psk, int type) {
        return addDoor(user, id, name, psk, type, "0");
    }

    /** The same, for a door working as its own hotspot when apMode is "1". */
    protected DoorDevice.Door addDoor(String user, String id, String name, String psk, int type, String apMode) {
        DoorDevice.Door d = door().addDoor(id, psk, type);
        AddNewDevicePara p = new AddNewDevicePara();
        p.DeviceId = id;
        p.DeviceName = name;
        // Empty type and SSID, and apMode "0" unless one is given.
        p.DeviceType = "";
        p.ApMode = apMode;
        p.DevicePsk = psk;
        p.WifiSSID = "";
        final int[] code = {-9};
        new WDApiImpl().AddNewDevice(app, user, p, (c, msg, data) -> code[0] = c);
        waitFor(() -> code[0] != -9);
        assertEquals(0, code[0]);
        return d;
    }

    /** Logs in and starts the app: Welcome loads the user's doors and counts down into Main's Home tab. */
    protected MainActivity openHome(String region, String phone) {
        logIn(region, phone);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The enter button appears once the user's doors are loaded.
        waitFor(() -> welcome.findViewById(R.id.btn_enter).getVisibility() == View.VISIBLE);
        // 3100 ms lets the countdown run out, so Welcome starts Main by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets Home's fragment finish showing its grid.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    protected static GridView grid(MainActivity main) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.main_home_tab));
        return home.getView().findViewById(R.id.grid);
    }

    /** The grid cell of the door at this position, laid out as shown. */
    protected static View cell(MainActivity main, int position) {
        GridView g = grid(main);
        // The grid has no children until it is measured and laid out. At 400 px high, cells that
        // don't fit are never created and return null.
        g.measure(View.MeasureSpec.makeMeasureSpec(g.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        g.layout(0, 0, g.getMeasuredWidth(), g.getMeasuredHeight());
        return g.getChildAt(position);
    }

    /** Taps a door on Home and returns the screen the login opens. */
    protected static Intent tapDoor(MainActivity main, int position) {
        cell(main, position).performClick();
        // peek waits without using up the intent, and get then takes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The view under root showing exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        // Only a TextView whose whole text equals this string matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** True while the activity's window (its HUD included) shows this text. */
    protected static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** The shown dialog holding this text, or null. */
    protected static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dismissed dialogs, so only those still showing count.
            if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /** Waits for a dialog showing this label and taps it, then lets the dialog chain's delays run. */
    protected static void tapInDialog(String label) {
        waitFor(() -> dialogWith(label) != null);
        TextView b = findText(dialogWith(label).getWindow().getDecorView(), label);
        assertNotNull(b);
        b.performClick();
        // 800 ms lets the next dialog in the chain, or a delayed action, appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }
}
