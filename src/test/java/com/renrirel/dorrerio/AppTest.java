package com.renrirel.dorrerio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.jpush.DorreRioApplication;
import com.renrirel.dorrerio.util.AppConfig;
import com.renrirel.dorrerio.util.UserParam;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-ins on this machine, permissions granted, waits and screenshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /**
     * Static, so a single cloud on port 18360 serves every test class and stays running between
     * tests.
     */
    protected static CloudServer cloud;
    protected Application app;

    @Before
    public void startStandIns() throws Exception {
        if (cloud == null) {
            cloud = new CloudServer();
            cloud.start(18360);
        }
        app = RuntimeEnvironment.getApplication();
        ShadowApplication sa = shadowOf(app);
        // Granted up front so screens do not stop for permission prompts. A test may still deny
        // one of them later.
        sa.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA);
    }

    /**
     * The one EventBus and main looper outlive each test's application and screens: nothing of this
     * test listens on, and no reply of its cloud calls arrives in the next one.
     */
    @After
    @SuppressWarnings("unchecked")
    public void stopListening() throws Exception {
        ((DorreRioApplication) app).getRequestQueue().cancelAll(request -> true);
        // EventBus keeps its subscribers in this private map; reflection is the only way to list
        // them.
        Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        // The keys are copied first because unregister removes entries from the map being walked.
        for (Object s : new ArrayList<>(((Map<Object, ?>) f.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(s);
        }
    }

    /** Registers an account through the app's own API calls, reading the SMS code from the stand-in. */
    protected void register(String region, String phone, String password) {
        // Set before the calls because the base URL is held statically by WDHttp.
        WDHttp.SettingURL(AppConfig.DORRERIO_API_URL);
        final int[] codes = {-9, -9};
        new WDApiImpl().SendSms(app, region, phone, "1", (code, msg, data) -> codes[0] = code);
        waitFor(() -> codes[0] != -9);
        new WDApiImpl().RegisterNewUser(app, region, phone, password, cloud.getSmsCode(region + phone, "1"),
                (code, msg, data) -> codes[1] = code);
        waitFor(() -> codes[1] != -9);
        // 0 is the success code of the registration reply.
        assertEquals(0, codes[1]);
    }

    /** Stores the login as LoginAccountActivity does after a successful login. */
    protected void logIn(String region, String phone) {
        UserParam.WriteLoginState(app, true);
        UserParam.WriteRegionCode(app, region);
        UserParam.WriteLoginUser(app, phone);
    }

    /** Runs the main looper, its clock moving 50 ms a turn, until the condition holds, at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall time. Each turn takes at least 20 ms, so there are at
        // most about 500 turns, which is about 25 s of looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The sleep gives replies on other threads time to arrive between turns.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 px on each side, because createBitmap refuses a zero width or height, as in a
        // window that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs also succeeds quietly when the folder already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
