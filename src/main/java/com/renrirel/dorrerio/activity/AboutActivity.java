/*
 * Always shows the running app version. When the caller passes param_update_url, it also shows the
 * offered version built from param_name and param_code, plus an update button that hands the URL
 * to whatever app handles ACTION_VIEW. Without that extra, both update views are hidden.
 */
package com.renrirel.dorrerio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.util.SystemInfoUtil;

/*****************************************************************
 * 关于：显示当前版本；从更新提示进入时（传入 param_code、param_name、param_update_url）
 * 另外显示新版本和更新按钮，更新按钮用浏览器打开下载地址
 *****************************************************************/
public class AboutActivity extends AppBaseActivity {

    private String param_code;
    private String param_name;
    private String param_update_url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(true, getString(R.string.personal_about_title), null, null);

        // Each extra is read with getSerializable and cast to String. A missing bundle or key
        // leaves the field null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            param_code = (String) bundle.getSerializable("param_code");
            param_name = (String) bundle.getSerializable("param_name");
            param_update_url = (String) bundle.getSerializable("param_update_url");
        }

        TextView versionView = (TextView) findViewById(R.id.about_version);
        versionView.setText(getString(R.string.about_current_version, SystemInfoUtil.GetAppVersion(this)));

        TextView newVersionView = (TextView) findViewById(R.id.about_new_version);
        Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
        // Only the URL decides whether the update section appears; param_name and param_code are
        // not checked.
        if (param_update_url != null) {
            newVersionView.setText(getString(R.string.about_new_version, param_name, param_code));
            newVersionView.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.VISIBLE);
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL string is parsed as given. If no app can handle the ACTION_VIEW
                    // intent, startActivity throws ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(param_update_url)));
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden views take no space in the layout.
            newVersionView.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
        }
    }
}
