package com.renrirel.dorrerio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * One Wi-Fi scan at a time: Search starts a scan and waits for the system's scan-results
 * broadcast, then reports the networks found; the listener is always called once per Search, on
 * the main thread. The same searcher can search again afterwards.
 */
public class WifiSearcher {
    /**
     * How long a scan is awaited, in milliseconds.
     */
    private static final int SEARCH_TIMEOUT_MS = 15000;

    public enum CodeType {
        SEARCH_SUCCESS, SEARCH_FAIL, SEARCH_TIMEOUT
    }

    public interface SearchWifiListener {
        void onSearchWifiResult(CodeType type, List<ScanResult> results);
    }

    private Context mContext;
    private SearchWifiListener mListener;
    private WifiManager mWifiManager;
    /**
     * The main looper makes the timeout and the failure post run on the UI thread, as the receiver
     * already does, whichever thread calls Search.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isSearching = false;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                // Any scan-results broadcast ends the search, including one from a scan started
                // elsewhere.
                Finish(CodeType.SEARCH_SUCCESS, mWifiManager.getScanResults());
            }
        }
    };

    private Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            Finish(CodeType.SEARCH_TIMEOUT, null);
        }
    };

    public WifiSearcher(Context context, SearchWifiListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * A Search while one is running only waits for that one's result.
     */
    public void Search() {
        if (isSearching) {
            return;
        }
        isSearching = true;
        // The receiver is registered before startScan so that a quick broadcast is not missed.
        mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The timeout is armed before the scan starts; Finish removes it, so it never fires after
        // a result.
        mHandler.postDelayed(mTimeout, SEARCH_TIMEOUT_MS);
        // false means the scan was refused, for example when throttled. The failure is posted
        // rather than called directly so the listener runs after Search returns.
        if (!mWifiManager.startScan()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Finish(CodeType.SEARCH_FAIL, null);
                }
            });
        }
    }

    private void Finish(CodeType type, List<ScanResult> results) {
        // Whichever of result, timeout or failure comes first wins, and later ones stop here. As a
        // result the receiver is unregistered exactly once; a second unregister would throw.
        if (!isSearching) {
            return;
        }
        isSearching = false;
        mHandler.removeCallbacks(mTimeout);
        mContext.unregisterReceiver(mReceiver);
        mListener.onSearchWifiResult(type, results);
    }
}
