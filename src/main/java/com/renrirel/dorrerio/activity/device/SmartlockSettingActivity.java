/*
 * Shows and edits the settings of one smart lock whose id arrives in the launching intent.
 * onCreate binds the views and starts an async fetch of the device detail; when it arrives, its
 * JSON detail becomes a SmartlockBean that later actions read and change, and initValue copies it
 * into the views. Text values are edited in other activities and come back through
 * onActivityResult by request code, hours are picked in a wheel dialog, and the switches flip
 * fields in place. Save first runs a registered command with the bean and the lock's current
 * password, and only on success uploads the bean to the server and updates the locally stored
 * device list. Every click action that reads or changes the bean returns early while it is still
 * null.
 */
package com.renrirel.dorrerio.activity.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.byl.testdate.adapter.NumericWheelAdapter;
import com.byl.testdate.widget.WheelView;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.util.AppConstants;
import com.renrirel.dorrerio.util.SmartlockSettingActivityCommand;
import com.renrirel.dorrerio.util.ToastUtil;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.widget.CommonConfirmDialog;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmartlockSettingActivity extends AppBaseActivity {

	private ImageView returnBtn;
	private TextView rightBtn;

	/**
	 * Argument list reused by both commands, where position matters: the context, then the bean,
	 * then, for a save only, the current lock password.
	 */
	private ArrayList<Object> commandDataList;
	/**
	 * One request shared by save and restart; its tag names the operation for the registered
	 * command and is set again before each call.
	 */
	private TARequest request;

	private Context mContext;
	private String deviceId;

	private TextView macTv;
	private TextView ipTv;
	private RelativeLayout devicePsdLayout;
	private TextView idTv;
	private TextView serverIpTv;
	private TextView serverPortTv;
	private RelativeLayout serviceIpLayout;
	private RelativeLayout servicePortLayout;
	private TextView ssidTv;
	private String wifiPsd;
	private RelativeLayout wifiSsidLayout;
	private RelativeLayout wifiPsdLayout;
	private RelativeLayout restartLayout;

	private RelativeLayout closedoor_etime_Layout;
	private RelativeLayout closedoor_stime_Layout;
	private ImageView closedoor_switchBtn;
	private TextView closedoor_EnableTv;
	private TextView closedoor_STimeTv;
	private TextView closedoor_ETimeTv;
	private TextView beep_EnableTv;
	private ImageView beep_switchBtn;
	private TextView beepSTimeTv;
	private TextView beepETimeTv;
	private RelativeLayout beep_etime_Layout;
	private RelativeLayout beep_stime_Layout;

	/**
	 * Parsed device detail, null until getDetail succeeds; pickers, editors and switches all
	 * change this one object, and Save sends it.
	 */
	private SmartlockBean bean;
	// the password the lock holds now; it authenticates Save until the save succeeds
	private String lockPassword;
	/**
	 * Wheel labels for the 24 hours; a label's index equals its hour, so a wheel position is
	 * stored directly as the hour value.
	 */
	private ArrayList<String> hourList;
	private RelativeLayout alert;
	private View setting_camera_param_layout;

	private CommonConfirmDialog confirmDialog;


	/**
	 * Returns the local hour, 0 to 23, used as the wheel's starting position; at 14:35 the wheel
	 * opens on "14 : 00".
	 */
	public static int getCurHour()
	{
		Date date = new Date();//获取当前时间
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * @see com.renrirel.dorrerio.activity.AppBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// Identifies the lock in the detail fetch; a missing extra leaves it null.
		deviceId = getIntent().getStringExtra("deviceId");
		// the result the screen closes with, however it closes
		setResult(RESULT_OK);

		setTitleView(false, "", null, null);
		returnBtn  = findViewById(R.id.img_return);
		rightBtn = findViewById(R.id.tv_save);
		devicePsdLayout = findViewById(R.id.setting_psd_param_layout);
		serviceIpLayout = findViewById(R.id.setting_service_param_ip_layout);
		servicePortLayout = findViewById(R.id.setting_service_param_port_layout);
		wifiSsidLayout = findViewById(R.id.setting_wifi_param_ssid_layout);
		wifiPsdLayout = findViewById(R.id.setting_wifi_param_psd_layout);
		restartLayout = findViewById(R.id.setting_restart_param_layout);
		macTv = findViewById(R.id.setting_device_param_mac_value);
		ipTv  = findViewById(R.id.setting_device_param_ip_value);
		idTv = findViewById(R.id.setting_device_param_id_value);
		serverIpTv = findViewById(R.id.setting_service_param_ip_value);
		serverPortTv  = findViewById(R.id.setting_service_param_port_value);
		ssidTv = findViewById(R.id.setting_wifi_param_ssid_value);
		beep_EnableTv = findViewById(R.id.setting_beep_param_enable_value);
		beep_switchBtn = findViewById(R.id.setting_beep_param_switchBtn);
		closedoor_ETimeTv = findViewById(R.id.setting_closedoor_param_etime_value);
		closedoor_STimeTv = findViewById(R.id.setting_closedoor_param_stime_value);
		alert = findViewById(R.id.setting_alert_layout);
		setting_camera_param_layout = findViewById(R.id.setting_camera_param_layout);
		closedoor_etime_Layout = findViewById(R.id.setting_closedoor_param_etime_layout);
		closedoor_stime_Layout = findViewById(R.id.setting_closedoor_param_stime_layout);
		closedoor_switchBtn = findViewById(R.id.setting_closedoor_param_switchBtn);
		closedoor_EnableTv = findViewById(R.id.setting_closedoor_param_enable_value);
		beepETimeTv   = findViewById(R.id.setting_beep_param_etime_value);
		beepSTimeTv  = findViewById(R.id.setting_beep_param_stime_value);
		beep_etime_Layout  = findViewById(R.id.setting_beep_param_etime_layout);
		beep_stime_Layout = findViewById(R.id.setting_beep_param_stime_layout);

		// The bean is still null here, so this returns at once; getDetail calls it again once the
		// detail has arrived.
		initValue();
		// Asynchronous: the remaining setup runs before any response, and the views stay empty
		// until the detail is parsed.
		getDetail();
		initWidget();
		initListener();
		initHourData();
	}

	private void getDetail()
	{
		// An unsuccessful HTTP response is dropped without a message, a nonzero error_code shows
		// the server's message, and a network failure shows the check-network message.
		ApiService.newInstance().getFirstDeviceDetail(deviceId).enqueue(new Callback<Result<DeviceDetail1>>() {
			@Override
			public void onResponse(Call<Result<DeviceDetail1>> call, Response<Result<DeviceDetail1>> response) {
				if(!response.isSuccessful())return;
				if(response.body().error_code!=0) {
					ShowErrorMsg(response.body().msg, 3000);
					return;
				}
				// The detail field is a JSON string. Parsing it replaces any earlier bean, and
				// lockPassword is reset to the password the server holds, the one later passed to
				// the save command.
				bean = JSONObject.parseObject(response.body().data.detail,SmartlockBean.class);
				lockPassword = bean.password;
				initValue();
			}

			@Override
			public void onFailure(Call<Result<DeviceDetail1>> call, Throwable t) {
				CloseLoadingMsg();
				ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
			}
		});

	}

	private void initListener()
	{
		returnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveParams();
			}
		});

		devicePsdLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				devicePsd();
			}
		});

		serviceIpLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateServiceIp();
			}
		});

		servicePortLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateServicePort();
			}
		});

		wifiSsidLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateServiceSSID();
			}
		});

		wifiPsdLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateServiceSsidPsd();
			}
		});

		restartLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				preRestartDevice();
			}
		});

		beep_switchBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Toggles between 0 and 1. Any positive value counts as on, so a stored value of 2
				// becomes 0. Nothing is changed before the detail has loaded.
				if (bean == null) return;
				bean.beepEnable = bean.beepEnable>0?0:1;
				SetBeepSound(bean.beepEnable);
			}});

		alert.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}});

		closedoor_etime_Layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each time row passes a string key that must match a case in showTimeDialog's Set
				// handler; an unmatched key drops the pick.
				showTimeDialog("closedoor_etime_Layout",getCurHour());
			}});

		closedoor_stime_Layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showTimeDialog("closedoor_stime_Layout",getCurHour());
			}});

		beep_etime_Layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showTimeDialog("beep_etime_Layout",getCurHour());
			}});

		beep_stime_Layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showTimeDialog("beep_stime_Layout",getCurHour());
			}});

		closedoor_switchBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (bean == null) return;
				// Same 0/1 toggle as the beep switch; only the bean and the views change here, and
				// nothing is sent until Save.
				bean.closeDEnable = bean.closeDEnable>0?0:1;
				SetAutoClose(bean.closeDEnable);
			}});
	}

	private void initWidget(){
		// Registers the command class under the key that saveParams and restartDevice pass to
		// doCommand; the request's activity key matches it.
		getTAApplication().registerCommand("SmartlockSettingActivity", SmartlockSettingActivityCommand.class);
		request = new TARequest();
		request.setActivityKey("SmartlockSettingActivity");

		commandDataList = new ArrayList<Object>();
	}

	private void initValue()
	{
		// Runs after every detail load and after each edited value comes back, so the views always
		// mirror the bean.
		if(bean==null)return;
		macTv.setText(bean.mac);
		ipTv.setText(bean.ip);
		idTv.setText(bean.deviceId);
		serverIpTv.setText(bean.serviceIp);
		serverPortTv.setText(bean.servicePort);
		ssidTv.setText(bean.wifiSSID);

		SetBeepSound(bean.beepEnable);
		beepSTimeTv.setText(formatHour(bean.beepSTime));
		beepETimeTv.setText(formatHour(bean.beepETime));
		SetAutoClose(bean.closeDEnable);
		closedoor_STimeTv.setText(formatHour(bean.closeDSTime));
		closedoor_ETimeTv.setText(formatHour(bean.closeDETime));
		// Publishes this screen; onDestroy clears the reference only if it still points here.
		AppConstants.mActivity = this;
	}

	/**
	 * Shows a whole hour as "HH:00". For example, 7 becomes "07:00" and 23 becomes "23:00".
	 */
	private String formatHour(int hour)
	{
		return String.format("%02d",hour)+":"+String.format("%02d",0);
	}

	/**
	 * Values above zero count as on. Off shows the off text and switch_off image and hides the
	 * start and end hour rows, so they can't be picked; 0 hides both rows, 1 shows them.
	 */
	private void SetBeepSound(int beep) {
		String onStr = getString(R.string.on);
		String offStr = getString(R.string.off);
		beep_EnableTv.setText(beep<=0?offStr:onStr);
		beep_switchBtn.setImageResource(beep>0?R.drawable.switch_on:R.drawable.switch_off);
		beep_stime_Layout.setVisibility(beep>0?View.VISIBLE:View.GONE);
		beep_etime_Layout.setVisibility(beep<=0?View.GONE:View.VISIBLE);
	}

	/**
	 * Same rules as SetBeepSound, applied to the auto-close switch and its two hour rows.
	 */
	private void SetAutoClose(int autoclose) {
		String onStr = getString(R.string.on);
		String offStr = getString(R.string.off);
		closedoor_EnableTv.setText(autoclose<=0?offStr:onStr);
		closedoor_switchBtn.setImageResource(autoclose>0?R.drawable.switch_on:R.drawable.switch_off);
		closedoor_stime_Layout.setVisibility(autoclose>0?View.VISIBLE:View.GONE);
		closedoor_etime_Layout.setVisibility(autoclose<=0?View.GONE:View.VISIBLE);
	}

	private void initHourData()
	{
		if(hourList==null)hourList = new ArrayList<String>();
		// Builds "00 : 00" through "23 : 00", so the wheel position and the hour are the same
		// number.
		for(int i=0;i<24;i++)
		{
			hourList.add(String.format("%02d",i)+" : 00");
		}
	}

	/**
	 * Opens a full-screen hour wheel at curTime. Set writes the chosen index, 0 to 23, into the
	 * bean field named by viewId and refreshes its label; Cancel, or a touch on the empty area,
	 * closes it unchanged. Picking "06 : 00" for beep_stime_Layout sets beepSTime to 6, shown as
	 * "06:00".
	 */
	private void showTimeDialog(final String viewId, int curTime)
	{
		if (bean == null) return;
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// Shown first so the dialog's own layout is in place before the picker layout replaces it.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.timepick);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.AnimBottom);
		final WheelView hWheelView = window.findViewById(R.id.hour);
		hWheelView.setViewAdapter(new NumericWheelAdapter(this, hourList));
		hWheelView.setCyclic(false);
		// curTime must lie in 0 to 23 to address one of the 24 labels.
		hWheelView.setCurrentItem(curTime);
		hWheelView.setVisibleItems(7);
		Button setBtn = window.findViewById(R.id.set);
		Button cancelBtn = window.findViewById(R.id.cancel);

		setBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(viewId)
				{
					case "closedoor_etime_Layout":
						bean.closeDETime = hWheelView.getCurrentItem();
						closedoor_ETimeTv.setText(formatHour(bean.closeDETime));
						break;
					case "closedoor_stime_Layout":
						bean.closeDSTime = hWheelView.getCurrentItem();
						closedoor_STimeTv.setText(formatHour(bean.closeDSTime));
						break;
					case "beep_etime_Layout":
						bean.beepETime = hWheelView.getCurrentItem();
						beepETimeTv.setText(formatHour(bean.beepETime));
						break;
					case "beep_stime_Layout":
						bean.beepSTime = hWheelView.getCurrentItem();
						beepSTimeTv.setText(formatHour(bean.beepSTime));
						break;
				}

				dialog.cancel();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		LinearLayout viewNone = window.findViewById(R.id.view_none);
		viewNone.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false lets the touch go on to other handlers after the dialog closes.
				dialog.cancel();
				return false;
			}
		});
	}

	/**
	 * 功能：保存参数
	 */
	protected void saveParams() {
		// The loading message stays up through the command; it is closed by the command's failure
		// handler or by saveData's callbacks.
		if (bean == null) return;
		ShowLoadingMsg(getString(R.string.Save_param));
		request.setTag("saveParams");

		// Cleared and refilled on every save because restartDevice reuses the same list.
		commandDataList.clear();
		commandDataList.add(mContext);
		commandDataList.add(bean);
		// The old password goes along with the bean, which may already carry a new one from the
		// password editor.
		commandDataList.add(lockPassword);
		request.setData(commandDataList);
		doCommand("SmartlockSettingActivity", request, new TAIResponseListener() {
			@Override
			public void onSuccess(TAResponse response) {
				// Only once the command succeeds does the new password become the current one;
				// after a failure the old one is kept for the next attempt.
				lockPassword = bean.password;
				ShowSuccessMsg(getString(R.string.Save_successfully), 2000);
				saveData();
			}

			@Override
			public void onFailure(TAResponse response) {
				CloseLoadingMsg();
				// The failure data is cast to Integer; code 4 shows the no-permission message, any
				// other code the general save failure.
				if (((Integer)response.getData()).intValue() == 4)
					ShowErrorMsg(getString(R.string.No_permission), 3000);
				else
					ShowErrorMsg(getString(R.string.Save_failed), 3000);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onRuning(TAResponse response) {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * Second stage of Save, run only after the command succeeded: uploads the bean as JSON under
	 * the stored user, then replaces the matching entry in the locally stored device list.
	 */
	public void saveData()
	{
		ApiService.newInstance().changeFirstDetail(UserParam.ReadUser(mContext),bean.deviceId,bean.toJSONString())
				.enqueue(new Callback<Result>() {
					@Override
					public void onResponse(Call<Result> call, Response<Result> response) {
						CloseLoadingMsg();
						if(!response.isSuccessful()) {
							ShowErrorMsg(getString(R.string.Save_failed), 3000);
							return;
						}
						if(response.body().error_code!=0) {
							ShowErrorMsg(response.body().msg, 3000);
							return;
						}
						// The entry with the same deviceId is replaced by the edited bean, which
						// moves it to the end of the list; leaving the loop right after the
						// removal keeps it from stepping on through the changed list.
						List<SmartlockBean> list = UserParam.ReadUserDevicesFirst(mContext);
						boolean found =false;
						for(SmartlockBean termVO:list)
						{
							if(termVO.deviceId.equals(bean.deviceId))
							{
								list.remove(termVO);
								list.add(bean);
								found = true;
								break;
							}
						}
						// the device is not in the stored list: nothing to update
						if(!found)
							return;
						// With a match, the list is stored, a toast shown and the screen closed
						// after 3000 ms; without one, the screen stays open.
						UserParam.WriteUserDevicesFirst(mContext,list);
						Toast.makeText(mContext, getString(R.string.selectsharefriend_save_success),Toast.LENGTH_SHORT).show();
						Handler handler = new Handler();
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								finish();
							}
						};
						handler.postDelayed(runnable, 3000);
					}

					@Override
					public void onFailure(Call<Result> call, Throwable t) {
						// A network failure only closes the loading message, with no error shown.
						CloseLoadingMsg();
					}
				});
	}


	private void updateServiceSsidPsd() {
		if (bean == null) return;
		updateParams(bean.wifiPsd, R.string.wifi_password, 24);
	}
	/**
	 * 功能：更新SSID路由器名称
	 */
	private void updateServiceSSID() {
		if (bean == null) return;
		Intent intent = new Intent();
		intent.setClass(mContext, WifiListActivity.class);
		intent.putExtra("name", ssidTv.getText().toString());
		// Uses code 23 and the same "name" extra as the text editors, so onActivityResult treats
		// the chosen network like a typed value.
		startActivityForResult(intent, 23);
	}

	private void updateServicePort() {
		if (bean == null) return;
		updateParams(bean.servicePort, R.string.service_port, 22);
	}

	private void updateServiceIp() {
		if (bean == null) return;
		updateParams(bean.serviceIp, R.string.service_ip, 21);
	}

	private void devicePsd()
	{
		if (bean == null) return;
		updateParams(bean.password, R.string.device_psd, 20);
	}
	/**
	 * 功能：更新单个参数
	 * @param value 传入参数
	 * @param resId 参数名称
	 * @param requestCode 对应参数类型
	 */
	private void updateParams(String value, int resId, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(mContext, EditActivity.class);
		// The editor gets the current value under "name", and onActivityResult reads the new value
		// back under the same key.
		intent.putExtra("name", value);
		intent.putExtra("titleText", getString(resId));
		// The request code selects the bean field that onActivityResult fills: 20 password, 21
		// service IP, 22 service port, 24 Wi-Fi password; 23, the SSID, comes from the Wi-Fi list
		// instead.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 功能：设置重启设备
	 */
	public void preRestartDevice() {
		// Asks before restarting. The negative slot carries the confirm text and starts the
		// restart; the positive slot carries the cancel text and only dismisses.
		if (bean == null) return;
		confirmDialog = new CommonConfirmDialog(mContext);
		confirmDialog.setTitle(R.string.dialog_title_restart);
		confirmDialog.setMessage(R.string.dialog_restart_message_text);
		confirmDialog.setOnNegativeButton(R.string.confirm_text, new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				restartDevice();
			}
		});
		confirmDialog.setOnPositiveButton(R.string.cancel_text, new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();

			}
		});
		confirmDialog.setCancelable(true);
		confirmDialog.show();
	}

	/**
	 * Runs the registered command with tag restartDevice, passing only the context and the bean
	 * without the separate lock password; failure data 2 shows the wrong-password message.
	 */
	private void restartDevice() {
		ShowLoadingMsg(getString(R.string.setting_restart_param));
		request.setTag("restartDevice");

		commandDataList.clear();
		commandDataList.add(mContext);
		commandDataList.add(bean);
		request.setData(commandDataList);
		doCommand("SmartlockSettingActivity", request, new TAIResponseListener() {
			@Override
			public void onSuccess(TAResponse response) {
				CloseLoadingMsg();
				ShowSuccessMsg(getString(R.string.Restart_device_successfully), 2000);
			}

			@Override
			public void onFailure(TAResponse response) {
				CloseLoadingMsg();
				if (((Integer)response.getData()).intValue() == 2)
					ShowErrorMsg(getString(R.string.password_wrong_restart_fail), 3000);
				else
					ShowErrorMsg(getString(R.string.Restart_device_failed), 3000);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onRuning(TAResponse response) {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer instance that has already replaced it
		// keeps its reference.
		if (AppConstants.mActivity == this) AppConstants.mActivity = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// No returned data means nothing to apply; the result code is not checked, so any return
		// that carries data is applied.
		if (data == null) {
			return;
		}

		//根据上面发送过去的请求吗来区别
		String result = data.getStringExtra("name");
		ToastUtil.showToast(this, result);


		// The bean is non-null here because each launcher returns early without it. Each code
		// writes one field; an unknown code changes nothing but initValue still redraws. Changes
		// stay local until Save.
		if(requestCode == 20) {
			bean.password = result;
		} else if (requestCode == 21) {
			bean.serviceIp = result;
		} else if (requestCode == 22) {
			bean.servicePort = result;
		} else if (requestCode == 23) {
			bean.wifiSSID = result;
		} else if (requestCode == 24) {
			bean.wifiPsd = result;
		}
		initValue();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_smartlock_setting;
	}
}
