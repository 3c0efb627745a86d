/* Stand-in for the push SDK's entry class (cn.jpush.android.api.JPushInterface): init, debug mode
 * and the alias are kept in memory. A push arrives the way the SDK hands it to the app: a broadcast
 * to the app's own package with ACTION_MESSAGE_RECEIVED (a custom message: EXTRA_TITLE,
 * EXTRA_MESSAGE) or ACTION_NOTIFICATION_RECEIVED (a notification: EXTRA_NOTIFICATION_TITLE,
 * EXTRA_ALERT), which a receiver declared in the manifest with those actions gets. Tests and runs
 * make a push arrive with deliverMessage / deliverNotification; getAlias tells the alias set. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    /** Custom message: its title and its content. */
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /** Notification: its title and its text. */
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static volatile String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * This stub only logs here, while the SDK's init starts its push connection.
     */
    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        // This stub stores the alias at once with no callback, while the SDK sets it
        // asynchronously and reports the result later.
        alias = newAlias;
        if (debugMode) {
            Log.d(TAG, "setAlias seq=" + sequence + " alias=" + newAlias);
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        if (debugMode) {
            Log.d(TAG, "deleteAlias seq=" + sequence);
        }
    }

    /** The alias the app set, or null when none is set. */
    public static String getAlias() {
        return alias;
    }

    /** A custom message arrives: broadcast to the app with ACTION_MESSAGE_RECEIVED. */
    public static void deliverMessage(Context context, String title, String message) {
        deliver(context, ACTION_MESSAGE_RECEIVED, EXTRA_TITLE, title, EXTRA_MESSAGE, message);
    }

    /** A notification arrives: broadcast to the app with ACTION_NOTIFICATION_RECEIVED. */
    public static void deliverNotification(Context context, String title, String alert) {
        deliver(context, ACTION_NOTIFICATION_RECEIVED, EXTRA_NOTIFICATION_TITLE, title, EXTRA_ALERT, alert);
    }

    private static void deliver(Context context, String action, String titleKey, String title, String textKey,
            String text) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(titleKey, title);
        intent.putExtra(textKey, text);
        context.sendBroadcast(intent);
    }
}
