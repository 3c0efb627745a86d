/*
 * Lists the Wi-Fi networks from the system's latest scan results and returns the tapped network's
 * SSID to the caller as wifi_name.
 */
package com.renrirel.dorrerio.activity.device;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.activity.adapter.WifiListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************
 * 选择WiFi：列出手机看到的WiFi，点击后以 wifi_name 返回
 *****************************************************************/
public class SelectWifiActivity extends AppBaseActivity {

    private ListView listView;
    private List<ScanResult> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_wifi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(true, getString(R.string.selectwifi_title), null, null);

        // 系统最近一次扫描的结果；同名的WiFi只列一次，隐藏的（没有名称的）不列
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<String> names = new ArrayList<>();
        // Nothing here starts a new scan, so the list shows only results the system already holds.
        for (ScanResult result : wifiManager.getScanResults()) {
            // The first result for each SSID is kept. Later results with the same name are
            // dropped, and names mirrors list for that check.
            if (result.SSID != null && result.SSID.length() > 0 && !names.contains(result.SSID)) {
                names.add(result.SSID);
                list.add(result);
            }
        }

        listView = findViewById(R.id.wifi_listview);
        listView.setAdapter(new WifiListViewAdapter(this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes list directly, because the adapter was built over this same
                // list and the list is not changed after onCreate.
                data.putExtra("wifi_name", list.get(position).SSID);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
