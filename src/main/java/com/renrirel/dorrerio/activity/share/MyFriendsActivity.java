/*
 * Shows the logged-in user's friends, fetched with WDApiImpl.GetMyFriends on creation and again
 * when AddFriendActivity returns an Intent. A long press on a row stores that friend in
 * select_FriendBean and offers rename or delete. Each is run as a numbered step method: step 1
 * asks the user, step 2 calls the server, and step 3, reached only from a success callback,
 * patches mDatas and notifies the adapter instead of reloading. The steps share select_FriendBean
 * and rename_friendName, which must be set before steps 2 and 3 read them.
 */
package com.renrirel.dorrerio.activity.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.renrirel.dorrerio.Dialog.InputDialog.InputDialog;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.bean.FriendBean;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendsActivity extends AppBaseActivity {	//我的好友

	@BindView(R.id.listview) ListView listView;

	private Context mContext;
	private MyAdapter mAdapter;

	/**
	 * Backing list handed to MyAdapter. Every change here is followed by notifyDataSetChanged, and
	 * row long presses index into it by position.
	 */
	List<FriendBean> mDatas = new ArrayList<FriendBean>();

	/**
	 * Request code passed to goActivity for AddFriendActivity and matched in onActivityResult.
	 */
	private int AddFriendActivity_RequestCode = 1;
	private FriendBean select_FriendBean = null;	//选中修改名字、删除的好友
	private String rename_friendName = "";	//修改后的名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		ButterKnife.bind(this);
		InitView();
		GetMyFriends();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A back press finishes AddFriendActivity without result data, so only a successful add,
		// which sets a non-null Intent, triggers a reload.
		if (data != null) {
			if (requestCode == AddFriendActivity_RequestCode) {
				//如果添加好友成功，刷新列表
				GetMyFriends();
			}

		}
	}

	private void InitView(){
		//设置标题栏
		String title_text = mContext.getResources().getString(R.string.myfriends_title);
		String rightText = mContext.getResources().getString(R.string.myfriends_add);
		setTitleView(true, title_text, rightText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击标题栏右侧的“添加”按钮
				goActivity((Activity)mContext,AddFriendActivity.class,null,AddFriendActivity_RequestCode);
			}
		});

		if(listView!=null){
			mAdapter  = new MyAdapter(mContext,mDatas,R.layout.listview_item_myfriend);
			listView.setAdapter(mAdapter);
		}
	}


	//获取我的好友列表，调用接口
	private void GetMyFriends(){
		//用户登录参数
		String user_mobile = UserParam.ReadUser(mContext);

		ShowLoadingMsg(getString(R.string.loading));
		WDApiImpl wdApi = new WDApiImpl();
		wdApi.GetMyFriends(mContext, user_mobile, new WDHttp.WDResponse() {
			@Override
			public void CallBack(int status, String msg, JSONObject dataArray) {
				CloseLoadingMsg();
				if(status == 0){
					try {
						// Cleared before parsing so a reload replaces rows instead of appending. A
						// missing "list", "friend_name" or "nickname" key throws JSONException
						// into the catch below.
						mDatas.clear();
						//成功后刷新当前列表
						JSONArray list = dataArray.getJSONArray("list");
						for(int i=0; i<list.length(); i++){
							JSONObject obj = list.getJSONObject(i);
							String friend_name = obj.getString("friend_name");
							String nickname = obj.getString("nickname");

							FriendBean bean = new FriendBean();
							bean.friend_name = friend_name;
							bean.nickname = nickname;
							mDatas.add(bean);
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

	//好友列表长按
	private void ListItemOnLongClick(FriendBean friend){
		// Remembered here because the rename and delete steps run later from dialog callbacks and
		// read the friend from this field.
		select_FriendBean = friend;

		String cancel_text = getString(R.string.cancel_text);
		String[] btn_names = new String[]{getString(R.string.mydevice_rename_friens),getString(R.string.mydevice_delete_friens)};
		AlertView alertView = new AlertView(null, null, cancel_text, null, btn_names,
				mContext, AlertView.Style.ActionSheet, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, final int position) {
				// This Handler posts to the UI thread's looper, so the chosen step runs 500 ms
				// after the sheet's click rather than inside it.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						// Indexes follow btn_names: 0 is rename and 1 is delete. Any other
						// position does nothing.
						if(position==0){
							//如果点击了重命名
							RenameFriendStep(1);

						}else if(position==1){
							//如果点击了删除
							DeleteFriendStep(1);
						}
					}
				}, 500);

			}
		});
		alertView.show();
	}


	//设置好友的名称
	private void RenameFriendStep(int step){
		if(step==1){
			//第1步
			//弹出输入对话框
			InputDialog dialog = new InputDialog(mContext, new InputDialog.OnIntputListener() {
				@Override
				public void onResult(String strResult) {
					// Stored in the field because step 2 reads rename_friendName rather than a
					// parameter.
					rename_friendName = strResult;
					RenameFriendStep(2);
				}
			});
			// The dialog is pre-filled with the current nickname and capped at 30 characters, the
			// same limit AddFriendActivity puts on new nicknames.
			dialog.setMaxLength(30)
					.setTitle(getString(R.string.mydevice_rename_frienName))
					.setText(select_FriendBean.nickname)
					.show();

		}else if(step==2){
			//第2步：调用修改好友信息的接口
			if(rename_friendName.length()==0){	//如果重命名的好友名称为空，提示用户
				String msg = getString(R.string.mydevice_frienName_null_);
				ShowInfoMsg(msg,2000);

			}else {
				//用户登录参数
				String user_mobile = UserParam.ReadUser(mContext);

				//调用重命名好友的接口
				ShowLoadingMsg(getString(R.string.mydevice_renaming));
				WDApiImpl wdApi = new WDApiImpl();
				// The friend is identified by friend_name, the value shown as the phone; only the
				// nickname changes.
				wdApi.UpdateFriendInfo(
						mContext, user_mobile,
						select_FriendBean.friend_name, rename_friendName,
						new WDHttp.WDResponse() {

					@Override
					public void CallBack(int status, String msg, JSONObject dataArray) {
						CloseLoadingMsg();
						if(status == 0){	//修改成功
							RenameFriendStep(3);

						}else {
							ShowInfoMsg(msg, 2500);
						}
					}
				});
			}


		}else if(step==3){
			//第3步：修改成功，刷新当前好友列表
			for(int i=0; i<mDatas.size(); i++){
				FriendBean friend = mDatas.get(i);
				if(friend.friend_name.equals(select_FriendBean.friend_name)){
					//找到对应的好友，更新名字
					friend.nickname = rename_friendName;
					mAdapter.notifyDataSetChanged();

					//显示修改成功
					String msg = getString(R.string.mydevice_rename_success_);
					ShowSuccessMsg(msg,2500);
					break;
				}
			}
		}
	}


	//删除指定的好友
	private void DeleteFriendStep(int step){
		if(step==1){
			///第1步：二次确认是否删除指定的好友
			String msg = getString(R.string.mydevice_delete_friend);
			String confirm_text = getString(R.string.confirm_text);
			String cancel_text = getString(R.string.cancel_text);
			// Button order puts confirm at index 0, which the listener checks. Cancel, at index 1,
			// posts nothing.
			AlertView alertView = new AlertView(getString(R.string.system_trip), msg,
					null, null,
					new String[]{confirm_text,cancel_text},mContext,
					AlertView.Style.Alert,new OnItemClickListener() {
				@Override
				public void onItemClick(Object o,int position) {
					//点击了“确定”
					if(position == 0){
						Handler handler = new Handler();
						// Same 500 ms deferral as the action sheet before the server call starts.
						handler.postDelayed(new Runnable(){
							@Override
							public void run() {
								DeleteFriendStep(2);
							}
						}, 500);
					}
					//点击了“取消”
				}
			});
			alertView.show();

		}else if(step==2){
			//第2步：调用删除好友的接口
			//用户登录参数
			String user_mobile = UserParam.ReadUser(mContext);

			//调用删除好友的接口
			ShowLoadingMsg(getString(R.string.mydevice_deleting));
			WDApiImpl wdApi = new WDApiImpl();
			wdApi.DeleteFriend(
					mContext,user_mobile,
					select_FriendBean.friend_name,
					new WDHttp.WDResponse() {

				@Override
				public void CallBack(int status, String msg, JSONObject dataArray) {
					CloseLoadingMsg();
					if(status == 0){	//成功
						//如果删除成功，进入第3步
						DeleteFriendStep(3);

					}else {
						ShowInfoMsg(msg, 2500);
					}
				}
			});

		}else if(step==3){
			//第3步：删除本地列表中指定的好友
			for(int i=0; i<mDatas.size(); i++){
				FriendBean friend = mDatas.get(i);
				if(friend.friend_name.equals(select_FriendBean.friend_name)){
					//找到对应的好友，从列表中移除
					mDatas.remove(i);
					mAdapter.notifyDataSetChanged();

					//显示删除成功
					String msg = getString(R.string.mydevice_delete_success);
					ShowSuccessMsg(msg,2500);
					break;
				}
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_friends;
	}


	//我的好友列表
	class MyAdapter extends CommonAdapter<FriendBean>{
		public MyAdapter(Context context, List<FriendBean> mDatas,int itemLayoutId) {
			super(context, mDatas, 	itemLayoutId);
		}

		@Override
		public void convert(CommonViewHolder helper,	FriendBean item, final int pos) {
			//Checkbox：暂不使用
			helper.setVisible(R.id.checkbox, false);

			helper.setText(R.id.friend_phone, item.friend_name);	//手机号
			helper.setText(R.id.friend_name, item.nickname);	//好友名字

			//列表长按事件
			TextView friend_phone = helper.getView(R.id.friend_phone);
			// The listener is attached only the first time a row view is built; the tag is set on
			// every bind, so the long press resolves to the row the (possibly recycled) view shows.
			if(friend_phone.getTag()==null){
				helper.getView(R.id.friend_item).setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						TextView tv_friend_phone = (TextView) view.findViewById(R.id.friend_phone);
						if(tv_friend_phone!=null){
							// Reads the position written by the latest bind of this row, so a
							// recycled view resolves to the friend it currently displays.
							// Returning false leaves the long press unconsumed.
							int pos = (int) tv_friend_phone.getTag();
							FriendBean friend = mDatas.get(pos);
							ListItemOnLongClick(friend);
						}
						return false;
					}
				});
			}
			friend_phone.setTag(pos);

		}
	}
	


}
