/*
 * Robolectric tests for a lock's cameras: adding, binding, renaming and deleting cameras in the
 * list, the live view with its key dialog and gestures, the camera screen, and handing the camera
 * token over at login. userWithLock sets up server-side state through ApiService, then logs in and
 * starts MainActivity. It blocks until the device engine holds the token the server issues for
 * that phone. Every later screen is built from the intent the previous screen started. Because
 * replies arrive off the test thread, each step that waits on the network polls with waitFor, or
 * with idleHttp, which also runs the main looper, before asserting on toasts, dialogs, rows,
 * visibility or the server's own records.
 */
package com.renrirel.dorrerio;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.mm.android.deviceaddmodule.DeviceAddActivity;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.account.LoginAccountActivity;
import com.renrirel.dorrerio.activity.device.DeviceListActivity;
import com.renrirel.dorrerio.activity.device.SmartlockActivity;
import com.renrirel.dorrerio.activity.play.DeviceOnlineMediaPlayActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.OkHttpUtils;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.entity.ClassInstanceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.Dispatcher;

import static android.view.MotionEvent.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cameras: a lock's camera list, the live view, the camera screen and the camera token. */
public class CameraTest extends AppTest {

    /**
     * Each call builds a new ApiService on the test application; the tests use it to set up and
     * check server state directly, without going through the UI.
     */
    private ApiService api() {
        return ApiService.newInstance(app);
    }

    /** A user owning a lock and cameras (serial:name, the first bound to the lock), logged in, Main started. */
    private MainActivity userWithLock(String phone, String lock, String... cameras) throws Exception {
        // Phone numbers are stored with the region prefix joined on, so "86" and "13911000001"
        // become "8613911000001" for every later call.
        register("86", phone, "secret1");
        assertEquals(0, api().bindFirstDevice("86" + phone, lock, "Gate", "", "88888888").execute().body().error_code);
        for (String c : cameras) {
            // Each camera string must hold a ':'; without one, split(":")[1] throws
            // ArrayIndexOutOfBoundsException.
            assertEquals(0, api().bindCamera("86" + phone, c.split(":")[0], c.split(":")[1], "").execute().body().error_code);
        }
        // Only the first camera is attached to the lock, and the reply is not checked; a call with
        // no cameras attaches none.
        if (cameras.length > 0) api().cameraAddToDevice(lock, cameras[0].split(":")[0]).execute();
        logIn("86", phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String token = api().getTokenByPhone("86" + phone).execute().body().data.lcToken;
        // Waiting for the engine to hold exactly this phone's token keeps later camera calls from
        // running under a missing or stale token.
        waitFor(() -> token.equals(LCDeviceEngine.newInstance().getAccessToken()));
        return main;
    }

    /** The lock screen, started with the intent MainActivity.startDoor makes for the owner. */
    private ActivityController<SmartlockActivity> lockScreen(MainActivity main, String lock) {
        SmartlockBean bean = new SmartlockBean();
        bean.deviceId = lock;
        bean.name = "Gate";
        main.startDoor(bean, 1);
        // getNextStartedActivity takes the intent off the queue, so a second call would not see
        // it; setup() runs create, start and resume.
        return Robolectric.buildActivity(SmartlockActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Waits until no /api call is under way and their replies have run on the main thread. */
    private static void idleHttp() {
        // The dispatcher's counts cover both calls waiting for a thread and calls already running,
        // so both are summed.
        Dispatcher d = OkHttpUtils.newInstance(null).build().dispatcher();
        waitFor(() -> {
            // The dispatcher is sampled before and after the looper runs, because a reply handler
            // run here can start another request, such as a reload. The loop only ends when it was
            // quiet on both sides.
            boolean idle = d.runningCallsCount() + d.queuedCallsCount() == 0;
            ShadowLooper.idleMainLooper();
            return idle && d.runningCallsCount() + d.queuedCallsCount() == 0;
        });
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // peekNextStartedActivity leaves the intent queued, so the get call below still receives
        // it once it exists.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private DeviceListActivity cameraList(SmartlockActivity lock) {
        // camereBtn is the lock screen's button for the camera list; idleHttp lets the list's
        // first load finish before it is returned.
        lock.findViewById(R.id.camereBtn).performClick();
        DeviceListActivity list = next(lock, DeviceListActivity.class);
        idleHttp();
        return list;
    }

    private void longPress(ListView rows, int row, int button) {
        // The row index is passed as both position and id. The button is then looked up in the
        // latest popup window the application has shown, so the long-press must open that popup
        // synchronously.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(row), row, row);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean selected(ListView rows, int i) {
        ImageView icon = rows.getChildAt(i).findViewById(R.id.camera_list_item_status);
        // Whether a row is selected is judged only by the resource the status drawable was created
        // from, not by any list selection state.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_round_selected;
    }

    /** One touch event at time t with a pointer at each (x, y). */
    private static void touch(View v, long t, int action, float... xy) {
        // Values are read in (x, y) pairs, so an odd trailing value is ignored. Pointer ids equal
        // their index: the second pair is always pointer 1.
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (props[i] = new PointerProperties()).id = i;
            (coords[i] = new PointerCoords()).x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time is fixed at 1000 and event time is 1000 + t, so touch(v, 50, ACTION_MOVE, 120,
        // 100) gives one pointer at (120, 100) at time 1050. Precision is 1 and meta state,
        // buttons, device, edges, source and flags are all 0.
        v.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Taps the list's add button and enters a camera in the adding dialog; returns the dialog. */
    private static DeviceAddActivity addCamera(DeviceListActivity list, String serial, String name) {
        list.findViewById(R.id.tv_add).performClick();
        DeviceAddActivity add = next(list, DeviceAddActivity.class);
        // The form's fields are reached by position under the first child of the content view: 0
        // serial, 1 name, 2 a fixed code, 3 the submit button. Reordering the layout breaks this.
        ViewGroup form = (ViewGroup) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(serial);
        ((EditText) form.getChildAt(1)).setText(name);
        ((EditText) form.getChildAt(2)).setText("ABCDEF");
        // Clearing earlier toasts makes the wait below end on the reply to this submit, not on a
        // leftover toast. The caller tells success from rejection by whether the activity is
        // finishing.
        ShadowToast.reset();
        form.getChildAt(3).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return add;
    }

    @Test
    public void cameraListAddsBindsRenamesAndViews() throws Exception {
        MainActivity main = userWithLock("13911000001", "000000110001");
        SmartlockActivity lock = lockScreen(main, "000000110001").get();
        lock.findViewById(R.id.camereBtn).performClick();
        waitFor(() -> shadowOf(lock).peekNextStartedActivity() != null);
        ActivityController<DeviceListActivity> c = Robolectric.buildActivity(DeviceListActivity.class, shadowOf(lock).getNextStartedActivity()).setup();
        DeviceListActivity list = c.get();
        idleHttp();
        // An empty serial is rejected on the form itself, which stays open and shows the expected
        // toast.
        assertFalse(addCamera(list, "", "None").isFinishing());
        assertEquals("摄像头序列号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(addCamera(list, "CAM11A", "Porch").isFinishing());
        assertTrue(addCamera(list, "CAM11B", "Yard").isFinishing());
        // Pausing and resuming the list makes it reload, which is how the two new cameras become
        // rows.
        c.pause().resume();
        idleHttp();
        ListView rows = list.findViewById(R.id.list_devices);
        assertEquals(2, rows.getChildCount());
        screenshot(list, "camera_list");

        // Tapping row 0 binds CAM11A to the lock; tapping row 1 then moves the binding, so the
        // server ends with CAM11B. Each tap must also mark its own row selected.
        for (int i : new int[] {0, 1}) { // bind, then move to the other camera
            ShadowToast.reset();
            rows.performItemClick(rows.getChildAt(i), i, i);
            waitFor(() -> "关联摄像头成功".equals(ShadowToast.getTextOfLatestToast()));
            idleHttp();
            assertTrue(selected(rows, i));
        }
        assertEquals("CAM11B", api().listCameraByDevice("000000110001").execute().body().data.camera);
        // With the server down, the reload on resume fails and the list is left with zero rows.
        cloud.stop(); // a reload that fails leaves no rows to tap
        // Evicting pooled connections makes the reload open a new connection, which fails, instead
        // of reusing one already open.
        OkHttpUtils.newInstance(null).build().connectionPool().evictAll();
        c.pause().resume();
        idleHttp();
        assertEquals(0, rows.getChildCount());
        // The server is restarted and another resume reloads the rows before the long-press steps,
        // which need row views to exist.
        cloud.start(18360);
        c.pause().resume();
        idleHttp();

        // The centre popup button opens the rename dialog, pre-filled with the row's current name.
        longPress(rows, 0, R.id.popup_ios9_btn_center_one);
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("Porch", text(input.getWindow().getDecorView(), R.id.dialog_input_text));
        ((EditText) input.findViewById(R.id.dialog_input_text)).setText("Front porch");
        input.findViewById(R.id.dialog_input_confirm).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        idleHttp();
        assertEquals("Front porch", text(rows.getChildAt(0), R.id.camera_list_item_name));

        // The top popup button opens the camera screen for that row, titled with the camera's
        // name.
        longPress(rows, 1, R.id.popup_ios9_btn_top);
        DeviceOnlineMediaPlayActivity screen = next(list, DeviceOnlineMediaPlayActivity.class);
        assertEquals("Yard", text(screen.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void liveViewAsksForTheKeyAndTakesGestures() throws Exception {
        MainActivity main = userWithLock("13911000002", "000000110002", "CAM12:Garden");
        // Registers "k2" as the device key for CAM12 with the play window, so only that key is
        // accepted in the key dialog.
        LCOpenSDK_PlayWindow.setDeviceKey("CAM12", "k2");
        SmartlockActivity lock = lockScreen(main, "000000110002").get();
        View icon = lock.findViewById(R.id.getCamm);
        // The camera icon on the lock screen shows only once the lock's bound camera has loaded.
        waitFor(() -> icon.getVisibility() == VISIBLE);

        // Opening the live view shows the frame in its loading state, with the live window hidden,
        // until a key is accepted.
        icon.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View frame = lock.findViewById(R.id.frame_content);
        assertEquals(VISIBLE, frame.getVisibility());
        assertEquals(VISIBLE, frame.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(GONE, frame.findViewById(R.id.live_window).getVisibility());
        // The wrong key goes first. The loop's next pass asserts the dialog is still showing, so
        // only "k2" closes it and swaps loading for the live window.
        for (String key : Arrays.asList("wrong", "k2")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((EditText) dialog.findViewById(R.id.encrypt_key_text)).setText(key);
            dialog.findViewById(R.id.encrypt_key_sure).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(GONE, frame.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(VISIBLE, frame.findViewById(R.id.live_window).getVisibility());
        screenshot(lock, "camera_live");

        View video = ((ViewGroup) frame.findViewById(R.id.live_window_content)).getChildAt(0);
        // A one-finger drag from x 50 to x 200 over 150 ms is sent to the server as exactly two
        // PTZ operations, "3" then "10", in that order.
        touch(video, 0, ACTION_DOWN, 50, 100);
        touch(video, 50, ACTION_MOVE, 120, 100);
        touch(video, 100, ACTION_MOVE, 200, 100);
        touch(video, 150, ACTION_UP, 200, 100);
        waitFor(() -> cloud.getPtzOperations("CAM12").size() == 2);
        assertEquals(Arrays.asList("3", "10"), cloud.getPtzOperations("CAM12"));

        // A pinch with pointer 0 held at x 0 while pointer 1 moves from 300 to 700 must leave the
        // video scaled to 1.4, within 0.01.
        touch(video, 1000, ACTION_DOWN, 0, 100);
        touch(video, 1010, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 0, 100, 300, 100);
        touch(video, 1050, ACTION_MOVE, 0, 100, 500, 100);
        touch(video, 1100, ACTION_MOVE, 0, 100, 700, 100);
        touch(video, 1150, ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 0, 100, 700, 100);
        touch(video, 1160, ACTION_UP, 0, 100);
        assertEquals(1.4f, video.getScaleX(), 0.01f);

        View menu = frame.findViewById(R.id.live_menu);
        assertEquals(VISIBLE, menu.getVisibility());
        // Each pass is a double tap: down/up 50 ms apart, a second down 100 ms later. The first
        // hides the live menu and the second shows it again.
        for (int t : new int[]{2000, 3000}) {
            touch(video, t, ACTION_DOWN, 100, 100);
            touch(video, t + 50, ACTION_UP, 100, 100);
            touch(video, t + 150, ACTION_DOWN, 100, 100);
            touch(video, t + 200, ACTION_UP, 100, 100);
            assertEquals(t == 2000 ? GONE : VISIBLE, menu.getVisibility());
        }

        // Tapping the camera icon again closes the live frame and brings back the lock's own icon.
        icon.performClick();
        assertEquals(GONE, frame.getVisibility());
        assertEquals(VISIBLE, lock.findViewById(R.id.smartlock_icon).getVisibility());
    }

    @Test
    public void settingIconOpensTheCameraScreen() throws Exception {
        MainActivity main = userWithLock("13911000003", "000000110003", "CAM13:Drive");
        SmartlockActivity lock = lockScreen(main, "000000110003").get();
        waitFor(() -> lock.findViewById(R.id.getCamm).getVisibility() == VISIBLE);
        // The live view is opened first, and its requests are allowed to finish, before the
        // setting button is tapped.
        lock.findViewById(R.id.getCamm).performClick();
        idleHttp();

        lock.findViewById(R.id.list_device_setting).performClick();
        DeviceOnlineMediaPlayActivity screen = next(lock, DeviceOnlineMediaPlayActivity.class);
        View root = screen.getWindow().getDecorView();
        assertEquals("Drive", text(root, R.id.tv_title));
        String detail = text(root, R.id.media_camera_detail);
        // The detail text must name the serial, the online state and PTZ support; the message
        // shows the actual text on failure.
        assertTrue(detail, detail.contains("CAM13") && detail.contains("online") && detail.contains("PTZ"));
        waitFor(() -> root.findViewById(R.id.live_window) != null && root.findViewById(R.id.live_window).getVisibility() == VISIBLE);
        screenshot(screen, "camera_screen");
    }

    @Test
    public void loginHandsTheCameraTokenToThePlatform() throws Exception {
        // No user is logged in here, so MainActivity starts without a camera token.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.userAccount).performClick();
        LoginAccountActivity login = next(main, LoginAccountActivity.class);
        // Drops the first character of the country-code label, so a label such as +86 gives "86".
        // The user is then registered under whatever region the screen shows.
        String region = text(login.getWindow().getDecorView(), R.id.tv_conutry_code).substring(1);
        register(region, "13911000004", "secret4");
        ((EditText) login.findViewById(R.id.et_user)).setText("13911000004");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret4");
        login.findViewById(R.id.btnLogin).performClick();
        String token = api().getTokenByPhone(region + "13911000004").execute().body().data.lcToken;
        // Logging in through the UI must hand the engine the same token the server gives for this
        // phone, and must create the device record service.
        waitFor(() -> token.equals(LCDeviceEngine.newInstance().getAccessToken()));
        assertNotNull(ClassInstanceManager.newInstance().getDeviceRecordService());
    }

    @Test
    public void deletingTheBoundCameraTakesItsIconOffTheLock() throws Exception {
        MainActivity main = userWithLock("13911000005", "000000110005", "CAM15:Shed");
        ActivityController<SmartlockActivity> screen = lockScreen(main, "000000110005");
        View icon = screen.get().findViewById(R.id.getCamm);
        waitFor(() -> icon.getVisibility() == VISIBLE);

        DeviceListActivity list = cameraList(screen.get());
        ListView rows = list.findViewById(R.id.list_devices);
        // The bottom popup button asks to delete; the prompt must name the camera.
        longPress(rows, 0, R.id.popup_ios9_btn_bottom);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除摄像头（Shed）？", text(confirm.getWindow().getDecorView(), R.id.dialog_confirm_message));
        // In this dialog the negative button confirms deletion. Afterwards the row disappears and
        // the server lists no cameras for the lock.
        confirm.findViewById(R.id.dialog_confirm_negative).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        idleHttp();
        assertEquals(0, rows.getChildCount());
        assertTrue(api().listCamera("8613911000005", "000000110005").execute().body().data.isEmpty());

        list.findViewById(R.id.img_return).performClick();
        // The lock screen re-checks its camera on resume, which is what hides the icon once the
        // bound camera is gone.
        screen.pause().resume();
        waitFor(() -> icon.getVisibility() == GONE);
    }

    @Test
    public void lockWithoutCameraShowsNoCameraIcon() throws Exception {
        MainActivity main = userWithLock("13911000006", "000000110006");
        SmartlockActivity lock = lockScreen(main, "000000110006").get();
        idleHttp();
        // With no camera bound to the lock, the camera icon stays hidden once all requests have
        // finished.
        assertEquals(GONE, lock.findViewById(R.id.getCamm).getVisibility());
    }
}
