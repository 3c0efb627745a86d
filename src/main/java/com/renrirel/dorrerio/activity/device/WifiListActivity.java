/*
 * Screen for choosing a Wi-Fi name: an edit field prefilled with the caller's "name" extra, above
 * a list built from the system's latest Wi-Fi scan results. The answer goes back under the "name"
 * extra in three ways. Tapping a list row returns that SSID with RESULT_OK, the save button
 * returns the typed text with RESULT_CODE, and the return button returns the name originally
 * passed in with RESULT_CODE. Closing goes through finishActivity, which sets isFinish so the
 * overridden finish() proceeds; a finish() call made without it is ignored.
 */
package com.renrirel.dorrerio.activity.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.activity.adapter.WifiListViewAdapter;
import com.renrirel.dorrerio.util.AcTimeOutUtil;
import com.renrirel.dorrerio.util.AppConstants;

import java.util.List;

/**
 * wifi列表
 */

public class WifiListActivity extends AppBaseActivity {

    /**
     * Passed to setResult in setEditedResult and setReturnIntent.
     */
    public static final int RESULT_CODE = 19;
    private ImageView ivDeleteText;
    public ListView listView;
    private EditText nameView;
    private ImageView returnBtn;
    private TextView rightBtn;
    /**
     * Name received from the caller; it stays "" when there is no intent and becomes null when the
     * intent has no "name" extra.
     */
    private String name = "";
    private Context mContext;
    private WifiListViewAdapter adapter;
    private WifiManager wifiManager;
    private List<ScanResult> list = null;
    /**
     * Shared by the clear, return and save buttons and dispatched on view id; the return and save
     * cases set a result before closing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edit_name_text_clear_btn:
                    WifiListActivity.this.nameView.setText("");
                    return;
                case R.id.img_return:
                    WifiListActivity.this.setReturnIntent();
                    WifiListActivity.this.finishActivity();
                    return;
                case R.id.tv_save:
                    WifiListActivity.this.setEditedResult();
                    WifiListActivity.this.finishActivity();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Sets the typed name as the result.
     */
    public void setEditedResult() {
        Intent intent = new Intent();
        intent.putExtra("name", this.nameView.getText().toString());
        setResult(RESULT_CODE, intent);
    }

    /**
     * Returns the name as it was received, discarding anything typed into the field.
     */
    public void setReturnIntent() {
        Intent intent = new Intent();
        intent.putExtra("name", this.name);
        setResult(RESULT_CODE, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setTitleView(false, "", null, null);

        Intent intent = getIntent();
        if (intent != null) {
            this.name = intent.getStringExtra("name");
        }
        // initWidget finds the views that initListView and initListener use, so it must run first;
        // name is read before it because initWidget copies it into the field.
        initWidget();
        initListView();
        initListener();
        AppConstants.mActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AcTimeOutUtil.AcTimeOut(mContext);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AcTimeOutUtil.EnterBackground(mContext);
    }

    @SuppressLint("WifiManagerPotentialLeak")
    private void initListView() {
        this.wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Only the last stored scan results are read; no scan is started here, and the list is
        // captured once and not refreshed.
        this.list = this.wifiManager.getScanResults();
        this.adapter = new WifiListViewAdapter(this, this.list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The chosen SSID returns under "name" with RESULT_OK, unlike the RESULT_CODE used by
                // the buttons.
                intent.putExtra("name", WifiListActivity.this.list.get(position).SSID);
                WifiListActivity.this.setResult(RESULT_OK, intent);
                WifiListActivity.this.finishActivity();
            }
        });
    }

    private void initWidget() {
        this.returnBtn = findViewById(R.id.img_return);
        this.rightBtn = findViewById(R.id.tv_save);
        this.nameView = findViewById(R.id.edit_name_text);
        this.nameView.setText(this.name);
        this.nameView.requestFocus();
        // When name is null the length call throws, and the catch keeps setup going so the list
        // view below is still found; otherwise the cursor is placed after the prefilled text.
        try {
            int length = this.name.length();
            if (length > 0) {
                this.nameView.setSelection(length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.ivDeleteText = findViewById(R.id.edit_name_text_clear_btn);
        this.listView = findViewById(R.id.edit_ssid_et_listview);
    }

    private void initListener() {
        this.returnBtn.setOnClickListener(this.clickListener);
        this.rightBtn.setOnClickListener(this.clickListener);
        this.ivDeleteText.setOnClickListener(this.clickListener);
        // The clear button is hidden whenever the field is empty and shown otherwise. This watcher
        // is added after initWidget sets the text, so the button only follows the text from the
        // first edit on.
        this.nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    WifiListActivity.this.ivDeleteText.setVisibility(View.GONE);
                } else {
                    WifiListActivity.this.ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
        this.nameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // The result is set but the activity stays open. Returning false lets the
                    // keyboard handle the action as usual.
                    case EditorInfo.IME_ACTION_DONE:
                        WifiListActivity.this.setEditedResult();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.wifilist;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Set only by finishActivity; while it is false, finish() does nothing.
     */
    private boolean isFinish;

    public void finishActivity() {
        this.isFinish = true;
        finish();
    }

    @Override
    public void finish() {
        // Calls to finish() made by any other path are dropped unless finishActivity ran first.
        if (this.isFinish) {
            super.finish();
        }
    }
}
