/* Stand-in for the camera device-adding module's add flow, started by LCDeviceEngine.addDevice: one plain
 * dialog (an activity, as the module's flow is, so the caller's list reloads in its onResume on return)
 * asking for the camera's serial number, name and verification code. They go to the cloud's
 * /api/bindCamera through the app's ApiService with the user's phone from CommonParam. The cloud's message
 * shows; on success the dialog closes. */
package com.mm.android.deviceaddmodule;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceAddActivity extends Activity {

    private EditText serial;
    private EditText name;
    private EditText vcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加摄像头");
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);
        serial = field(form, "序列号");
        name = field(form, "名称");
        vcode = field(form, "验证码");
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> bind());
        form.addView(ok);
        setContentView(form);
    }

    private EditText field(LinearLayout form, String hint) {
        EditText text = new EditText(this);
        text.setHint(hint);
        text.setSingleLine();
        form.addView(text);
        return text;
    }

    private void bind() {
        ApiService.newInstance().bindCamera(getIntent().getStringExtra("phone"), serial.getText().toString(),
                name.getText().toString(), vcode.getText().toString()).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Result result = response.body();
                toast(result == null ? response.message() : result.msg);
                if (result != null && result.error_code == 0) finish();
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                toast(t.getMessage());
            }
        });
    }

    private void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
