package com.renrirel.dorrerio;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.device.SmartlockActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.bean.SmartlockBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the lock tests share: a user with a bound lock, Home's lock cards, the login and HUD messages. */
public abstract class LockBase extends AppTest {
    /**
     * The password most tests bind into a lock's detail, so a login with it succeeds and the lock
     * accepts it.
     */
    static final String PWD = "88888888";
    /**
     * Kept so a test can pause and resume Home, which makes it reload its locks.
     */
    ActivityController<MainActivity> home;

    /** Registers the user, binds the lock to them (its detail holding this password) and logs in. */
    void user(String phone, String lockId, String password) throws Exception {
        // The account is the dial code followed by the phone, which is the form bind takes, so
        // registering must come first and logging in last.
        register("86", phone, "secret1");
        bind("86" + phone, lockId, "Garage", password);
        logIn("86", phone);
    }

    static void bind(String user, String lockId, String name, String password) throws Exception {
        // Built by concatenation, so the lock id, name and password must not contain a single
        // quote.
        String detail = "{'ip':'192.168.4.1','port':'5678','deviceId':'" + lockId + "','name':'" + name
                + "','serviceIp':'203.0.113.10','servicePort':'6589','password':'" + password + "'}";
        // A non-zero error_code fails the test here rather than at a later, less clear step.
        assertEquals(0, ApiService.newInstance().bindFirstDevice(user, lockId, name, detail, password).execute().body().error_code);
    }

    MainActivity openHome(int cards) {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // The list fills asynchronously, so wait for exactly the expected count, not just a
        // non-empty list.
        waitFor(() -> cards(main) == cards);
        return main;
    }

    static int cards(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.smarthome_listview)).getAdapter().getItemCount();
    }

    /** The card at i as Home's lock list binds it (name, badge, listeners). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View card(MainActivity main, int i) {
        RecyclerView list = main.findViewById(R.id.smarthome_listview);
        RecyclerView.Adapter a = list.getAdapter();
        // A fresh holder is bound instead of reading a laid-out child, so any position works and
        // its listeners act on item i.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    static String name(MainActivity main, int i) {
        return ((TextView) card(main, i).findViewById(R.id.deice_name)).getText().toString();
    }

    /** Taps the first card: the login opens the lock screen. */
    static SmartlockActivity logInTo(MainActivity main) {
        while (shadowOf(main).getNextStartedActivity() != null) ; // the screens started before
        // Earlier starts were drained above, so the intent read below is the one this click
        // caused.
        card(main, 0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(SmartlockActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(SmartlockActivity.class, i).setup().get();
    }

    /** The lock's detail as the cloud keeps it. */
    static SmartlockBean detail(String lockId) {
        try {
            // The IOException is wrapped unchecked so this can be called inside waitFor lambdas.
            return JSON.parseObject(ApiService.newInstance().getFirstDeviceDetail(lockId).execute().body().data.detail, SmartlockBean.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A shown view of the activity's window has this text (a HUD message, a status). */
    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        // Only views actually shown count, so a hidden view holding the same text does not match.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
