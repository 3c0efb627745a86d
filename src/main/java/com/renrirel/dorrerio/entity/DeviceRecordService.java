package com.renrirel.dorrerio.entity;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.OkHttpUtils;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.util.AppConfig;
import com.renrirel.dorrerio.util.UserParam;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Camera commands sent to the camera platform.
 */
public class DeviceRecordService {
    private static final String TAG = "DeviceRecordService";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * The application context, as ClassInstanceManager.init passes it.
     */
    private Context mContext;

    /**
     * One thread, so the commands reach the platform in the order they were given (a move, then
     * its stop).
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Package-private: callers get the service through ClassInstanceManager.
     */
    DeviceRecordService(Context context) {
        this.mContext = context;
    }

    /**
     * Moves the camera (operation "0" up, "1" down, "2" left, "3" right, "10" stop). Runs off the
     * UI thread: the user's camera platform token comes from /api/getTokenByPhone and goes into
     * data.token, then the command is posted to the platform's /openapi/controlMovePTZ as
     * {"params":{token, deviceId, channelId, operation, duration}}. Nothing is reported back; a
     * failure is only logged.
     */
    public void controlMovePTZ(final ControlMovePTZData data) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh token is fetched for every command, so a move and its stop each cost
                    // two requests, all on the executor's one thread.
                    retrofit2.Response<Result<DeviceDetail1>> tokenResponse =
                            ApiService.newInstance().getTokenByPhone(UserParam.ReadUser(mContext)).execute();
                    Result<DeviceDetail1> result = tokenResponse.body();
                    // Any failed step of the token call ends the command with only a log line; the
                    // move is not sent.
                    if (!tokenResponse.isSuccessful() || result == null || result.error_code != 0 || result.data == null) {
                        Log.e(TAG, "controlMovePTZ: no camera platform token");
                        return;
                    }
                    // Written into the caller's data, so the token stays on it after the call.
                    data.data.token = result.data.lcToken;

                    JSONObject body = new JSONObject();
                    // data.data's fields become the keys of "params".
                    body.put("params", JSON.toJSON(data.data));
                    Request request = new Request.Builder()
                            .url(AppConfig.LC_OPENAPI_URL + "/openapi/controlMovePTZ")
                            .post(RequestBody.create(JSON_TYPE, body.toJSONString()))
                            .build();
                    // A blocking call; it runs on the executor thread, so the next command waits
                    // for it.
                    okhttp3.Response response = OkHttpUtils.newInstance(mContext).build().newCall(request).execute();
                    if (!response.isSuccessful()) {
                        Log.e(TAG, "controlMovePTZ: HTTP " + response.code());
                    }
                    // Releases the connection; the response body is never read.
                    response.close();
                } catch (Exception e) {
                    // Network and parse errors end here and are only logged.
                    Log.e(TAG, "controlMovePTZ: " + e.getMessage());
                }
            }
        });
    }
}
