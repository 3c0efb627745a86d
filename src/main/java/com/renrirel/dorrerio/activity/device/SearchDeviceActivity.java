/*
 * Scans nearby Wi-Fi networks and lists those whose names match a device pattern. SearchStep runs
 * as a chain: step 1 checks that location is on, step 2 checks the fine-location permission, and
 * step 3 scans. Each move forward goes through NextStep, which posts the next step with a 100 ms
 * delay. Refusing the location prompt or the permission closes the screen. Scan results replace
 * mDatas, and tapping a row that is not in AP mode opens AddDeviceActivity with the device's id,
 * name and network name.
 */
package com.renrirel.dorrerio.activity.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.bean.NewDeviceBean;
import com.renrirel.dorrerio.util.PubActivity;
import com.renrirel.dorrerio.util.WifiSearcher;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchDeviceActivity extends AppBaseActivity {

    private Context mContext;
    /**
     * This is the request code passed to requestPermissions, and onRequestPermissionsResult acts
     * only on results that carry it.
     */
    private final int REQUEST_LOCATION_CODE = 100;
    @BindView(R.id.listview)
    ListView listView;
    private MyAdapter mAdapter;
    List<NewDeviceBean> mDatas = new ArrayList<>();
    private WifiSearcher mWifiSearcher;
    /**
     * The Handler is created as the activity is built, so runnables posted through NextStep run on
     * the UI thread.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ButterKnife.bind(this);

        InitView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 初始化表示界面
     */
    private void InitView() {
        String title = mContext.getResources().getString(R.string.searchdevice_title);
        setTitleView(true, title, getString(R.string.searchdevice_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh restarts from step 1, so location and permission are checked again
                // before each scan.
                SearchStep(1);
            }
        });

        if (listView != null) {
            mAdapter = new MyAdapter(mContext, mDatas, R.layout.listview_item_searchdevice);
            listView.setAdapter(mAdapter);
        }

        SearchStep(1);
    }

    private void SearchStep(int step) {
        if (step == 1) {
            if (PubActivity.isLocationEnabled(mContext)) {
                NextStep(2);
            } else {
                String allow = getString(R.string.searchdevice_allow);
                String interdict = getString(R.string.searchdevice_interdict);
                new AlertView(getString(R.string.system_trip), getString(R.string.searchdevice_open_location), null, null, new String[]{allow, interdict}, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // The first button, "allow", opens the location settings, and any other
                        // button closes the screen.
                        if (position == 0) {
                            PubActivity.OpenLocationSettings(mContext);
                        } else {
                            finish();
                        }
                    }
                }).show();
            }
        } else if (step == 2) {
            if (PubActivity.isFineLocationPermissions(this) == true) {
                NextStep(3);
            } else {
                RequestFineLocationPermissions(this);
            }
        } else if (step == 3) {
            SearchDevice();
        }
    }

    private void NextStep(final int step) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SearchStep(step);
            }
        }, 100);
    }

    private void SearchDevice() {
        // The searcher and its listener are created on the first scan only and reused on every
        // refresh.
        if (mWifiSearcher == null) {
            mWifiSearcher = new WifiSearcher(mContext, new WifiSearcher.SearchWifiListener() {
                @Override
                public void onSearchWifiResult(WifiSearcher.CodeType type, List<ScanResult> scanResults) {
                    CloseLoadingMsg();
                    if (type == WifiSearcher.CodeType.SEARCH_SUCCESS) {
                        // The list is cleared only when the scan succeeds, so after any other
                        // result type the old rows stay and only the loading message is closed.
                        mDatas.clear();
                        if (scanResults != null) {
                            for (ScanResult sr : scanResults) {
                                String ssid = sr.SSID;
                                if (ssid.startsWith("RMTWD") == false) continue;
                                if (ssid.endsWith("#")) continue;

                                // The first three characters are dropped and the next nine become
                                // the id. For example, SSID "RMTWD1234567*" gives "WD1234567*", id
                                // "WD1234567", and isAP true. Names with fewer than nine
                                // characters left are skipped.
                                ssid = ssid.substring(3);
                                if (ssid.length() < 9) continue;

                                NewDeviceBean nd = new NewDeviceBean();
                                nd.device_id = ssid.substring(0, 9);
                                nd.device_name = getString(R.string.door_name);
                                nd.isAP = ssid.endsWith("*");
                                nd.AP_Name = sr.SSID;
                                mDatas.add(nd);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        ShowLoadingMsg(getString(R.string.searchdevice_searching));
        mWifiSearcher.Search();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with request code 3000 resumes the chain at step 2, and step 2 checks the
        // permission before any scan.
        if (requestCode == 3000) {
            NextStep(2);
        }
    }

    private void RequestFineLocationPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_CODE) {
            // A grant re-enters step 2, which now passes on to the scan, while a denial or an
            // empty result array closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NextStep(2);
            } else {
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_device;
    }

    class MyAdapter extends CommonAdapter<NewDeviceBean> {
        public MyAdapter(Context mContext, List<NewDeviceBean> mDatas, int itemLayoutId) {
            super(mContext, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, NewDeviceBean item, final int position) {
            // The row shows the device id rather than device_name, and the mode label reads "AP"
            // only for entries whose SSID ends in "*".
            holder.setText(R.id.device_name, item.device_id);
            holder.setText(R.id.mode, item.isAP ? "AP" : "");

            View v = holder.getView(R.id.device_item);
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the row is bound, so the click reads
                        // whatever entry mDatas holds at that index.
                        NewDeviceBean nd = mDatas.get(position);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("param_deviceID", nd.device_id);
                        map.put("param_deviceName", nd.device_name);
                        map.put("param_APName", nd.AP_Name);

                        // Only entries not in AP mode start AddDeviceActivity, so tapping an AP
                        // entry does nothing.
                        if (nd.isAP == false){
                            goActivity((Activity) mContext, AddDeviceActivity.class, map);
                        }
                    }
                });
            }
        }

    }
}
