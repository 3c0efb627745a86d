/*
 * Camera screen. It reads the device and camera name from the extras and shows the device id,
 * status and ability in one text line. It then fetches a play token for the current user and puts
 * a live-play fragment into the playback area. The fragment is created only once the token
 * arrives, so the area stays empty until then and on any failure.
 */
package com.renrirel.dorrerio.activity.play;

import android.os.Bundle;
import android.widget.TextView;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.entity.DeviceDetailListData;
import com.renrirel.dorrerio.fragment.MediaPlayOnlineSmartFragment;
import com.renrirel.dorrerio.util.UserParam;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*****************************************************************
 * 摄像头界面：显示摄像头名称和设备能力信息，下方实时播放
 *
 * 传入 deviceDetail（DeviceListBean）和 CAMERA_NAME
 *****************************************************************/
public class DeviceOnlineMediaPlayActivity extends AppBaseActivity {

    private DeviceDetailListData.ResponseData.DeviceListBean deviceDetail;
    private String cameraName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_online_media_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // deviceDetail is used just below and in the token callback, so callers must pass it.
            deviceDetail = (DeviceDetailListData.ResponseData.DeviceListBean) bundle.getSerializable("deviceDetail");
            cameraName = bundle.getString("CAMERA_NAME");
        }
        // cameraName is null when the CAMERA_NAME extra is absent, and it is passed to the title
        // as it is.
        setTitleView(true, cameraName, null, null);

        TextView detailView = (TextView) findViewById(R.id.media_camera_detail);
        detailView.setText(getString(R.string.mediaplay_camera_detail,
                deviceDetail.deviceId, deviceDetail.status, deviceDetail.ability));

        GetTokenAndPlay();
    }

    /**
     * 取当前账号的播放token，再把实时播放界面放进播放区域
     */
    private void GetTokenAndPlay() {
        ApiService.newInstance().getTokenByPhone(UserParam.ReadUser(this)).enqueue(new Callback<Result<DeviceDetail1>>() {
            @Override
            public void onResponse(Call<Result<DeviceDetail1>> call, Response<Result<DeviceDetail1>> response) {
                // isFinishing stops a late reply from adding a fragment to an activity that is
                // closing.
                if (!response.isSuccessful() || isFinishing()) {
                    return;
                }
                if (response.body().error_code != 0) {
                    ShowErrorMsg(response.body().msg, 3000);
                    return;
                }
                MediaPlayOnlineSmartFragment fragment = new MediaPlayOnlineSmartFragment();
                Bundle args = new Bundle();
                // The fragment receives everything through its arguments: the device id, a fixed
                // type "1", the camera name and the token from the reply.
                args.putString("deviceCode", deviceDetail.deviceId);
                args.putString("type", "1");
                args.putString("cameraName", cameraName);
                args.putString("lcToken", response.body().data.lcToken);
                fragment.setArguments(args);
                // commitAllowingStateLoss lets this run even if the reply arrives after the
                // activity saved its state, where commit would throw. The fragment may then be
                // absent after a restore.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.media_play_content, fragment)
                        .commitAllowingStateLoss();
            }

            // Network failures are ignored, so no message is shown and nothing plays.
            @Override
            public void onFailure(Call<Result<DeviceDetail1>> call, Throwable t) {
            }
        });
    }
}
