/*
 * Drives the home screen's two device rows: a grid of doors read from the locally cached account
 * data, and a horizontal list of locks fetched from the server. Both rows are refreshed on every
 * resume and on an "update_device" EventBus message. The add button leads through one or two
 * popups to the matching add-device activity. Tapping a door runs LoginStep, which checks
 * location, permission and the device hotspot before logging in through HardwareImpl and opening
 * the door or copy-remote screen. Long presses on doors and locks feed ActionStep, a chain of
 * numbered steps advanced through NextStep, with the chosen item and typed names kept in fields
 * between steps.
 */
package com.renrirel.dorrerio.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.renrirel.dorrerio.Dialog.InputDialog.InputDialog;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.activity.account.LoginAccountActivity;
import com.renrirel.dorrerio.activity.adapter.BaseViewHolder;
import com.renrirel.dorrerio.activity.device.AddDeviceFirstActivity;
import com.renrirel.dorrerio.activity.device.AddFirstOldActivity;
import com.renrirel.dorrerio.activity.device.DeviceDoorActivity;
import com.renrirel.dorrerio.activity.device.SearchDeviceActivity;
import com.renrirel.dorrerio.activity.device.copy_remote.CopyRemoteDeviceActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.bean.AgentInfoBean;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.bean.DeviceInfoBean;
import com.renrirel.dorrerio.bean.MessageEvent;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.door_sdk.DoorClient;
import com.renrirel.dorrerio.door_sdk.HardwareImpl;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.door_sdk.bean.SubRemoteBean;
import com.renrirel.dorrerio.util.DeviceType;
import com.renrirel.dorrerio.util.MapUtil;
import com.renrirel.dorrerio.util.PubActivity;
import com.renrirel.dorrerio.util.PubDevice;
import com.renrirel.dorrerio.util.SystemNetUtils;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;
import com.renrirel.dorrerio.widget.CommonConfirmDialog;
import com.renrirel.dorrerio.widget.IOS9PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views come from R.layout.fragment_home through getLayoutId. OnChildCreateView binds them with
 * ButterKnife before any adapter or listener touches them, and the EventBus registration made
 * there is undone in onDestroy.
 */
public class HomeFragment extends BaseFragment {
	@BindView(R.id.setting)
	ImageView addBtn;
	@BindView(R.id.grid)
	GridView gridView;
	@BindView(R.id.smarthome_listview)
	RecyclerView listView;
	@BindView(R.id.agent_telephone)
    TextView tv_agent_telephone;
	@BindView(R.id.agent_name)
    TextView tv_agent_name;
	/**
	 * Static, so the lock list outlives a single fragment instance. initListView creates it only
	 * while it is still null, and ReadUserDevicesFirst clears and refills this same object, which
	 * keeps the reference handed to the adapter valid.
	 */
	private static List<SmartlockBean> list;
	/**
	 * Request code passed to requestPermissions in RequestFineLocationPermissions and matched in
	 * onRequestPermissionsResult; the two have to agree or a grant never resumes the login chain.
	 */
	private final int REQUEST_LOCATION_CODE = 100;
	
	private Context mContext;
	
	/**
	 * Filled by ReadUserDevices from the cached device list; MyAdapter's click handlers index into
	 * it by the position stored in each item's tag.
	 */
	List<DeviceInfoBean> mDatas = new ArrayList<>();

	private MyAdapter mAdapter;
	
	/**
	 * NextStep posts every delayed ActionStep transition through this one handler.
	 */
	Handler     mHandler  = new Handler();

	/**
	 * Binding must come first because initViews and initListView use the bound gridView, listView
	 * and addBtn.
	 */
	@Override
	public void OnChildCreateView(View rootView) {
		mContext = getActivity();

		ButterKnife.bind(this, rootView);
		
		EventBus.getDefault().register(this);
		
		initViews();
		initListView();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_home;
	}
	
	/**
	 * Confirmation for removing the lock held in smartlock. The negative slot carries the confirm
	 * label and is the one that runs deleteDevice; the positive slot carries the cancel label and
	 * only closes the dialog.
	 */
	private void ShowDeleteDevice() {
		confirmDialog = new CommonConfirmDialog(mContext);
	    confirmDialog.setTitle(R.string.homefragment_delete_device_item);
	    confirmDialog.setMessage(R.string.homefragment_delete_trip);
	    confirmDialog.setOnNegativeButton(R.string.confirm_text, new View.OnClickListener(){
	      @Override
	      public void onClick(View v) {
	        confirmDialog.dismiss();
	        deleteDevice();
	      }
	    });
	    confirmDialog.setOnPositiveButton(R.string.cancel_text, new View.OnClickListener(){
	      @Override
	      public void onClick(View v) {
	        confirmDialog.dismiss();
	      }
	    });
	    confirmDialog.setCancelable(true);
	    confirmDialog.show();
	}
	
	/**
	 * Asks the server to unbind smartlock.deviceId for the stored user. The loading message closes
	 * on every outcome. A non-2xx response ends silently, a non-zero error_code shows the server's
	 * msg for 2.5 s, and success schedules step 82, which reloads the lock list through
	 * getFirstList after 200 ms.
	 */
	private void deleteDevice(){
		String user=UserParam.ReadUser(mContext);
		ShowLoadingMsg(getString(R.string.homefragment_deleting));
		ApiService.newInstance().unbindFirstDevice(user,smartlock.deviceId).enqueue(new Callback<Result>() {
			@Override
			public void onResponse(Call<Result> call, Response<Result> response) {
				CloseLoadingMsg();
				if (!response.isSuccessful())
					return;
				if (response.body().error_code != 0){
					ShowInfoMsg(response.body().msg, 2500);
					return;
				}
				NextStep(82,0);
			}
			@Override
			public void onFailure(Call<Result> call, Throwable t) {
				CloseLoadingMsg();
			}
		});
	}
	
	/**
	 * The adapter starts with no data, so getItemCount reports 0 until ReadUserDevicesFirst hands
	 * it the lists through upDate.
	 */
	private void initListView(){
    	if(list==null)
    	list=new ArrayList<SmartlockBean>();
    	adapter=new MainFirstViewAdapter();
    	listView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    	listView.setAdapter(adapter);
    }
	
	
	
	/**
	 * Delegates opening a lock to MainActivity's shared instance; own is the ownership flag from
	 * the matching DeviceDetail1, where 0 is the value the adapter marks with the share badge.
	 */
	protected void loginSmartlock(SmartlockBean smartlock,int own) {
		MainActivity.getObj().loginSmartlock( smartlock,own);
    }
    
	
	/**
	 * Each resume redraws the door grid from the cache at once and starts a network fetch of the
	 * locks, so the lock row keeps showing the static list's previous contents until the response
	 * arrives.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ReadUserDevices();
		getFirstList();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Runs on the main thread for every MessageEvent, but acts only on the "update_device" command
	 * while a user is logged in. It first refreshes the account's device info through PubDevice.
	 * Only when that returns code 0 does it fetch the lock list, rebuild ownList and the cached
	 * locks the same way getFirstList does, then redraw both rows. Other commands, a logged-out
	 * user or a failed request leave the screen as it was.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMoonEvent(MessageEvent event) {
		if (event.getCmd().equals("update_device")) {
			boolean is_login = UserParam.ReadLoginState(mContext);
			if (is_login) {
				Log.e("DORRERIO", "后台逗留超过30秒，开始刷新用户账号下的设备信息");
				new PubDevice().GetUserDeviceInfo(mContext, new WDHttp.WDResponse() {
					public void CallBack(int code, String msg, JSONObject data) {
						if (code == 0) {
							ApiService.newInstance().GetFirstDevices(UserParam.ReadUser(mContext)).enqueue(new Callback<Result<List<DeviceDetail1>>>() {
								@Override
								public void onResponse(Call<Result<List<DeviceDetail1>>> call, Response<Result<List<DeviceDetail1>>> response) {
									if (!response.isSuccessful())
										return;
									if (response.body().error_code != 0){
										ShowErrorMsg(response.body().msg, 3000);
										return;
									}
									
									ownList.clear();
									ownList.addAll(response.body().data);

									// This local list shadows the static field; the parsed locks
									// go to the cache, and ReadUserDevicesFirst then reloads them
									// into the static list.
									List<SmartlockBean> list = new ArrayList<SmartlockBean>();
									for (int i = 0; i < response.body().data.size(); i++) {
										String detail = response.body().data.get(i).detail;
										com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSONObject.parseObject(detail);
										SmartlockBean lock = com.alibaba.fastjson.JSONObject.toJavaObject(jo, SmartlockBean.class);
										list.add(lock);
									}

									UserParam.WriteUserDevicesFirst(mContext, list);

									ReadUserDevices();

									ReadUserDevicesFirst();
								}

								@Override
								public void onFailure(Call<Result<List<DeviceDetail1>>> call, Throwable t) {
								}
							});

						}
					}
				});
			}
		}
	}

    
	/**
	 * Hides the title, attaches the grid adapter and sizes the grid for the current, possibly
	 * empty, mDatas; ReadUserDevices in onResume later fills the data and resizes the grid.
	 */
	private void initViews() {
	  setTitleView(false, "", null);
	  mAdapter=new MyAdapter(mContext,mDatas,R.layout.gridview_item_home);
	  gridView.setAdapter(mAdapter);
	  
	  setHorizontalGridView(gridView,mDatas.size());
	  addBtn.setOnClickListener(new View.OnClickListener() {
		@Override
	    public void onClick(View v) {
		  chooseDialog();
		}
	  });
	}
	
	/**
	 * First popup of the add flow, anchored below addBtn. The first entry ("第一版", first version)
	 * opens a second popup asking how that device joins the network. The second entry ("第二版",
	 * second version) goes straight to AddNewDevice("second"). Both popups inflate the same
	 * moral_popwindow layout and differ only in their texts and actions.
	 */
	private void chooseDialog() {
		final PopupWindow popupWindowChoose;
		popupWindowChoose = new PopupWindow(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.moral_popwindow, null);
		TextView firstTv = (TextView) view.findViewById(R.id.firstVersion);
		firstTv.setText("第一版");
		TextView secondTv = (TextView) view.findViewById(R.id.secondVersion);
		secondTv.setText("第二版");
		firstTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowChoose.dismiss();
				firstDeviceDialog();
			}
		});

		secondTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddNewDevice("second");
				popupWindowChoose.dismiss();
			}
		});
		
		popupWindowChoose.setContentView(view);
		popupWindowChoose.setBackgroundDrawable(new ColorDrawable(0));
		popupWindowChoose.setTouchable(true);
		popupWindowChoose.setOutsideTouchable(true);
		popupWindowChoose.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindowChoose.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The content view has not been laid out yet, so view.getWidth() is 0, and the popup's
		// getWidth returns the WRAP_CONTENT value set above (-2); the x offset works out to (0 +
		// 2) / 2 - 10 = -9 pixels.
		popupWindowChoose.showAsDropDown(addBtn, (view.getWidth() - popupWindowChoose.getWidth()) / 2 - 10, 0);
	}

	/**
	 * Second popup for the first-version path. "设备已配网，直接添加" (device already on the network, add
	 * directly) maps to type "first_old". "设备未配网，配网添加" (device not on the network, configure and
	 * add) maps to "first".
	 */
	private void firstDeviceDialog() {
		final PopupWindow popupWindowChooseFirst;
		popupWindowChooseFirst = new PopupWindow(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.moral_popwindow, null);
		TextView firstTv = (TextView) view.findViewById(R.id.firstVersion);
		firstTv.setText("设备已配网，直接添加");
		TextView secondTv = (TextView) view.findViewById(R.id.secondVersion);
		secondTv.setText("设备未配网，配网添加");
		firstTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddNewDevice("first_old");
				popupWindowChooseFirst.dismiss();
			}
		});

		secondTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddNewDevice("first");
				popupWindowChooseFirst.dismiss();
			}
		});

		popupWindowChooseFirst.setContentView(view);
		popupWindowChooseFirst.setBackgroundDrawable(new ColorDrawable(0));
		popupWindowChooseFirst.setTouchable(true);
		popupWindowChooseFirst.setOutsideTouchable(true);
		popupWindowChooseFirst.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindowChooseFirst.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindowChooseFirst.showAsDropDown(addBtn, (view.getWidth() - popupWindowChooseFirst.getWidth()) / 2 - 10, 0);
	}

	
	/**
	 * Requires a logged-in user; otherwise an alert appears whose single button opens
	 * LoginAccountActivity. Routing is by exact string: "first" goes to AddDeviceFirstActivity,
	 * "second" to SearchDeviceActivity, and any other value, including "first_old", to
	 * AddFirstOldActivity.
	 */
	private void AddNewDevice(String type) {
		boolean is_login=UserParam.ReadLoginState(mContext);
		if(!is_login) {
			String loginTip = getString(R.string.homefragment_login_first);
			new AlertView(getString(R.string.system_trip), loginTip, null, null, new String[]{ getString(R.string.confirm_text) }, mContext, AlertView.Style.Alert, new OnItemClickListener() {
	    		public void onItemClick(Object o, int position) {
	    			goActivity(mContext, LoginAccountActivity.class);		    			
	    		}
	    	}).show();
		}else {
			if (type.equals("first")) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("param_deviceType", "first");
				goActivity(mContext,AddDeviceFirstActivity.class);
			} else if (type.equals("second")) {
				goActivity(mContext,SearchDeviceActivity.class);
			} else {
				goActivity(mContext,AddFirstOldActivity.class);
			}
		}
		
	}
	/**
	 * Fetches the account's locks. Each DeviceDetail1 carries a detail JSON string that fastjson
	 * turns into a SmartlockBean. The full list is cached through WriteUserDevicesFirst, then read
	 * back into the static list by ReadUserDevicesFirst. An HTTP failure, a network error or a
	 * non-zero error_code (shown for 3 s) leaves the cache and the row untouched.
	 */
	private void getFirstList(){
		ApiService.newInstance().GetFirstDevices(UserParam.ReadUser(mContext)).enqueue(new Callback<Result<List<DeviceDetail1>>>() {
			@Override
			public void onResponse(Call<Result<List<DeviceDetail1>>> call, Response<Result<List<DeviceDetail1>>> response) {
				if (!response.isSuccessful())
					return;
				if (response.body().error_code != 0){
					ShowErrorMsg(response.body().msg, 3000);
					return;
				}
				
				// ownList and the parsed locks are built from the same response in the same order,
				// so position i in one describes position i in the other. The adapter reads both
				// at the same position and needs them of equal length.
				ownList.clear();
				ownList.addAll(response.body().data);

				List<SmartlockBean> list = new ArrayList<SmartlockBean>();
				for (int i = 0; i < response.body().data.size(); i++) {
					String detail = response.body().data.get(i).detail;
					com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSONObject.parseObject(detail);
					SmartlockBean lock = com.alibaba.fastjson.JSONObject.toJavaObject(jo, SmartlockBean.class);
					list.add(lock);
				}

				UserParam.WriteUserDevicesFirst(mContext, list);

				ReadUserDevicesFirst();

			}

			@Override
			public void onFailure(Call<Result<List<DeviceDetail1>>> call, Throwable t) {
			}
		});
	}
	
	/**
	 * This list is static and shared with the smartlock adapter through upDate. getFirstList
	 * clears and refills it only when the list arrives, so a failed request keeps it paired with
	 * the locks shown.
	 */
	private static List<DeviceDetail1> ownList=new ArrayList<DeviceDetail1>();
	
	/**
	 * mDatas is cleared on every call but only refilled, redrawn and resized when logged in; the
	 * agent's name and telephone are filled from the cached AgentInfoBean at the same time.
	 */
	private void ReadUserDevices(){		
		mDatas.clear();
		boolean is_login=UserParam.ReadLoginState(mContext);
		if(is_login){
			List<DeviceInfoBean> list=UserParam.ReadUserDevices(mContext);
			mDatas.addAll(list);
			mAdapter.notifyDataSetChanged();
			setHorizontalGridView(gridView,mDatas.size());
            AgentInfoBean agentInfo = UserParam.ReadAgentInfo(mContext);
            tv_agent_telephone.setText(agentInfo.agent_telephone);
            tv_agent_name.setText(agentInfo.agent_name);
		}
	}


	/**
	 * The local variable named list shadows the static field, which is why the static one is
	 * written as HomeFragment.list. upDate passes the static list and ownList objects themselves,
	 * so the adapter reads whatever they hold at its next bind.
	 */
	private void ReadUserDevicesFirst(){
		list.clear();
		boolean is_login=UserParam.ReadLoginState(mContext);
		if(is_login){
			List<SmartlockBean> list=UserParam.ReadUserDevicesFirst(mContext);
			HomeFragment.list.addAll(list);
			adapter.upDate(HomeFragment.list,ownList);
		}
	}	
	/**
	 * Binds each cached DeviceInfoBean into a grid cell: its name, an icon chosen by type, the
	 * share badge, a tap that starts the door login and a long press that opens the action sheet.
	 */
	class MyAdapter extends CommonAdapter<DeviceInfoBean>{
      
		public MyAdapter(Context context, List<DeviceInfoBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}
		
		@Override
		public void convert(final CommonViewHolder holder, DeviceInfoBean item, final int position){
			holder.setText(R.id.deice_name, item.device_name);
			
			String str_type=item.type;

			// Types "0" and "1", and any unrecognised type, all get the door icon; only the
			// CopyRemoteDevice type gets the multi-control icon.
			if (str_type.equals("0") || str_type.equals("1")) {
				holder.setBackgroundRes(R.id.deviceImage, R.mipmap.icon_device_door);
			}else if (str_type.equals(DeviceType.CopyRemoteDevice.getType())) {
				holder.setBackgroundRes(R.id.deviceImage, R.mipmap.icon_device_multi_control);
			}else {
				holder.setBackgroundRes(R.id.deviceImage, R.mipmap.icon_device_door);
			}
			
			// A shared value ending in "1" marks a shared door and shows the badge; ActionStep
			// uses the same test to drop the rename entry.
			holder.setVisible(R.id.share_status, item.shared.endsWith("1")?View.VISIBLE:View.INVISIBLE);
			
			final TextView tv_more=holder.getView(R.id.more);
			if(tv_more!=null){
			    // The listener is set only the first time a holder is bound; the tag is set on every
			    // bind, so a recycled view points at the door it shows now.
			    if(tv_more.getTag()==null){
			      tv_more.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						int index=(Integer) v.getTag();	
						DeviceInfoBean deviceInfo=mDatas.get(index);
					}
			      });
			    };
			    tv_more.setTag(position);
			    
			    // The tap handler reads the position back from tv_more's tag instead of capturing
			    // it, so it follows the tag rewritten on each bind; this listener is attached only
			    // when the more view exists.
			    View view=holder.getView(R.id.device_item);
			    if(view!=null){
			    	view.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {		
							int index=(Integer) tv_more.getTag();	
							DeviceInfoBean deviceInfo=mDatas.get(index);
							DoorLogin(deviceInfo);
						}
				    });	
			    }
			}
			
			// A long press records the bound item in select_DeviceInfoBean, which every later
			// ActionStep step reads, and opens the action sheet; returning true keeps the press
			// from also counting as a tap.
			holder.getView(R.id.device_item).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					select_DeviceInfoBean=item;
                    ActionStep(1);
					return true;
				}
			});
		}
	}  
    
	/**
	 * Door chosen for the login chain. It is kept in a field because the chain can pause for
	 * location settings or a permission prompt and later resume from onRequestPermissionsResult.
	 */
	private DeviceInfoBean login_deviceInfo=null;
    private void DoorLogin(DeviceInfoBean deviceInfo) {
    	deviceInfo.TransToRemoteDoor();
    	login_deviceInfo=deviceInfo;
    	
    	LoginStep(1);
    }
    
    /**
     * Runs the door login as numbered steps. Step 1 needs location services on Android 9 (API 28)
     * and above, otherwise it shows an alert offering the location settings; earlier versions jump
     * to step 3. Step 2 requests fine location when it is missing. Step 3 checks the hotspot in AP
     * mode and logs in through HardwareImpl. Step 4 is the alert shown after repeated connection
     * failures.
     */
    private void LoginStep(int step) {
    	if (step==1) {
    		if (Build.VERSION.SDK_INT >= 28) {
    			if(PubActivity.isLocationEnabled(mContext)) {
    				LoginStep(2);
    			}else {
    				String allow=getString(R.string.searchdevice_allow);
    				String interdict=getString(R.string.searchdevice_interdict);
    				new AlertView(getString(R.string.system_trip),getString(R.string.searchdevice_open_location), null, null, new String[]{allow, interdict}, mContext, AlertView.Style.Alert, new OnItemClickListener() {
    	        		public void onItemClick(Object o, int position) {
    	        			if(position==0) {
    	        				PubActivity.OpenLocationSettings(mContext);
    	        			}
    	        		}
    	        	}).show();
    			}
    		}else {
    			LoginStep(3);
    		}
    	}else if(step==2) {
    		if(PubActivity.isFineLocationPermissions((Activity)mContext)) {
    			LoginStep(3);
    		}else {
    			RequestFineLocationPermissions();
    		}
    	}else if(step==3) {
    		RemoteDoorBean remoteDoorInfo = login_deviceInfo.TransToRemoteDoor();
    		// In AP mode the phone has to be connected to the device's own hotspot
    		if (remoteDoorInfo.getAPMode().equals("1")) {
    			// Example: for device ID "A1" the current SSID must contain both "RMT" and "A1#".
    			// Otherwise an alert naming the device opens the Wi-Fi settings from its button,
    			// and the login stops here.
    			String ssid = SystemNetUtils.GetWifiSSID(mContext);
    			String bssid = remoteDoorInfo.getDeviceID() + "#";
    			if (ssid.indexOf("RMT") < 0 || ssid.indexOf(bssid) < 0) {
    				String str_trip = getString(R.string.homefragment_connect_ap).replace("%@", login_deviceInfo.device_id);
    				new AlertView(getString(R.string.system_trip), str_trip, null, null, new String[]{ getString(R.string.confirm_text) }, mContext, AlertView.Style.Alert, new OnItemClickListener() {
    					public void onItemClick(Object o, int position) {
    						PubActivity.goWifiSetting(mContext);
    					}
    				}).show();
                    return;
    			}
    		}
    		
    		ShowLoadingMsg(getString(R.string.homefragment_logining));
	        HardwareImpl doorClient = new HardwareImpl(mContext);
	        doorClient.DoorLogin(remoteDoorInfo, new DoorClient.DoorResponse() {
	          @Override
	          public void CallBack(int code, String msg, Map<String, Object> data) {
	            CloseLoadingMsg();
	            if(code == 0) {
	              // A missing Status or Type defaults to 0. Status 1 means the password was
	              // rejected; any other status counts as success and resets the failure counter.
	              int status = MapUtil.GetDefault(data, "Status", 0);
	              int type = MapUtil.GetDefault(data, "Type", 0);
	              if (status == 1) {
	                Toast.makeText(mContext, 
	                        getString(R.string.homefragment_password_error), Toast.LENGTH_SHORT).show();
	                return;
	              }else {
	            	ConnectFailNum=0; 
					// Type 4 comes with a Dev list of sub-remotes. Each map is turned into JSON
					// and parsed back with fastjson to get a SubRemoteBean, and the door plus that
					// list go to CopyRemoteDeviceActivity. Every other type opens
					// DeviceDoorActivity with the door alone.
					if(type==4) {
					  List<Map<String,Object>> devs = (List)data.get("Dev");
					  List<SubRemoteBean> dev_List=new ArrayList<SubRemoteBean>();
					  for(Map<String,Object> dev : devs){
					    SubRemoteBean subDevice  = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.toJSONString(dev), SubRemoteBean.class);
					    dev_List.add(subDevice);
					  }

					  HashMap<String, Object> copy_data = new HashMap<String, Object>();
					  copy_data.put("param_deviceInfo", login_deviceInfo);
					  copy_data.put("param_subRemotes", dev_List);

					  goActivity(mContext, CopyRemoteDeviceActivity.class, copy_data);
					}else {
					  HashMap<String, Object> door_data = new HashMap<String, Object>();
					  door_data.put("param_deviceInfo",login_deviceInfo);

					  goActivity(mContext,DeviceDoorActivity.class,door_data);
					}
	              }
		          }else {
		            // Failures count across attempts. The first two show a short error; the third
		            // and every one after it, until a success resets the count, show the step 4
		            // Wi-Fi alert instead.
		            ConnectFailNum++;
		            if(ConnectFailNum>=3){
		              LoginStep(4);
		            }else {
		              ShowErrorMsg(getString(R.string.homefragment_connect_fail), 1500);
		            }
		          }
	          }
	        });
    	}else if(step==4) {
    		// The %@ placeholder in the string resource is replaced with the device id; the
    		// confirm button opens the system Wi-Fi settings with request code 0.
    		String str_trip = getString(R.string.homefragment_connect_trip).replace("%@", login_deviceInfo.device_id);

			String setting = getString(R.string.confirm_text);
			String cancel_text = getString(R.string.cancel_text);

			new AlertView(getString(R.string.system_trip),str_trip, null, null, new String[]{setting, cancel_text}, mContext, AlertView.Style.Alert, new OnItemClickListener() {
	        	public void onItemClick(Object o, int position) {
	    			if(position==0) {
	    				Intent wifiSetting = new Intent(Settings.ACTION_WIFI_SETTINGS);
	                    startActivityForResult(wifiSetting, 0);
	    			}
	        	}
	        }).show();

    	
    	}
    }
    
    /**
     * Sizes the grid so each cell is a third of the screen width less the gaps, and the grid is as
     * wide as all its cells in one row. Example: a 1080-pixel screen gives (1080 - 2 * 20) / 3 =
     * 346 per column, and 4 devices give 346 * 4 + 3 * 20 = 1444 pixels, wider than the screen.
     * num also becomes the column count, so every item sits in a single row.
     */
    private void setHorizontalGridView(GridView grid,int num){
    	if(grid!=null) {
    		int width = getResources().getDisplayMetrics().widthPixels;  

    		int padding   = 20;
    		int cloumn    = 3;
    		int cloumn_w  = (width - (cloumn-1)*padding)/cloumn;
    		int GridView_w= (cloumn_w*num + (num - 1)*padding);
    		
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GridView_w,LinearLayout.LayoutParams.MATCH_PARENT);
    		grid.setLayoutParams(params); 
    		
    		grid.setColumnWidth(cloumn_w);
    		grid.setHorizontalSpacing(padding);
    		grid.setNumColumns(num);
    		grid.setSelector(new ColorDrawable(0));
    	}    	
    }
	
	private CommonConfirmDialog confirmDialog;
	/**
	 * Consecutive door login failures; reset by any successful login and read in step 3 to choose
	 * between the error message and step 4.
	 */
	private int ConnectFailNum=0;
	
	/**
	 * Lock last tapped or long-pressed in the lock row; deleteDevice, step 43 and the rename
	 * dialog all read it.
	 */
	private SmartlockBean smartlock = null;
	private DeviceInfoBean select_DeviceInfoBean=null;
	/**
	 * These hold the name typed in the input dialog between the dialog's callback and the step
	 * that sends it: step 42 for doors and step 43 for locks.
	 */
	private String rename_deviceName="";
	private String first_rename_deviceName="";
	/**
	 * Manages doors and locks as numbered steps, most of them reached through NextStep. Steps 21
	 * to 23 delete an owned door after two confirmations, 31 and 32 remove a shared door, and 41
	 * and 42 rename a door. Step 43 renames a lock, 81 reloads doors after a removal, and 82
	 * reloads locks after an unbind. Other step numbers do nothing.
	 */
	private void ActionStep(int step) {	
		if(step==1) {
			boolean isShared=select_DeviceInfoBean.shared.endsWith("1");
		
			String str_delete =getString(R.string.homefragment_delete_device_item);
            String str_rename =getString(R.string.homefragment_rename_item);

            String[] itemArray=null;
            if(!isShared) {
            	itemArray=new String[]{str_rename,str_delete};
            }else {
            	itemArray=new String[]{str_delete};
            }
			// The chosen entry is acted on 500 ms later, after the sheet has closed. For an owned
			// door, position 0 is rename (step 41) and 1 is delete (step 21); for a shared door
			// the only entry, position 0, leads to step 31.
			new AlertView(null, null, getString(R.string.cancel_text), null, itemArray, mContext, AlertView.Style.ActionSheet, new OnItemClickListener() {
	        	public void onItemClick(Object o,final int position) {
	    	    	new Handler().postDelayed(new Runnable(){
	    	    	    public void run() {
	    	    	    	if(!isShared) {
	    	    	    		switch (position) {
								case 0:
									NextStep(41,0);
									break;
								case 1:
									if(!isShared)NextStep(21,0);
									else NextStep(31,0);
									break;
								}
	    	    	    	}else {
	    	    	    		switch (position) {
								case 0:	
									NextStep(31,0);
									break;
	    	    	    		}
	    	    	    	}
							
	    	  	        }
	    	    	}, 500);
	        	}
		    }).setCancelable(true).show();
		}else if(step==21) {
			String str_message=getString(R.string.homefragment_delete_trip);
			String str_confirm=getString(R.string.confirm_text);
			String str_cancel=getString(R.string.cancel_text);
			new AlertView(getString(R.string.system_trip), str_message, null, null, new String[]{str_confirm,str_cancel}, mContext, AlertView.Style.Alert, new OnItemClickListener() {
	        	public void onItemClick(Object o, int position) {
	    			if(position==0) {
	    			   new Handler().postDelayed(new Runnable(){
		    	    	    public void run() {
		    	    	    	NextStep(22,0);
		    	  	        }
		    	    	}, 500);	    				
	    			}
	        	}	
			}).show();
		}else if(step==22) {
			String str_message=getString(R.string.homefragment_retry_delete_trip);
			String str_confirm=getString(R.string.confirm_text);
			String str_cancel=getString(R.string.cancel_text);
			new AlertView(getString(R.string.system_trip), str_message, null, null, new String[]{str_confirm,str_cancel}, mContext, AlertView.Style.Alert, new OnItemClickListener() {
	        	public void onItemClick(Object o, int position) {
	    			if(position==0) {
	    			   new Handler().postDelayed(new Runnable(){
		    	    	    public void run() {
		    	    	    	NextStep(23,0);
		    	  	        }
		    	    	}, 500);	    				
	    			}
	        	}	
			}).show();	
			
		}else if(step==23) {
			// The loading message stays up on success because step 81 closes it after the refresh;
			// on failure it closes here and the server message shows for 2.5 s.
			String user=UserParam.ReadUser(mContext);
		    ShowLoadingMsg(getString(R.string.homefragment_deleting));
		    new WDApiImpl().DeleteDeviceInfo(mContext,user,select_DeviceInfoBean.device_id,new WDHttp.WDResponse() {
  			    @Override
  		        public void CallBack(int code, String msg, JSONObject data){
  				    if(code==0) {
  					    NextStep(81,0);
  				    }else {
	  				    CloseLoadingMsg();	
	                    ShowInfoMsg(msg,2500);
  				    }
  			    }	
  		    });
		}else if(step==31) {
			String str_message=getString(R.string.homefragment_delete_trip);
			String str_confirm=getString(R.string.confirm_text);
			String str_cancel=getString(R.string.cancel_text);
			
			new AlertView(getString(R.string.system_trip), str_message, null, null, new String[]{str_confirm,str_cancel}, mContext, AlertView.Style.Alert, new OnItemClickListener() {
	        	public void onItemClick(Object o, int position) {
	    			if(position==0) {
	    			   new Handler().postDelayed(new Runnable(){
		    	    	    public void run() {
		    	    	    	NextStep(32,0);
		    	  	        }
		    	    	}, 500);	    				
	    			}
	        	}	
			}).show();
		}else if(step==32) {
			String user=UserParam.ReadUser(mContext);
		    ShowLoadingMsg(getString(R.string.homefragment_deleting));	
			// The loading message closes first whatever the result; on success step 81 refreshes
			// the device list.
			new WDApiImpl().CancelFriendShareDevice(mContext,user, select_DeviceInfoBean.device_id, new WDHttp.WDResponse() {
			    @Override
			    public void CallBack(int code, String msg, JSONObject data) {
		          CloseLoadingMsg();	
				    if(code==0) {
					   NextStep(81,0);								
				    }else {
				       ShowInfoMsg(msg,2500);
				    }	  
			    }
		    });
		}else if(step==41) {		
			// Input is limited to 30 characters and starts with the door's current name.
			new InputDialog(mContext, new InputDialog.OnIntputListener() {
				public void onResult(String result) { 				
					rename_deviceName=result;	
					NextStep(42,0);		
				}
			}).setMaxLength(30).setTitle(getString(R.string.homefragment_rename_device)).setText(select_DeviceInfoBean.device_name)
				
			.show();	
		}else if(step==42) {
			String user=UserParam.ReadUser(mContext);
		    ShowLoadingMsg(getString(R.string.homefragment_modifying));
		    new WDApiImpl().UpdateDeviceInfo(mContext,user,select_DeviceInfoBean.device_id, rename_deviceName, new WDHttp.WDResponse() {
		    
		    @Override
		      public void CallBack(int code, String msg, JSONObject data) {			
				    CloseLoadingMsg();
				    if(code==0) {
				       // The cached list is patched rather than refetched: the entry with the same
				       // device_id gets the new name, the list is written back and the grid
				       // redrawn. If no entry matches, nothing is written and no message shows.
				       List<DeviceInfoBean> list=UserParam.ReadUserDevices(mContext);
						for(DeviceInfoBean item:list) {				
							if(item.device_id.equals(select_DeviceInfoBean.device_id)) {
								item.device_name=rename_deviceName;							
								UserParam.WriteUserDevices(mContext,list);	 
								ReadUserDevices();
								ShowSuccessMsg(getString(R.string.homefragment_rename_success),2500);
								break;
							}
						}
				    }else {
					    ShowInfoMsg(msg,2500);
				    }	  
			    }
		    });		
		}else if(step==43) {
			ShowLoadingMsg(getString(R.string.homefragment_modifying));
			// The new name is set on smartlock before the request and is sent both as a field and
			// inside smartlock's JSON; it stays assigned even when the request fails.
			smartlock.name=first_rename_deviceName;
			ApiService.newInstance().changeFirstName(UserParam.ReadUser(mContext),smartlock.deviceId,first_rename_deviceName,smartlock.toJSONString()).enqueue(new Callback<Result>() {
				@Override
				public void onResponse(Call<Result> call, Response<Result> response) {
				    CloseLoadingMsg();
					if (!response.isSuccessful())
					   return;
				    if(response.body().error_code==0) {
						// On success the cached lock list is patched by deviceId and reloaded, the
						// same pattern step 42 uses for doors.
						List<SmartlockBean> list = UserParam.ReadUserDevicesFirst(mContext);
						for (SmartlockBean item : list) {
							if (item.deviceId.equals(smartlock.deviceId)) {
								item.name = first_rename_deviceName;
								UserParam.WriteUserDevicesFirst(mContext,list);
								ReadUserDevicesFirst();
							    ShowSuccessMsg(getString(R.string.homefragment_rename_success),2500);
								break;
							}
						}
				    }else {
					    ShowErrorMsg(response.body().msg, 3000);
				    }	  
				}
				@Override
				public void onFailure(Call<Result> call, Throwable t) {
					CloseLoadingMsg();
				}
			});
		}else if(step==81) {
			// Refetches the account's device info and redraws the grid from the cache. The
			// callback does not check code: it closes the loading message and shows the delete
			// success message every time.
			new PubDevice().GetUserDeviceInfo(mContext, new WDHttp.WDResponse() {
				public void CallBack(int code, String msg, JSONObject data) {
					CloseLoadingMsg();				
					ReadUserDevices();
				    ShowSuccessMsg(getString(R.string.homefragment_delete_success),2500);
				}
			});
		}else if(step==82) {
			getFirstList();
		}
	}	
	
    /**
     * Schedules ActionStep(step) on mHandler; a delay of 0 means the default 200 ms, and every
     * call in this class passes 0.
     */
    private void NextStep(final int step,int delay) {
    	int postDelay=delay==0?200:delay;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	ActionStep(step);
            }
        }, postDelay);
    }
    
	
    private void RequestFineLocationPermissions() {
    	requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION_CODE);
	}
    
    /**
     * Only a granted fine-location request with REQUEST_LOCATION_CODE restarts the login chain,
     * from step 1 so location services are checked again; a denial or an empty result leaves the
     * chain stopped.
     */
    @Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
	  if(requestCode==REQUEST_LOCATION_CODE){
		  if(grantResults.length > 0 && PackageManager.PERMISSION_GRANTED==grantResults[0]){
	          LoginStep(1);
	      }
	  }
	  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
    private IOS9PopupWindow popupWindow;
    /**
     * Click handler for the lock popup built on long press. The top button opens a 30-character
     * rename dialog prefilled with the lock's name, then moves to step 43; the bottom button opens
     * the delete confirmation.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			switch (v.getId()) {
			   case R.id.popup_ios9_btn_top:
				   new InputDialog(mContext, new InputDialog.OnIntputListener() {
	                    public void onResult(String result) { 				
	                    	first_rename_deviceName=result;
	                    	NextStep(43,0);
	                    }
	                }).setMaxLength(30).setTitle(getString(R.string.homefragment_rename_device)).setText(smartlock.name).show();
	                break;
	           case R.id.popup_ios9_btn_bottom:
	        		ShowDeleteDevice();
			       break;
			}
		}    
    };
	
	/**
	 * Shows the locks in a horizontal row. dataList and ownList come from upDate and are read at
	 * the same position, so ownList needs at least as many entries as dataList.
	 */
	public class MainFirstViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private List<SmartlockBean> dataList;
        List<DeviceDetail1> ownList;
        public void upDate(List<SmartlockBean> list,List<DeviceDetail1> ownlist) {
            this.dataList = list;
            ownList=ownlist;
            notifyDataSetChanged();
        }
        @Override
        @NonNull
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        	return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gridview_item_first_home, parent, false));
        }
        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
            final ImageView imageView = holder.findViewById(R.id.main_list_item_icon);
            final TextView name = holder.findViewById(R.id.deice_name);
            final ImageView shareStatus = holder.findViewById(R.id.share_status);
            final RelativeLayout rl=holder.findViewById(R.id.device_item);
            // An own value of 0 shows the share badge; any other value hides it.
            if(ownList.get(position).own==0){
            	shareStatus.setVisibility(View.VISIBLE);
            }else{
            	shareStatus.setVisibility(View.INVISIBLE);
            }
            Log.e("test",position+"个");
            name.setText(dataList.get(position).name);
            // The click and long-press handlers capture the bound position; a tap records the lock
            // in smartlock and hands it to MainActivity with its own flag.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smartlock = dataList.get(position);
                    loginSmartlock(dataList.get(position), ownList.get(position).own);
                }
            });
            rl.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Only locks with own equal to 1 get the rename and delete popup, shown at the
					// bottom of MainActivity's root view with its middle buttons hidden; other
					// long presses are still consumed.
					if (ownList.get(position).own==1){
						smartlock=dataList.get(position);
						popupWindow = new IOS9PopupWindow(MainActivity.getObj(), itemsOnClick);
		        		popupWindow.setTopBtnText(R.string.homefragment_rename_item);
		        		popupWindow.setCenterTwoBtnVisibility(View.GONE);
		        		popupWindow.setBottomBtnText(R.string.homefragment_delete_device_item);
		        		popupWindow.showAtLocation( (View) MainActivity.getObj().findViewById(R.id.activityMain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
	                return true;
				}
			});

        }

        @Override
        public int getItemCount() {
            // A null dataList, as before the first upDate, counts as empty.
            return dataList == null ? 0 : dataList.size();
        }
    }
    private MainFirstViewAdapter adapter;
}
