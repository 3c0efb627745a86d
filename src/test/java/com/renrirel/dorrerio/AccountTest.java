/*
 * Drives the account screens with Robolectric, always starting from Welcome and the Personal tab
 * of Main, with the cloud object from AppTest serving and inspecting accounts, codes and updates.
 * Each test uses its own phone number so tests share no account, and the stored user name is the
 * screen's dial code followed by the number. Screens are chained by taking the intent an activity
 * started and building that activity from it. Main-looper time is advanced with idle so that
 * countdowns, messages and delayed finishes run.
 */
package com.renrirel.dorrerio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.renrirel.dorrerio.activity.AboutActivity;
import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.WelcomeActivity;
import com.renrirel.dorrerio.activity.account.*;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.jpush.DorreRioApplication;
import com.renrirel.dorrerio.util.UserParam;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Accounts from the Personal tab: log in, country, register, reset, log out; the update check and About. */
public class AccountTest extends AppTest {
    /**
     * Set by personalTab, so it is used only after that; tests pause and resume it to make Main
     * show a changed login.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void logInStoresTheUserFetchesHisDevicesAndReturnsToHome() throws Exception {
        LoginAccountActivity login = loginScreen();
        // E.g. dial code 86 with 13555000001 gives the stored name 8613555000001.
        String user = region(login) + "13555000001";
        register(region(login), "13555000001", "secret1");
        // Binds a device to the account straight through the API so the login has one to fetch;
        // error_code 0 means success.
        assertEquals(0, ApiService.newInstance().bindFirstDevice(user, "000000555001", "Front", "", "88888888")
                .execute().body().error_code);
        EditText password = login.findViewById(R.id.et_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye toggles masking: while the password is visible, the hide icon is shown.
        click(login, R.id.show_password_img);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.icon_login_hide_password,
                shadowOf(login.findViewById(R.id.show_password_img).getBackground()).getCreatedFromResId());
        click(login, R.id.show_password_img);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        idle(2000); // the app's start-up push check is over
        type(login, R.id.et_user, "13555000001", R.id.et_password, "secret1");
        click(login, R.id.btnLogin);
        waitFor(() -> shows(login, login.getString(R.string.login_trip_success)));
        assertTrue(UserParam.ReadLoginState(app));
        assertEquals(user, UserParam.ReadUser(app));
        // At login the push alias becomes the stored user name.
        assertEquals(user, JPushInterface.getAlias());
        assertEquals("000000555001", UserParam.ReadUserDevicesFirst(app).get(0).deviceId);
        assertNotNull(UserParam.ReadAgentInfo(app).agent_name); // from the doors' list
        screenshot(login, "account_login");
        // The login screen finishes itself shortly after the success message, and the tab host is
        // then on tab 0.
        idle(1800);
        assertTrue(login.isFinishing());
        main.pause().resume();
        assertEquals(0, ((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void selectCountryReturnsItsDialCode() {
        LoginAccountActivity login = loginScreen();
        // The country code view opens SelectCountryActivity for a result; the test plays both
        // sides, building it from that intent and feeding its result back.
        click(login, R.id.tv_conutry_code);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        SelectCountryActivity country = Robolectric.buildActivity(SelectCountryActivity.class, request.intent).setup().get();
        ListView list = country.findViewById(R.id.listview);
        assertEquals(country.getResources().getStringArray(R.array.country_list).length, list.getAdapter().getCount());
        // Row 1 is built directly from the adapter and must show both the region name and +852.
        View row = list.getAdapter().getView(1, null, list);
        assertNotNull(find(row, "中国香港"));
        assertNotNull(find(row, "+852"));
        row.findViewById(R.id.country_item).performClick();
        assertTrue(country.isFinishing());
        shadowOf(login).receiveResult(request.intent, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
        assertEquals("+852", text(login, R.id.tv_conutry_code));
    }

    @Test
    public void registerSendsAndVerifiesTheCodeThenLogsTheNewUserIn() {
        LoginAccountActivity login = loginScreen();
        RegisterAccount1Activity step1 = next(login, R.id.btnRegister, RegisterAccount1Activity.class);
        type(step1, R.id.et_user, "13555000002");
        click(step1, R.id.sendCode);
        waitFor(() -> shows(step1, step1.getString(R.string.registeraccount1_sended)));
        // The button counts down one step per second from 60 s and stays disabled meanwhile: after
        // 1 s it shows 59s, after 58 s it is still disabled, and by 68 s it shows its title again
        // and is enabled.
        assertEquals("60s", text(step1, R.id.sendCode));
        idle(1000);
        assertEquals("59s", text(step1, R.id.sendCode));
        idle(57000);
        assertFalse(step1.findViewById(R.id.sendCode).isEnabled());
        idle(10000);
        assertEquals(step1.getString(R.string.register_smsCode_title), text(step1, R.id.sendCode));
        assertTrue(step1.findViewById(R.id.sendCode).isEnabled());

        // The code is read back from the cloud; registration calls pass "1" here and reset calls
        // pass "2".
        type(step1, R.id.et_smsCode, cloud.getSmsCode(region(step1) + "13555000002", "1"));
        // The next screen opens only after the server has checked the code, hence the wait for a
        // started activity.
        RegisterAccount2Activity step2 = nextAfterReply(step1, R.id.btnNext, RegisterAccount2Activity.class);
        type(step2, R.id.et_password1, "secret2", R.id.et_password2, "secret2");
        click(step2, R.id.btnConfirm);
        waitFor(() -> shows(step2, step2.getString(R.string.registeraccount2_register_success)));
        idle(2000);
        // Finishing the last step closes the whole chain back to Main, and the new user is logged
        // in.
        assertTrue(step2.isFinishing() && step1.isFinishing() && login.isFinishing());
        assertEquals(region(step1) + "13555000002", UserParam.ReadUser(app));
        main.pause().resume();
        // The Personal tab shows the number without the dial code.
        assertEquals("13555000002", text(main.get(), R.id.userAccount));
    }

    @Test
    public void resetPasswordMakesTheNewPasswordTheOnlyOne() {
        LoginAccountActivity login = loginScreen();
        register(region(login), "13555000003", "old3");
        ResetPassword1Activity step1 = next(login, R.id.btnResetPassword, ResetPassword1Activity.class);
        type(step1, R.id.et_user, "13555000003");
        click(step1, R.id.sendCode);
        waitFor(() -> shows(step1, step1.getString(R.string.registeraccount1_sended)));
        type(step1, R.id.et_smsCode, cloud.getSmsCode(region(step1) + "13555000003", "2"));
        ResetPassword2Activity step2 = nextAfterReply(step1, R.id.btnNext, ResetPassword2Activity.class);
        type(step2, R.id.et_password1, "new3", R.id.et_password2, "new3");
        click(step2, R.id.btnConfirm);
        waitFor(() -> shows(step2, step2.getString(R.string.reset_password_success)));
        idle(2000);
        assertTrue(step2.isFinishing() && step1.isFinishing() && login.isFinishing());
        // A reset leaves the user logged out, so the logins below have to be typed in.
        assertFalse(UserParam.ReadLoginState(app));

        LoginAccountActivity again = next(main.get(), R.id.userAccount, LoginAccountActivity.class);
        type(again, R.id.et_user, "13555000003", R.id.et_password, "old3");
        click(again, R.id.btnLogin);
        // The old password is refused with the server's own message.
        waitFor(() -> shows(again, "密码错误"));
        type(again, R.id.et_password, "new3");
        click(again, R.id.btnLogin);
        waitFor(() -> UserParam.ReadLoginState(app));
    }

    @Test
    public void logOutClearsTheLoginAndShowsTheLoginPromptAgain() throws Exception {
        // Here the dial code is given as 86 directly rather than read from a screen.
        register("86", "13555000004", "secret4");
        logIn("86", "13555000004");
        MainActivity activity = (MainActivity) personalTab().getActivity();
        assertEquals("13555000004", text(activity, R.id.userAccount));
        idle(2000);
        assertEquals("8613555000004", JPushInterface.getAlias());
        click(activity, R.id.btnLogout);
        // Logout asks for confirmation in a dialog, and the confirm label is tapped there.
        tapDialog(activity.getString(R.string.confirm_text));
        waitFor(() -> !UserParam.ReadLoginState(app));
        assertEquals("", UserParam.ReadUser(app));
        assertEquals(activity.getString(R.string.personal_userAccount_login), text(activity, R.id.userAccount));
        assertEquals(View.GONE, activity.findViewById(R.id.btnLogout).getVisibility());
        // Logging out also takes the user offline on the server and clears the push alias.
        assertFalse(cloud.isOnline("8613555000004"));
        assertNull(JPushInterface.getAlias());
        screenshot(activity, "account_logged_out");
    }

    @Test
    public void aNewerVersionOffersAboutWhichOpensTheDownload() throws Exception {
        String url = "http://127.0.0.1:18360/app/DorreRio-1.1.apk";
        // Version code 2 is newer than the app's code 1, so the prompt appears; the finally block
        // restores the not-newer answer that the other tests expect.
        cloud.setUpdate("2", "1.1", url, "修复问题");
        try {
            personalTab();
            idle(500);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.get().getString(R.string.about_is_updating)));
            tapDialog(main.get().getString(R.string.confirm_text));
            idle(300);
            // Confirming the prompt already started About, so no view is clicked (0).
            AboutActivity about = next(main.get(), 0, AboutActivity.class);
                assertEquals(about.getString(R.string.about_new_version, "1.1", "2"), text(about, R.id.about_new_version));
            screenshot(about, "account_about_update");
            click(about, R.id.btnUpdate);
            Intent download = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(url, download.getDataString());

            // Opened from the About entry, it shows only the current version (1) and hides the
            // update button, even while a newer version is advertised.
            AboutActivity plain = next(main.get(), R.id.about, AboutActivity.class);
            assertEquals(plain.getString(R.string.about_current_version, 1), text(plain, R.id.about_version));
            assertEquals(View.GONE, plain.findViewById(R.id.btnUpdate).getVisibility());
        } finally {
            cloud.setUpdate("1", "1.0", null, "当前已是最新版本");
        }
    }

    @Test
    public void logInRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() {
        LoginAccountActivity login = loginScreen();
        register(region(login), "13555000005", "secret5");
        click(login, R.id.btnLogin);
        // Empty fields are refused at once, without waitFor, and no loading indicator appears.
        assertTrue(shows(login, login.getString(R.string.intput_trip_phone)));
        type(login, R.id.et_user, "13555000005");
        click(login, R.id.btnLogin);
        assertTrue(shows(login, login.getString(R.string.intput_trip_password)));
        assertFalse(shows(login, login.getString(R.string.loading)));
        type(login, R.id.et_password, "wrong5");
        click(login, R.id.btnLogin);
        waitFor(() -> shows(login, "密码错误"));
        assertFalse(UserParam.ReadLoginState(app));
    }

    @Test
    public void registerRefusesATakenNumberAWrongCodeAndTwoDifferentPasswords() {
        RegisterAccount1Activity step1 = next(loginScreen(), R.id.btnRegister, RegisterAccount1Activity.class);
        String region = region(step1);
        register(region, "13555000006", "secret6");
        type(step1, R.id.et_user, "13555000006");
        click(step1, R.id.sendCode);
        // A taken number gets the exists message, and no code is issued for it.
        waitFor(() -> shows(step1, step1.getString(R.string.registeraccount1_exit)));
        assertNull(cloud.getSmsCode(region + "13555000006", "1"));

        type(step1, R.id.et_user, "13555000007");
        click(step1, R.id.sendCode);
        waitFor(() -> cloud.getSmsCode(region + "13555000007", "1") != null);
        String code = cloud.getSmsCode(region + "13555000007", "1");
        // Types a code that is sure to differ from the real one.
        type(step1, R.id.et_smsCode, code.equals("000000") ? "111111" : "000000");
        click(step1, R.id.btnNext);
        waitFor(() -> shows(step1, "验证码错误"));
        // A wrong code starts no next screen.
        assertNull(shadowOf(step1).getNextStartedActivity());

        type(step1, R.id.et_smsCode, code);
        RegisterAccount2Activity step2 = nextAfterReply(step1, R.id.btnNext, RegisterAccount2Activity.class);
        type(step2, R.id.et_password1, "secret7", R.id.et_password2, "secret8");
        click(step2, R.id.btnConfirm);
        // Different passwords are refused at once, without a server round trip.
        assertTrue(shows(step2, step2.getString(R.string.registeraccount2_not_same)));
        assertFalse(UserParam.ReadLoginState(app));
    }

    @Test
    public void noUpdatePromptWhenTheServersVersionIsNotNewer() {
        // Listens to Volley's request events, since a missing dialog alone cannot prove that the
        // update check ran.
        RequestQueue queue = DorreRioApplication.getInstance().getRequestQueue();
        boolean[] checked = {false};
        RequestQueue.RequestEventListener listener = (request, event) -> checked[0] |=
                event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/app/getUpdate.do");
        queue.addRequestEventListener(listener);
        try {
            personalTab();
            idle(500);
            waitFor(() -> checked[0]);
            // The server's version is not newer here, so no dialog may have appeared.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            queue.removeRequestEventListener(listener);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The user's way in: Welcome's enter button opens Main, then the Personal tab. */
    private android.support.v4.app.Fragment personalTab() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.btn_enter);
        // Main is built from the intent Welcome started and kept in main for later tests.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        FragmentTabHost tabs = main.get().findViewById(android.R.id.tabhost);
        // Tab 1 is Personal; idle(0) lets the tab's fragment get attached before it is looked up.
        tabs.setCurrentTab(1);
        idle(0);
        return main.get().getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    private LoginAccountActivity loginScreen() {
        return next(personalTab().getActivity(), R.id.userAccount, LoginAccountActivity.class);
    }

    /** Clicks the view (0: none) and builds the activity this started, which must be of the class given. */
    private static <T extends Activity> T next(Activity from, int viewId, Class<T> cls) {
        // viewId 0 means the activity was already started and nothing needs clicking.
        if (viewId != 0) click(from, viewId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the started activity is of another class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T nextAfterReply(Activity from, int viewId, Class<T> cls) {
        click(from, viewId);
        // peek leaves the intent in place so that next can still take it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, 0, cls);
    }

    /**
     * Advances the main looper's clock and runs every task that falls due.
     */
    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(activity.findViewById(id).performClick());
        idle(0);
    }

    /** Types into the fields: id, text, id, text... */
    private static void type(Activity activity, Object... idAndText) {
        // Arguments come in pairs, e.g. (R.id.et_user, "135…", R.id.et_password, "secret1") fills
        // two fields.
        for (int i = 0; i < idAndText.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dial code the screen shows, without "+". */
    private static String region(Activity activity) {
        // Drops the leading "+", e.g. "+86" gives "86".
        return text(activity, R.id.tv_conutry_code).substring(1);
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The text view under the view showing exactly this text (screens, HUDs, dialogs), or null. */
    private static View find(View view, String text) {
        // Searches depth first and matches only the whole text exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tapDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The latest dialog must be showing, and its button is found by its label.
        find(dialog.getWindow().getDecorView(), label).performClick();
        idle(0);
    }
}
