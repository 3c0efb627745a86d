/* Stand-in for ThinkAndroid's TANetWorkUtil (com.ta.util.netstate): network type and the Wi-Fi check. */
package com.ta.util.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TANetWorkUtil {
    /** The network type the app's onConnect handlers take; nothing passes one, so it has no values here. */
    public enum netType {
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
