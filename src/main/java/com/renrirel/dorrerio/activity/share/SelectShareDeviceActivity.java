/*
 * Lists the logged-in user's devices whose share value is "0" and lets the user tick one by
 * tapping its icon. The tap stores that device_id in select_shareDeviceID and redraws the whole
 * list. convert then shows the checked icon only on the matching row and the unchecked icon
 * elsewhere. The title bar's next button passes the chosen id to SelectShareFriendActivity under
 * the "param_share_device" extra, after checking that a device was picked.
 */
package com.renrirel.dorrerio.activity.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.bean.DeviceInfoBean;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectShareDeviceActivity extends AppBaseActivity {//选择要分享的设备

	@BindView(R.id.listview) ListView listView;

	private Context mContext;
	private MyAdapter mAdapter;

	List<DeviceInfoBean> mDatas = new ArrayList<DeviceInfoBean>();

	/**
	 * Single selection: empty means nothing picked, and a new tap overwrites the previous id.
	 */
	private String select_shareDeviceID = "";	//用户选中的共享设备

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		ButterKnife.bind(this);
		InitView();
		GetDeviceShareInfo();
	}

	private void InitView(){
		//设置标题栏
		String title_text = mContext.getResources().getString(R.string.selectsharedevice_title);
		String rightText = mContext.getResources().getString(R.string.selectsharedevice_btnNext);
		setTitleView(true, title_text, rightText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//处理事件：点击标题栏右侧的“NEXT”按钮
				RightBtnOnClick();
			}
		});

		if(listView!=null){
			mAdapter  = new MyAdapter(mContext,mDatas, R.layout.listview_item_sharedevice);
			listView.setAdapter(mAdapter);
		}
	}


	//点击标题栏右侧的“NEXT”按钮，进入to分享给指定的好友
	private void RightBtnOnClick(){
		//进入“选择要分享的好友”界面
		if(mDatas.size()>0){
			if(select_shareDeviceID.length()==0){
				String msg = getString(R.string.selectsharedevice_select_device);
				ShowInfoMsg(msg,2000);

			}else {
				HashMap<String,Object> extras = new HashMap<String, Object>();
				extras.put("param_share_device",select_shareDeviceID);
				goActivity((Activity)mContext,SelectShareFriendActivity.class,extras);
			}
		}
	}


	//获取所有的用户设备
	private void GetDeviceShareInfo(){
		//用户登录参数
		String user_mobile = UserParam.ReadUser(mContext);

		ShowLoadingMsg(getString(R.string.loading));
		WDApiImpl wdApi = new WDApiImpl();
		wdApi.GetUserDevices(mContext,user_mobile,new WDHttp.WDResponse() {
			@Override
			public void CallBack(int status, String msg, JSONObject dataArray) {
				CloseLoadingMsg();
				if(status == 0){
					//成功后刷新当前列表
					try {
						// Cleared first so a reload replaces the rows. A missing devid,
						// device_name or share key throws JSONException into the catch below.
						mDatas.clear();
						JSONArray list = dataArray.getJSONArray("list");
						for(int i=0; i<list.length(); i++){
							JSONObject item = list.getJSONObject(i);
							String devid = item.getString("devid");
							String device_name = item.getString("device_name");
							String shared = item.getString("share");

							// Compared as text: a device with share "1" is skipped, and one with
							// "0" is listed.
							if(shared.equals("0")){	//只显示share为"0"的设备
								DeviceInfoBean device_bean = new DeviceInfoBean();
								device_bean.device_id = devid;
								device_bean.device_name = device_name;
								device_bean.shared = shared;
								mDatas.add(device_bean);
							}
						}
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else {
					ShowInfoMsg(msg,2000);
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_share_device;
	}


	//可选择 my devices列表
	class MyAdapter extends CommonAdapter<DeviceInfoBean>{
		public MyAdapter(Context context, List<DeviceInfoBean> mDatas,	int itemLayoutId) {
			super(context, mDatas, 	itemLayoutId);
		}

		@Override
		public void convert(CommonViewHolder helper,	DeviceInfoBean item, final int pos) {
			helper.setText(R.id.device_name, item.device_name);	//标题

			//左侧图标
			final ImageView imageView = helper.getView(R.id.checkbox);
			if(imageView!=null){
				// The click listener is attached only once per view; the position tag is set on every
				// bind, so a recycled view points at the row it shows now.
				if(imageView.getTag()==null){
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the position from the tag rather than the captured pos. The
							// listener is created only for the first row bound to this view.
							int pos = (int) v.getTag();
							DeviceInfoBean item = mDatas.get(pos);
							select_shareDeviceID = item.device_id;
							// Redrawing every row is what clears the previously checked icon,
							// since the check state is derived from select_shareDeviceID in
							// convert.
							mAdapter.notifyDataSetChanged();
						}
					});
				}
				imageView.setTag(pos);

				//选中标识
				if(select_shareDeviceID.equals(item.device_id)){
					helper.setImageResource(R.id.checkbox, R.mipmap.icon_selectfriend_check);
				}else {
					helper.setImageResource(R.id.checkbox, R.mipmap.icon_selectfriend_uncheck);
				}
			}

		}
	}

}
