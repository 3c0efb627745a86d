/*
 * Lists the cameras returned for the current user and the device id from the starting intent, and
 * lets a camera be linked to that device, renamed, viewed or removed. Each server call goes
 * through ApiService with an asynchronous Retrofit callback, and successful changes end in
 * refreshCache, which reloads the list and recomputes cameraId. A tap on a row links or swaps the
 * linked camera, while a long press opens a popup whose actions work on the pressed row kept in
 * item. Server and network errors are shown in one shared SVProgressHUD.
 */
package com.renrirel.dorrerio.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.renrirel.dorrerio.Dialog.InputDialog.InputDialog;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.adapter.CameraListViewAdapter;
import com.renrirel.dorrerio.activity.play.DeviceOnlineMediaPlayActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.entity.DeviceDetailListData;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.widget.CommonConfirmDialog;
import com.renrirel.dorrerio.widget.IOS9PopupWindow;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceListActivity extends Activity {

    /**
     * Extra key under which the chosen camera's name goes to the playback screen, beside the
     * serialized device detail.
     */
    public static final String CAMERA_NAME = "CAMERA_NAME";

    private CommonConfirmDialog confirmDialog;
    /**
     * Shared with the adapter and changed only by refreshCache, which clears it and refills it
     * from the server, notifying the adapter after each step.
     */
    private List<DeviceDetail1> list = new ArrayList<>();
    private ImageView returnBtn, addBtn;
    private ListView mListview;
    private CameraListViewAdapter adapter;
    private Context mContext;
    private SVProgressHUD mSVProgressHUD = null;
    /**
     * Sent with the list, link and unlink requests.
     */
    private String deviceId;
    /**
     * Row last long-pressed; the popup actions, rename dialog and delete confirmation all read it,
     * so a long press must come before any of them.
     */
    private DeviceDetail1 item = null;
    private IOS9PopupWindow popupWindow;     //长按功能pop
    private String newCameraName = "";  //长按重命名：输入的新名字
    /**
     * Camera currently linked to the device, or an empty string when none is; refreshCache sets it
     * from the server list and the link and unlink callbacks update it.
     */
    private String cameraId = "";      //绑定的camera

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        mContext = this;
        deviceId = getIntent().getStringExtra("deviceId");
        returnBtn = findViewById(R.id.img_return);
        addBtn = findViewById(R.id.tv_add);

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception from starting the add-device flow is only printed, and the
                    // screen stays as it is.
                    LCDeviceEngine.newInstance().addDevice(DeviceListActivity.this);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        mListview = findViewById(R.id.list_devices);
        adapter = new CameraListViewAdapter(this, list, 0);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With nothing linked a tap links the row's camera; with another camera linked it
                // swaps. For example, with cameraId "C1", tapping a row whose camera is "C2"
                // removes C1 from the device and then links C2, while tapping the C1 row sends
                // nothing.
                if(cameraId.equals("")){
                    BindDeviceCamera(list.get(i).camera);
                }else if(!cameraId.equals(list.get(i).camera)){
                    unBindDeviceCamera(list.get(i).camera,i);
                }
            }
        });
        mListview.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                                   long id) {
                        adapter.notifyDataSetChanged();
                        item = list.get(position);
                        // A new popup is built on each long press; hiding the second centre button
                        // leaves view, rename and delete.
                        popupWindow = new IOS9PopupWindow(mContext, itemsOnClick);
                        popupWindow.setTopBtnText("查看");
                        popupWindow.setCenterBtnText(R.string.homefragment_rename_item);
                        popupWindow.setBottomBtnText("删除摄像头");
                        popupWindow.setCenterTwoBtnVisibility(View.GONE);
                        popupWindow.setCenterBtnVisibility(View.VISIBLE);
                        // Returning true consumes the long press, so the ListView does not also
                        // deliver an item click.
                        popupWindow.showAtLocation((View) findViewById(R.id.deviceListLayout),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        return true;
                    }
                });
    }


    //弹出视图点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissed before acting, whichever button was pressed.
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.popup_ios9_btn_top://查看
                    getAbility();
                    break;
                case R.id.popup_ios9_btn_center_one://重命名
                    // The dialog starts from the current name, capped at 30 characters; the result
                    // is stored in newCameraName because changeName reads that field, not a
                    // parameter.
                    new InputDialog(mContext, new InputDialog.OnIntputListener() {
                        @Override
                        public void onResult(String text) {
                            newCameraName = text;
                            changeName();
                        }
                    }).setMaxLength(30)
                            .setTitle(getString(R.string.homefragment_rename_item))
                            .setText(item.name)
                            .show();
                    break;
                case R.id.popup_ios9_btn_bottom://删除
                    ShowUnBind();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Fetches the ability details of the pressed camera and, when error_code is 0, opens
     * DeviceOnlineMediaPlayActivity with them under "deviceDetail" and the name under CAMERA_NAME.
     * A non-2xx HTTP response is dropped without a message; other error codes show the server's
     * message for 3000 ms.
     */
    private void getAbility() {
        ApiService.newInstance().listDeviceAbility(item.camera).enqueue(new Callback<Result<DeviceDetailListData.ResponseData.DeviceListBean>>() {
            @Override
            public void onResponse(Call<Result<DeviceDetailListData.ResponseData.DeviceListBean>> call, Response<Result<DeviceDetailListData.ResponseData.DeviceListBean>> response) {
                if (!response.isSuccessful())
                    return;
                if (response.body().error_code != 0) {
                    ShowErrorMsg(response.body().msg, 3000);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceDetail", response.body().data);
                    bundle.putString(CAMERA_NAME, item.name);
                    final Intent intent = new Intent(DeviceListActivity.this, DeviceOnlineMediaPlayActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            @Override
            public void onFailure(Call<Result<DeviceDetailListData.ResponseData.DeviceListBean>> call, Throwable t) {

            }
        });
    }

    /**
     * The negative slot carries the confirm label and runs the delete, while the positive slot
     * carries the cancel label and only dismisses.
     */
    private void ShowUnBind() {

        confirmDialog = new CommonConfirmDialog(mContext);
        confirmDialog.setTitle("删除摄像头");
        confirmDialog.setMessage("是否删除摄像头（" + item.name + "）？");
        confirmDialog.setOnNegativeButton(R.string.confirm_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                // "NO" means the camera is not linked to this device, so it is only unbound from
                // the user; any other value sends it through cancelBind, which removes the device
                // link first.
                if (item.tagCurrentDevice.equals("NO")) {
                    cancelCamera(item.camera);
                } else {
                    cancelBind();
                }
            }
        });
        confirmDialog.setOnPositiveButton(R.string.cancel_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    private void cancelBind() {
        // cancelCamera runs only after the server accepts the unlink, so a rejected unlink leaves
        // the user binding in place.
        ApiService.newInstance().cameraRemovetoDevice(deviceId, item.camera).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body().error_code != 0) {
                    ShowErrorMsg(response.body().msg, 3000);
                } else {
                    cameraId = "";
                    cancelCamera(item.camera);
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
            }
        });
    }

    private void cancelCamera(String camera) {
        // On success a toast is shown and the list reloaded, which also drops the deleted row.
        ApiService.newInstance().unbindCamera(UserParam.ReadUser(mContext), camera).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body().error_code != 0) {
                    ShowErrorMsg(response.body().msg, 3000);
                } else {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    refreshCache();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
            }
        });
    }

    //摄像头与门锁绑定
    private void BindDeviceCamera(final String newcamera) {
        // cameraId changes only after error_code 0, and the reload that follows sets it again from
        // the server's YES tag.
        ApiService.newInstance().cameraAddToDevice(deviceId, newcamera).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body().error_code != 0) {
                    ShowErrorMsg(response.body().msg, 3000);
                } else {
                    cameraId = newcamera;
                    Toast.makeText(mContext, "关联摄像头成功", Toast.LENGTH_SHORT).show();
                    refreshCache();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
            }
        });
    }

    //换关联
    private void unBindDeviceCamera(final String newcamera, final int i) {
        // Removes the currently linked camera, not the tapped one; only after that succeeds is
        // cameraId cleared and newcamera linked, so on any failure the old link stays and cameraId
        // still names it.
        ApiService.newInstance().cameraRemovetoDevice(deviceId, cameraId).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body().error_code != 0) {
                    ShowErrorMsg(response.body().msg, 3000);
                } else {
                    cameraId = "";
                    //解绑再绑定
                    BindDeviceCamera(newcamera);
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
            }
        });
    }

    //摄像头重命名
    private void changeName() {
        // The list is reloaded on success so the new name shows in its row.
        ApiService.newInstance().modifyCamera(UserParam.ReadUser(mContext),item.camera,newCameraName).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body().error_code != 0) {
                    ShowErrorMsg(response.body().msg, 3000);
                } else {
                    refreshCache();
                    Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate and each return from the
        // add-device flow or the playback screen; refreshCache's callbacks close this loading HUD.
        ShowLoadingMsg(getString(R.string.loading));
        refreshCache();
    }

    private void refreshCache() {
        // Old rows disappear as soon as the reload starts and stay gone if the request fails.
        list.clear();
        adapter.notifyDataSetChanged();
        ApiService.newInstance().listCamera(UserParam.ReadUser(mContext), deviceId).enqueue(new Callback<Result<List<DeviceDetail1>>>() {
            @Override
            public void onResponse(Call<Result<List<DeviceDetail1>>> call, Response<Result<List<DeviceDetail1>>> response) {
                // Closed first on success and failure alike, so the loading HUD from onResume
                // never stays up; an error shown after this is not affected.
                CloseLoadingMsg();
                if (!response.isSuccessful())
                    return;
                if (response.body().error_code != 0) {
                    ShowErrorMsg(response.body().msg, 3000);
                } else {
                    // Rows are re-added from the server, and the last row tagged "YES" decides
                    // cameraId and the selected index. If no row is tagged, nothing is bound.
                    list.addAll(response.body().data);
                    adapter.notifyDataSetChanged();
                    // Reset before the scan so that, when no row is tagged, no row stays selected
                    // from the previous load.
                    cameraId = "";
                    adapter.setSelectedIndex(-1);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).tagCurrentDevice.equals("YES")) {
                            cameraId = list.get(i).camera;
                            adapter.setSelectedIndex(i);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<List<DeviceDetail1>>> call, Throwable t) {
                CloseLoadingMsg();
            }
        });
    }


    /************************************************************
     * 消息提示相关函数
     *************************************************************/
    /**
     * 显示成功消息
     *
     * @param message 需显示的消息
     */
    public void ShowSuccessMsg(String message, int millis_second) {
        // Created on first use and shared by all four message helpers.
        if (null == mSVProgressHUD) {
            mSVProgressHUD = new SVProgressHUD(mContext);
        }
        mSVProgressHUD.showSuccessWithStatus(message, millis_second);
    }

    /**
     * 显示错误消息
     *
     * @param message 需显示的消息
     */
    public void ShowErrorMsg(String message, int millis_second) {
        if (null == mSVProgressHUD) {
            mSVProgressHUD = new SVProgressHUD(mContext);
        }
        mSVProgressHUD.showErrorWithStatus(message, millis_second);
    }

    /**
     * 显示加载等待
     *
     * @param message 需显示的消息
     */
    public void ShowLoadingMsg(String message) {
        if (null == mSVProgressHUD) {
            mSVProgressHUD = new SVProgressHUD(mContext);
        }
        // A null or empty message shows nothing, though the HUD is still created.
        if (null != message && message.length() > 0) {
            mSVProgressHUD.showWithStatus(message);
        }
    }

    /**
     * 关闭提示消息
     */
    public void CloseLoadingMsg() {
        // Does nothing if no message helper has run yet.
        if (null != mSVProgressHUD) {
            mSVProgressHUD.dismissImmediately();
        }
    }

}
