/*
 * Tests the Personal tab's friend and sharing screens with several accounts. Accounts, friends,
 * doors and shares are set up through the app's own WDApiImpl and ApiService calls. Each screen is
 * then opened by clicking its Personal row and driven by clicks, and the outcome is read from the
 * list rows and again from the server. The list helpers wait on ListView child counts while
 * advancing the main looper, because rows exist only after layout. call turns WDApiImpl's callback
 * replies into a step that waits for the reply and asserts success.
 */
package com.renrirel.dorrerio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.account.LoginAccountActivity;
import com.renrirel.dorrerio.activity.account.SelectCountryActivity;
import com.renrirel.dorrerio.activity.device.ShareDeviceListActivity;
import com.renrirel.dorrerio.activity.share.AddFriendActivity;
import com.renrirel.dorrerio.activity.share.MyFriendsActivity;
import com.renrirel.dorrerio.activity.share.SelectShareDeviceActivity;
import com.renrirel.dorrerio.activity.share.SelectShareFriendActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.api.bean.AddNewDevicePara;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends and sharing from the Personal tab, with two or more accounts in the cloud stand-in. */
public class ShareTest extends AppTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own WDApiImpl.
     */
    private final WDApiImpl api = new WDApiImpl();

    @Test
    public void myFriendsListsPhoneAndNickname() throws Exception {
        // Each account is "86" plus the prefix plus "0000", so the friend row's phone, which
        // carries the dial code, must equal b itself.
        String a = user("1396601"), b = user("1396602");
        call(r -> api.AddFriend(app, a, b, "Bob", r));
        MyFriendsActivity friends = open(a, R.id.my_friends, MyFriendsActivity.class);
        assertEquals(b + " Bob", row(friends, 1, 0, R.id.friend_phone) + " " + row(friends, 1, 0, R.id.friend_name));
        // A short idle lets pending layout and drawing run before the screenshot.
        idle(20);
        screenshot(friends, "my_friends");
    }

    @Test
    public void addFriendWithADialCodeRefusesEmptyFieldsAndReloadsTheList() throws Exception {
        String a = user("1396611"), b = user("1396612");
        MyFriendsActivity friends = open(a, R.id.my_friends, MyFriendsActivity.class);
        friends.findViewById(R.id.tv_right).performClick();
        IntentForResult addReq = shadowOf(friends).getNextStartedActivityForResult();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, addReq.intent).setup().get();
        View form = add.getWindow().getDecorView();
        // The code field opens the country picker for a result. Its first row is "+86", and the
        // picked code is handed back to the form with receiveResult.
        form.findViewById(R.id.tv_conutry_code).performClick();
        IntentForResult countryReq = shadowOf(add).getNextStartedActivityForResult();
        SelectCountryActivity country = Robolectric.buildActivity(SelectCountryActivity.class, countryReq.intent).setup().get();
        assertEquals("+86", row(country, -1, 0, R.id.country_code));
        rows(country, -1).getChildAt(0).findViewById(R.id.country_item).performClick();
        shadowOf(add).receiveResult(countryReq.intent, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
        assertEquals("+86", text(form, R.id.tv_conutry_code));

        edit(form, R.id.et_name, "Bella");
        form.findViewById(R.id.btnAdd).performClick();
        waitFor(() -> shows(add, add.getString(R.string.addfriend_intput_friend_phone)));
        // b.substring(2) drops the "86", because the dial code comes from the picker.
        edit(form, R.id.et_user, b.substring(2));
        edit(form, R.id.et_name, "");
        form.findViewById(R.id.btnAdd).performClick();
        // A name alone is refused with the phone prompt, and a phone alone with the nickname
        // prompt.
        waitFor(() -> shows(add, add.getString(R.string.addfriend_intput_friend_nick)));
        idle(2000);
        assertFalse(add.isFinishing());
        // After 2000 ms the form is still open and the server lists no friend, so neither refusal
        // sent a request.
        assertEquals(0, list(r -> api.GetMyFriends(app, a, r)).length());

        edit(form, R.id.et_name, "Bella");
        idle(20);
        screenshot(add, "add_friend");
        form.findViewById(R.id.btnAdd).performClick();
        waitFor(add::isFinishing);
        // Handing AddFriendActivity's result back is what makes MyFriends reload and show the new
        // row.
        shadowOf(friends).receiveResult(addReq.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(b + " Bella", row(friends, 1, 0, R.id.friend_phone) + " " + row(friends, 1, 0, R.id.friend_name));
    }

    @Test
    public void renameAndDeleteAFriendByLongPress() throws Exception {
        String a = user("1396631"), b = user("1396632");
        call(r -> api.AddFriend(app, a, b, "Bob", r));
        MyFriendsActivity friends = open(a, R.id.my_friends, MyFriendsActivity.class);
        rows(friends, 1).getChildAt(0).findViewById(R.id.friend_item).performLongClick();
        // A long press opens an options dialog. clickInDialog returns the dialog that opens next,
        // and the rename input must start with the current nickname.
        View input = clickInDialog(friends.getString(R.string.mydevice_rename_friens));
        assertEquals("Bob", text(input, R.id.dialog_input_text));
        edit(input, R.id.dialog_input_text, "Robert");
        input.findViewById(R.id.dialog_input_confirm).performClick();
        waitFor(() -> "Robert".equals(row(friends, 1, 0, R.id.friend_name)));
        // The server's nickname is checked too, not only the row.
        assertEquals("Robert", list(r -> api.GetMyFriends(app, a, r)).getJSONObject(0).getString("nickname"));

        rows(friends, 1).getChildAt(0).findViewById(R.id.friend_item).performLongClick();
        clickInDialog(friends.getString(R.string.mydevice_delete_friens));
        // Delete takes two clicks, the option and then the confirm.
        clickInDialog(friends.getString(R.string.confirm_text));
        waitFor(() -> shows(friends, friends.getString(R.string.mydevice_delete_success)));
        // Waiting for zero rows confirms the list reloaded without the friend.
        rows(friends, 0);
        assertEquals(0, list(r -> api.GetMyFriends(app, a, r)).length());
    }

    @Test
    public void shareAnOwnDoorWithTheTickedFriend() throws Exception {
        String a = user("1396641"), b = user("1396642"), c = user("1396643");
        call(r -> api.AddFriend(app, a, b, "Bob", r));
        call(r -> api.AddFriend(app, a, c, "Cid", r));
        addDoor(a, "WDSHARE41", "Gate");
        SelectShareDeviceActivity devices = open(a, R.id.share_device, SelectShareDeviceActivity.class);
        assertEquals("Gate", row(devices, 1, 0, R.id.device_name));
        devices.findViewById(R.id.tv_right).performClick();
        // Next with no door ticked shows the select-device message and starts nothing.
        waitFor(() -> shows(devices, devices.getString(R.string.selectsharedevice_select_device)));
        assertNull(shadowOf(devices).getNextStartedActivity());
        rows(devices, 1).getChildAt(0).findViewById(R.id.checkbox).performClick();
        devices.findViewById(R.id.tv_right).performClick();
        Intent next = shadowOf(devices).getNextStartedActivity();
        // The ticked door's id travels to the friend picker as the param_share_device extra.
        assertEquals("WDSHARE41", next.getSerializableExtra("param_share_device"));

        SelectShareFriendActivity pick = Robolectric.buildActivity(SelectShareFriendActivity.class, next).setup().get();
        // Friends are listed in the order they were added, b and then c, and only b is ticked.
        assertEquals(b + " " + c, row(pick, 2, 0, R.id.friend_phone) + " " + row(pick, 2, 1, R.id.friend_phone));
        rows(pick, 2).getChildAt(0).findViewById(R.id.checkbox).performClick();
        idle(20);
        screenshot(pick, "select_share_friend");
        pick.findViewById(R.id.tv_right).performClick();
        waitFor(() -> shows(pick, pick.getString(R.string.selectsharefriend_save_success)));
        idle(1800);
        // 1800 ms after the success message, the picker and the device screen are both finishing.
        assertTrue(pick.isFinishing() && devices.isFinishing());
        JSONObject ofB = list(r -> api.GetUserDevices(app, b, r)).getJSONObject(0);
        // b now lists the door with share "1", while c, not ticked, lists nothing.
        assertEquals("WDSHARE41 1", ofB.getString("devid") + " " + ofB.getString("share"));
        assertEquals(0, list(r -> api.GetUserDevices(app, c, r)).length());
    }

    @Test
    public void sharingWithNoFriendTickedRemovesEveryShare() throws Exception {
        String a = user("1396651"), b = user("1396652"), c = user("1396653");
        call(r -> api.AddFriend(app, a, b, "Bob", r));
        call(r -> api.AddFriend(app, a, c, "Cid", r));
        addDoor(a, "WDSHARE51", "Gate");
        // Friends are joined with "|" to share one door with both b and c.
        call(r -> api.ShareDeviceForFriends(app, a, "WDSHARE51", b + "|" + c, r));
        logIn("86", a.substring(2));
        Intent next = new Intent(app, SelectShareFriendActivity.class).putExtra("param_share_device", "WDSHARE51");
        SelectShareFriendActivity pick = Robolectric.buildActivity(SelectShareFriendActivity.class, next).setup().get();
        // The picker is opened straight from an intent extra. Both friends already have the share,
        // so clicking both boxes leaves none ticked.
        rows(pick, 2).getChildAt(0).findViewById(R.id.checkbox).performClick();
        rows(pick, 2).getChildAt(1).findViewById(R.id.checkbox).performClick();
        pick.findViewById(R.id.tv_right).performClick();
        waitFor(() -> shows(pick, pick.getString(R.string.selectsharefriend_save_success)));
        assertEquals(0, list(r -> api.GetUserDevices(app, b, r)).length() + list(r -> api.GetUserDevices(app, c, r)).length());
    }

    @Test
    public void shareAndUnshareAFirstGenerationLock() throws Exception {
        String a = user("1396661"), b = user("1396662");
        // The lock is bound with an empty detail, which is enough for the share list to show it.
        assertEquals(0, ApiService.newInstance(app).bindFirstDevice(a, "000000661001", "Front", "", "88888888").execute().body().error_code);
        ShareDeviceListActivity locks = open(a, R.id.firstList, ShareDeviceListActivity.class);
        String none = locks.getString(R.string.sharedevicelist_no_share);
        // The row shows the lock's name and the no-share text until someone is added.
        waitFor(() -> ("Front " + none).equals(row(locks, 1, 0, R.id.share_lock_name) + " " + row(locks, 1, 0, R.id.share_lock_phones)));

        // A tap on the row opens an input where the friend's full account, dial code included, is
        // entered.
        rows(locks, 1).performItemClick(rows(locks, 1).getChildAt(0), 0, 0);
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        edit(input, R.id.dialog_input_text, b);
        input.findViewById(R.id.dialog_input_confirm).performClick();
        waitFor(() -> b.equals(row(locks, 1, 0, R.id.share_lock_phones)));
        idle(20);
        screenshot(locks, "share_first_locks");
        // b sees the lock as not owned (own 0).
        assertEquals(0, ApiService.newInstance().GetFirstDevices(b).execute().body().data.get(0).own);

        // A long press lists the phones the lock is shared with, and tapping b's removes that
        // share.
        rows(locks, 1).getChildAt(0).performLongClick();
        clickInDialog(b);
        waitFor(() -> none.equals(row(locks, 1, 0, R.id.share_lock_phones)));
        assertEquals(0, ApiService.newInstance().GetFirstDevices(b).execute().body().data.size());
    }

    @Test
    public void longListsActOnTheRowShownAfterScrolling() throws Exception {
        String a = user("1396671");
        // This makes twelve friends and twelve doors. For i = 10 the friend is "1396680" plus
        // "0000" and the door "WDLONG10" is named "Door 10".
        for (int i = 10; i < 22; i++) {
            String f = user("13966" + (70 + i)), name = "Friend " + i;
            call(r -> api.AddFriend(app, a, f, name, r));
            addDoor(a, "WDLONG" + i, "Door " + i);
        }
        SelectShareDeviceActivity devices = open(a, R.id.share_device, SelectShareDeviceActivity.class);
        // After scrolling, rows are recycled views, so the clicked row must still act on the item
        // it shows.
        View door = lastRow(devices, 12);
        door.findViewById(R.id.checkbox).performClick();
        devices.findViewById(R.id.tv_right).performClick();
        // substring(5) strips "Door " from the row's name: "Door 21" gives "21", so the extra must
        // be "WDLONG21".
        assertEquals("WDLONG" + text(door, R.id.device_name).substring(5),
                shadowOf(devices).getNextStartedActivity().getSerializableExtra("param_share_device"));

        MyFriendsActivity friends = open(a, R.id.my_friends, MyFriendsActivity.class);
        View friend = lastRow(friends, 12);
        friend.findViewById(R.id.friend_item).performLongClick();
        View input = clickInDialog(friends.getString(R.string.mydevice_rename_friens));
        // The rename input must hold the last visible row's name, not one left from the row's
        // earlier position.
        assertEquals(text(friend, R.id.friend_name), text(input, R.id.dialog_input_text));
    }

    @Test
    public void backToMyFriendsAfterHalfAMinuteOnAnotherScreenStaysThere() throws Exception {
        // The lifecycle calls below follow Android's order when one screen starts another and the
        // user comes back to it.
        logIn("86", user("1396721").substring(2));
        ActivityController<MyFriendsActivity> friends = Robolectric.buildActivity(MyFriendsActivity.class, personalRow(R.id.my_friends)).setup();
        friends.get().findViewById(R.id.tv_right).performClick();
        friends.pause();
        ActivityController<AddFriendActivity> add = Robolectric.buildActivity(AddFriendActivity.class,
                shadowOf(friends.get()).getNextStartedActivityForResult().intent).setup();
        friends.stop();
        idle(600);
        // This is real sleep rather than looper time, so that more than half a minute passes on
        // the wall clock before the return.
        Thread.sleep(30500); // the app reads the wall clock
        add.pause();
        friends.restart().resume();
        add.stop().destroy();
        idle(500);
        // After the return, MyFriends must still be open.
        assertFalse(friends.get().isFinishing());
    }

    @Test
    public void loggedOutEachRowOpensTheLogin() {
        // Without a login, each of the three rows must start LoginAccountActivity.
        for (int id : new int[]{R.id.my_friends, R.id.share_device, R.id.firstList}) {
            assertEquals(LoginAccountActivity.class.getName(), personalRow(id).getComponent().getClassName());
        }
    }

    /** Registers 86 + prefix + "0000" and returns the account (dial code + phone). */
    private String user(String prefix) {
        register("86", prefix + "0000", "secret");
        // For example, "1396601" registers phone "13966010000" and returns "8613966010000".
        return "86" + prefix + "0000";
    }

    private void addDoor(String user, String id, String name) {
        AddNewDevicePara door = new AddNewDevicePara();
        door.DeviceId = id; door.DeviceName = name; door.DeviceType = "1"; door.ApMode = "0"; door.DevicePsk = "12345678"; door.WifiSSID = "";
        // The door is added through the same call the app uses, and the reply must succeed.
        call(r -> api.AddNewDevice(app, user, door, r));
    }

    /** Clicks the row on the Personal tab of a new MainActivity; returns the intent it starts. */
    private Intent personalRow(int id) {
        // A fresh MainActivity each time means the Personal tab reflects the login state at the
        // time of the call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // idle(0) runs the tasks already due, so the tab's views exist before findViewById.
        idle(0);
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Logged in as the account, clicks the Personal row and builds the screen it starts. */
    private <T extends Activity> T open(String account, int rowId, Class<T> cls) {
        // substring(2) strips the "86" dial code, since logIn takes the code separately.
        logIn("86", account.substring(2));
        Intent intent = personalRow(rowId);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity's list once it shows COUNT rows (-1: any). */
    private static ListView rows(Activity activity, int count) {
        ListView list = activity.findViewById(R.id.listview);
        // Each poll first idles 20 ms so layout can add rows. The count is of child views, meaning
        // visible rows, and a negative count accepts any non-empty list.
        waitFor(() -> { idle(20); return count < 0 ? list.getChildCount() > 0 : list.getChildCount() == count; });
        return list;
    }

    private static String row(Activity activity, int count, int index, int id) {
        return text(rows(activity, count).getChildAt(index), id);
    }

    /** Scrolls the list of COUNT items to its end (its rows recycled) and returns the last row. */
    private static View lastRow(Activity activity, int count) {
        ListView list = rows(activity, -1);
        // The adapter count is awaited separately, because child views cover only the visible
        // rows.
        waitFor(() -> list.getAdapter().getCount() == count);
        while (list.getLastVisiblePosition() < count - 1) {
            // Scrolling one row height at a time, with an idle after each step, stops once the
            // last item is visible; the last child is then that item's row.
            list.scrollListBy(list.getChildAt(0).getHeight());
            idle(20);
        }
        return list.getChildAt(list.getChildCount() - 1);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void edit(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View v, String text) {
        // The search is depth-first and returns the first match; like hasText in PushTest, it
        // skips the isShown check.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the button of the newest dialog, lets the app's 500 ms hand-over run; returns the newest dialog then. */
    private static View clickInDialog(String text) {
        // If no view has the text, find returns null and the click throws, failing the test.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle(500);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Runs one of the app's WDApiImpl calls, asserts it succeeds and returns its data's list (call: its data). */
    private static JSONArray list(Consumer<WDHttp.WDResponse> request) {
        // optJSONArray gives null when the data has no "list" entry.
        return call(request).optJSONArray("list");
    }

    private static JSONObject call(Consumer<WDHttp.WDResponse> request) {
        // Slot 0 holds the reply code and slot 1 its data; an array is needed because the lambda
        // can only capture effectively final locals.
        final Object[] reply = new Object[2];
        request.accept((code, msg, data) -> { reply[0] = code; reply[1] = data; });
        waitFor(() -> reply[0] != null);
        // A reply code of 0 counts as success, so any other code fails the test here.
        assertEquals(0, reply[0]);
        return (JSONObject) reply[1];
    }
}
