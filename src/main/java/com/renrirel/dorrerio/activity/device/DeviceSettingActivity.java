/*
 * Shows and edits a door controller's settings: device ID, shared-user and remote counts, siren,
 * auto-open and auto-close schedules, Wi-Fi, records, reset, camera and emergency-call rows.
 * onCreate reads the device and an optional sub-remote from the intent extras, wires the rows in
 * InitView, then ReadDeviceConfig loads the configuration from the hardware into one shared
 * DoorSettingPara and, in a second step, the share list from the server. Row switches, week
 * pickers (answered through onActivityResult) and time pickers edit that same DoorSettingPara in
 * place, and the title-bar button checks it and writes it back through SaveDeviceConfig. Resetting
 * runs as a numbered chain through ResetDeviceStep and NextStep: two confirmations, a hardware
 * reset, deletion on the server, a device list refresh and a return to the main screen.
 */
package com.renrirel.dorrerio.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.bean.DeviceInfoBean;
import com.renrirel.dorrerio.bean.FriendBean;
import com.renrirel.dorrerio.door_sdk.DoorClient;
import com.renrirel.dorrerio.door_sdk.HardwareImpl;
import com.renrirel.dorrerio.door_sdk.bean.DoorSettingPara;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.door_sdk.bean.SubRemoteBean;
import com.renrirel.dorrerio.util.DeviceType;
import com.renrirel.dorrerio.util.MapUtil;
import com.renrirel.dorrerio.util.PubDevice;
import com.renrirel.dorrerio.util.SystemNetUtils;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.util.ViewAttrTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When isCopyRemoteDevice is true the screen is reduced: the remote count row and the whole siren
 * block are hidden, and configuration reads and writes are addressed to the sub-remote's id
 * instead of index 0.
 */
public class DeviceSettingActivity extends AppBaseActivity {
    /**
     * Each bound View is an included setting row whose children are reached through the shared ids
     * image, title, detail_title, arrow and line, which is why every row below is set up with the
     * same ViewAttrTool calls.
     */
    @BindView(R.id.device_id_para)
    View device_id_View;
    @BindView(R.id.shareNum_para)
    View shareNum_View;
    @BindView(R.id.remoteNum_para)
    View remoteNum_View;
    @BindView(R.id.siren_para)
    View siren_para_View;
    @BindView(R.id.siren_week_para)
    View siren_week_View;
    @BindView(R.id.siren_start_para)
    View siren_start_View;
    @BindView(R.id.siren_end_para)
    View siren_end_View;
    @BindView(R.id.auto_open_para)
    View auto_open_View;
    @BindView(R.id.autoOpen_week_para)
    View autoOpen_week_View;
    @BindView(R.id.autoOpen_startTime_para)
    View autoOpen_startTime_View;
    @BindView(R.id.autoOpen_endTime_para)
    View autoOpen_endTime_View;
    @BindView(R.id.auto_close_para)
    View auto_close_View;
    @BindView(R.id.autoClose_week_para)
    View autoClose_week_View;
    @BindView(R.id.autoClose_startTime_para)
    View autoClose_startTime_View;
    @BindView(R.id.autoClose_endTime_para)
    View autoClose_endTime_View;
    @BindView(R.id.wifi_ssid_para)
    View wifi_ssid_View;
    @BindView(R.id.device_record_para)
    View device_record_View;
    @BindView(R.id.reset_device_para)
    View reset_device_View;
    @BindView(R.id.camera_device_para)
    View camera_device_View;
    @BindView(R.id.alarm_phone_para)
    View alarm_phone_View;

    /**
     * Set to this activity in onCreate; listeners cast it back to Activity when they launch other
     * screens.
     */
    private Context mContext;
    /**
     * Device read from the "param_deviceInfo" extra; its device_id and TransToRemoteDoor result
     * are used by almost every row and every hardware or server call.
     */
    private DeviceInfoBean param_deviceInfo;
    /**
     * Used for the sub-remote index and the camera id only when isCopyRemoteDevice is true, and
     * forwarded to the record screen as it was received.
     */
    private SubRemoteBean param_SubRemote;
    /**
     * Created with the activity on the main thread, so the reset steps that NextStep posts on it
     * run on that thread's looper.
     */
    Handler mHandler = new Handler();
    /**
     * Becomes true in ViewParam when the device type equals DeviceType.CopyRemoteDevice, and stays
     * fixed for the life of the activity.
     */
    private boolean isCopyRemoteDevice = false;
    /**
     * Remembers which schedule opened SelectWeekActivity, because all three week rows use request
     * code 1230 and onActivityResult has no other way to tell them apart.
     */
    private WeekType select_week_type;
    /**
     * Filled by step 2 of ReadDeviceConfig with the friends whose share flag is "1"; the share
     * count row opens ShowShareFriendActivity with this list only when it is not empty.
     */
    private List<FriendBean> device_share_friends = new ArrayList<>();
    /**
     * The one working copy of the configuration: ReadDeviceConfig fills it from the device, the
     * switches and pickers edit it in place, and SaveDeviceConfig sends it back whole.
     */
    private DoorSettingPara mDoorSettingPara = new DoorSettingPara();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        // Binding must happen before InitView, which dereferences every @BindView field.
        ButterKnife.bind(this);

        // ViewParam must run first because InitView reads param_deviceInfo.device_id and
        // isCopyRemoteDevice; ReadDeviceConfig comes last because its callbacks write into the
        // rows InitView has prepared.
        ViewParam();
        InitView();
        ReadDeviceConfig(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_setting;
    }

    /**
     * Reads the extras passed by the launching screen. The type comparison here decides
     * copied-remote mode for the whole activity; without a bundle the three fields keep their
     * initial values.
     */
    private void ViewParam() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.param_deviceInfo = (DeviceInfoBean) bundle.getSerializable("param_deviceInfo");
            this.param_SubRemote = (SubRemoteBean) bundle.getSerializable("param_SubRemote");

            if(this.param_deviceInfo.type.equals(DeviceType.CopyRemoteDevice.getType())){
                this.isCopyRemoteDevice=true;
            }
        }
    }

    /**
     * Sets each row's icon, title, empty detail text and click handler. Detail texts are filled
     * later by ReadDeviceConfig and the Show* methods. Switches, week rows and time rows only
     * change mDoorSettingPara and the screen; nothing reaches the device until the title button
     * runs SaveDeviceConfig.
     */
    private void InitView() {
        String title = mContext.getResources().getString(R.string.devicesetting_title);
        String btn_Text = mContext.getResources().getString(R.string.devicesetting_btnSave);
        // The title-bar button is the only path that writes the edited settings back to the
        // device.
        setTitleView(true, title, btn_Text, new View.OnClickListener() {
            @Override
            public void onClick(View v) { SaveDeviceConfig();
            }
        });

        //DeviceId
        ViewAttrTool.setbackground(mContext,device_id_View,R.id.image,R.mipmap.icon_setting_id);
        ViewAttrTool.setText(mContext,device_id_View,R.id.title,"ID");
        // No click listener is set on the ID row, so its arrow and divider are hidden.
        ViewAttrTool.setText(mContext,device_id_View,R.id.detail_title,this.param_deviceInfo.device_id);
        ViewAttrTool.setVisibility(mContext,device_id_View,R.id.arrow,false);
        ViewAttrTool.setVisibility(mContext,device_id_View,R.id.line,false);

        //Share Num
        ViewAttrTool.setbackground(mContext,shareNum_View,R.id.image,R.mipmap.icon_setting_sharenum);
        ViewAttrTool.setText(mContext,shareNum_View,R.id.title,getString(R.string.devicesetting_phone_users));
        // The count stays blank until step 2 of ReadDeviceConfig writes the number of shared
        // friends plus one.
        ViewAttrTool.setText(mContext,shareNum_View,R.id.detail_title,"");
        ViewAttrTool.setVisibility(mContext,shareNum_View,R.id.arrow,true);
        ViewAttrTool.setVisibility(mContext,shareNum_View,R.id.line,false);
        shareNum_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list (step 2 skipped on an "RMTWD" network, a server error, or no
                // friend with share "1") a tap does nothing.
                if(device_share_friends.size()>0)
                {
                    HashMap<String, Object> map_param = new HashMap<>();
                    map_param.put("device_share_friends",device_share_friends);
                    goActivity((Activity) mContext, ShowShareFriendActivity.class,map_param);
                }
            }
        });

        //Remote Num
        ViewAttrTool.setbackground(mContext,remoteNum_View,R.id.image,R.mipmap.icon_setting_remotenum);
        ViewAttrTool.setText(mContext,remoteNum_View,R.id.title,getString(R.string.devicesetting_remote_users));
        ViewAttrTool.setText(mContext,remoteNum_View,R.id.detail_title,"");
        ViewAttrTool.setVisibility(mContext,remoteNum_View,R.id.arrow,true);
        ViewAttrTool.setVisibility(mContext,remoteNum_View,R.id.line,true);
        // Copied remotes hide the remote count row, though ReadDeviceConfig still writes Remotenum
        // into it.
        if(this.isCopyRemoteDevice==true){
            remoteNum_View.setVisibility(View.GONE);
        }

        // The siren container is hidden as a whole for copied remotes, so none of the siren
        // listeners below are attached in that mode.
        View siren_item = this.findViewById(R.id.siren_item);
        if(this.isCopyRemoteDevice==false){
            //Siren
            ViewAttrTool.setbackground(mContext,siren_para_View,R.id.image,R.mipmap.icon_setting_siren_sound);
            ViewAttrTool.setText(mContext,siren_para_View,R.id.title,getString(R.string.devicesetting_siren_sound));
            ViewAttrTool.setText(mContext,siren_para_View,R.id.detail_title,"");
            ViewAttrTool.setbackground(mContext,siren_para_View,R.id.arrow,R.mipmap.icon_switch_close);
            // The arrow image doubles as the on/off switch: it is resized to 40 and its background
            // is swapped between the closed and open switch icons.
            ViewAttrTool.setHeight(mContext,siren_para_View,R.id.arrow,40);
            ViewAttrTool.setWidth(mContext,siren_para_View,R.id.arrow,40);
            View arrow1= siren_para_View.findViewById(R.id.arrow);
            if(arrow1!=null){
                arrow1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any value other than "On", including "Off" or an unexpected string,
                        // flips to "On"; ShowSirenTime then shows or hides the week and time rows
                        // to match the new state.
                        mDoorSettingPara.Alarm.Enable = mDoorSettingPara.Alarm.Enable.equals("On")?"Off":"On";
                        int icon = mDoorSettingPara.Alarm.Enable.equals("On")?R.mipmap.icon_switch_open:R.mipmap.icon_switch_close;
                        ViewAttrTool.setbackground(mContext,siren_para_View,R.id.arrow,icon);
                        ShowSirenTime();
                    }
                });
            }

            //Siren Week
            ViewAttrTool.setVisibility(mContext,siren_week_View,R.id.image,false);
            ViewAttrTool.setText(mContext,siren_week_View,R.id.title,getString(R.string.devicesetting_week));
            // Runs before the device has answered, so it shows whatever the freshly built
            // DoorSettingPara holds; ReadDeviceConfig repaints the row once the real days arrive.
            ShowWeekTime(WeekType.Siren, mDoorSettingPara.Alarm.Week);
            siren_week_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type must be set before launching so onActivityResult stores the
                    // returned days into Alarm; param_week1 to param_week7 carry Mon to Sun in
                    // that order.
                    select_week_type=WeekType.Siren;
                    HashMap<String, Object> map_param = new HashMap<>();
                    map_param.put("param_week1", mDoorSettingPara.Alarm.Week.Mon);
                    map_param.put("param_week2", mDoorSettingPara.Alarm.Week.Tue);
                    map_param.put("param_week3", mDoorSettingPara.Alarm.Week.Wed);
                    map_param.put("param_week4", mDoorSettingPara.Alarm.Week.Thur);
                    map_param.put("param_week5", mDoorSettingPara.Alarm.Week.Fri);
                    map_param.put("param_week6", mDoorSettingPara.Alarm.Week.Sat);
                    map_param.put("param_week7", mDoorSettingPara.Alarm.Week.Sun);
                    // Request code 1230 is shared by all three week rows and is the only code
                    // onActivityResult handles.
                    goActivity((Activity) mContext, SelectWeekActivity.class,map_param,1230);
                }
            });

            //Siren StartTime
            ViewAttrTool.setVisibility(mContext,siren_start_View,R.id.image,false);
            ViewAttrTool.setText(mContext,siren_start_View,R.id.title,getString(R.string.devicesetting_start_time));
            ViewAttrTool.setText(mContext,siren_start_View,R.id.detail_title,"");
            siren_start_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int Starthour = mDoorSettingPara.Alarm.Starthour;
                    int Startmin = mDoorSettingPara.Alarm.Startmin;
                    // A negative stored value means unset, so the picker opens at the current time
                    // instead; for example an unset start at 14:37 opens the wheels at 14:37.
                    Starthour=Starthour<0?getHour():Starthour;
                    Startmin=Startmin<0?getMinute():Startmin;
                    ShowTimePicker(Starthour,Startmin,new OnMySelectListener() {
                        @Override
                        public void onTimeSelect(int starthour, int startmin) {
                            // The chosen time is stored into Alarm and shown zero-padded, so 7 and
                            // 5 display as "07:05"; it is not sent to the device until the
                            // settings are saved.
                            mDoorSettingPara.Alarm.Starthour = starthour;
                            mDoorSettingPara.Alarm.Startmin = startmin;
                            String start_time = String.format("%02d",starthour)+":"+String.format("%02d",startmin);
                            ViewAttrTool.setText(mContext,siren_start_View,R.id.detail_title,start_time);
                        }
                    });
                }
            });
            //Siren EndTime
            ViewAttrTool.setVisibility(mContext,siren_end_View,R.id.image,false);
            ViewAttrTool.setText(mContext,siren_end_View,R.id.title,getString(R.string.devicesetting_end_time));
            ViewAttrTool.setText(mContext,siren_end_View,R.id.detail_title,"");
            ViewAttrTool.setVisibility(mContext,siren_end_View,R.id.line,false);
            siren_end_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same fallback as the start time: a negative end hour or minute is replaced
                    // by the current hour or minute before the picker opens.
                    int Endhour = mDoorSettingPara.Alarm.Endhour;
                    int Endmin = mDoorSettingPara.Alarm.Endmin;
                    Endhour=Endhour<0?getHour():Endhour;
                    Endmin=Endmin<0?getMinute():Endmin;
                    ShowTimePicker(Endhour,Endmin,new OnMySelectListener() {
                        @Override
                        public void onTimeSelect(int endhour, int endmin) {
                            // Stores the chosen end time into Alarm and shows it zero-padded, for
                            // example 23 and 0 as "23:00".
                            mDoorSettingPara.Alarm.Endhour = endhour;
                            mDoorSettingPara.Alarm.Endmin = endmin;
                            String end_time = String.format("%02d",endhour)+":"+String.format("%02d",endmin);
                            ViewAttrTool.setText(mContext,siren_end_View,R.id.detail_title,end_time);
                        }
                    });
                }
            });
        }else{
            siren_item.setVisibility(View.GONE);
        }

        //Auto Close Door
        ViewAttrTool.setbackground(mContext,auto_close_View,R.id.image,R.mipmap.icon_setting_auto_close);
        ViewAttrTool.setText(mContext,auto_close_View,R.id.title,getString(R.string.devicesetting_auto_closedoor));
        ViewAttrTool.setText(mContext,auto_close_View,R.id.detail_title,"");
        ViewAttrTool.setbackground(mContext,auto_close_View,R.id.arrow,R.mipmap.icon_switch_close);
        ViewAttrTool.setHeight(mContext,auto_close_View,R.id.arrow,40);
        ViewAttrTool.setWidth(mContext,auto_close_View,R.id.arrow,40);
        View arrow2= auto_close_View.findViewById(R.id.arrow);
        if(arrow2!=null){
            arrow2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flip as the siren switch: anything other than "On" becomes "On", and
                    // ShowAutoCloseTime then updates the icon and the visibility of the schedule
                    // rows.
                    mDoorSettingPara.Autoclose.Enable = mDoorSettingPara.Autoclose.Enable.equals("On")?"Off":"On";
                    int icon = mDoorSettingPara.Autoclose.Enable.equals("On")?R.mipmap.icon_switch_open:R.mipmap.icon_switch_close;
                    ViewAttrTool.setbackground(mContext,auto_close_View,R.id.arrow,icon);
                    ShowAutoCloseTime();
                }
            });
        }

        //Auto Close Week
        ViewAttrTool.setVisibility(mContext,autoClose_week_View,R.id.image,false);
        ViewAttrTool.setText(mContext,autoClose_week_View,R.id.title,getString(R.string.devicesetting_week));
        // Shows the initial DoorSettingPara days until ReadDeviceConfig repaints them from the
        // device.
        ShowWeekTime(WeekType.AutoClose, mDoorSettingPara.Autoclose.Week);
        autoClose_week_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the auto-close schedule as the target for the days that SelectWeekActivity
                // returns.
                select_week_type=WeekType.AutoClose;
                HashMap<String, Object> map_param = new HashMap<>();
                map_param.put("param_week1", mDoorSettingPara.Autoclose.Week.Mon);
                map_param.put("param_week2", mDoorSettingPara.Autoclose.Week.Tue);
                map_param.put("param_week3", mDoorSettingPara.Autoclose.Week.Wed);
                map_param.put("param_week4", mDoorSettingPara.Autoclose.Week.Thur);
                map_param.put("param_week5", mDoorSettingPara.Autoclose.Week.Fri);
                map_param.put("param_week6", mDoorSettingPara.Autoclose.Week.Sat);
                map_param.put("param_week7", mDoorSettingPara.Autoclose.Week.Sun);
                goActivity((Activity) mContext, SelectWeekActivity.class,map_param,1230);
            }
        });

        //Auto Close StartTime
        ViewAttrTool.setVisibility(mContext,autoClose_startTime_View,R.id.image,false);
        ViewAttrTool.setText(mContext,autoClose_startTime_View,R.id.title,getString(R.string.devicesetting_closedoor_time));
        ViewAttrTool.setText(mContext,autoClose_startTime_View,R.id.detail_title,"");
        autoClose_startTime_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int Starthour = mDoorSettingPara.Autoclose.Starthour;
                int Startmin = mDoorSettingPara.Autoclose.Startmin;
                // An unset (negative) hour or minute is replaced by the current one so the picker
                // does not open on an invalid value.
                Starthour=Starthour<0?getHour():Starthour;
                Startmin=Startmin<0?getMinute():Startmin;
                ShowTimePicker(Starthour,Startmin,new OnMySelectListener() {
                    @Override
                    public void onTimeSelect(int starthour, int startmin) {
                        // The selected time goes into Autoclose and is shown as HH:mm, for example
                        // 6 and 30 as "06:30".
                        mDoorSettingPara.Autoclose.Starthour = starthour;
                        mDoorSettingPara.Autoclose.Startmin = startmin;
                        String start_time = String.format("%02d",starthour)+":"+String.format("%02d",startmin);
                        ViewAttrTool.setText(mContext,autoClose_startTime_View,R.id.detail_title,start_time);
                    }
                });
            }
        });

        //Auto Close EndTime
        ViewAttrTool.setVisibility(mContext,autoClose_endTime_View,R.id.image,false);
        ViewAttrTool.setText(mContext,autoClose_endTime_View,R.id.title,getString(R.string.devicesetting_end_time));
        autoClose_endTime_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int Endhour = mDoorSettingPara.Autoclose.Endhour;
                int Endmin = mDoorSettingPara.Autoclose.Endmin;
                // Negative end values fall back to the current hour and minute before the picker
                // opens.
                Endhour=Endhour<0?getHour():Endhour;
                Endmin=Endmin<0?getMinute():Endmin;
                ShowTimePicker(Endhour,Endmin,new OnMySelectListener() {
                    @Override
                    public void onTimeSelect(int endhour, int endmin) {
                        // The selected end time is stored into Autoclose and shown zero-padded.
                        mDoorSettingPara.Autoclose.Endhour = endhour;
                        mDoorSettingPara.Autoclose.Endmin = endmin;
                        String end_time = String.format("%02d",endhour)+":"+String.format("%02d",endmin);
                        ViewAttrTool.setText(mContext,autoClose_endTime_View,R.id.detail_title,end_time);
                    }
                });
            }
        });

        //Auto Open Door
        ViewAttrTool.setbackground(mContext,auto_open_View,R.id.image,R.mipmap.icon_setting_auto_close);
        ViewAttrTool.setText(mContext,auto_open_View,R.id.title,getString(R.string.devicesetting_auto_opendoor));
        ViewAttrTool.setText(mContext,auto_open_View,R.id.detail_title,"");
        ViewAttrTool.setbackground(mContext,auto_open_View,R.id.arrow,R.mipmap.icon_switch_close);
        ViewAttrTool.setHeight(mContext,auto_open_View,R.id.arrow,40);
        ViewAttrTool.setWidth(mContext,auto_open_View,R.id.arrow,40);
        View arrow3= auto_open_View.findViewById(R.id.arrow);
        if(arrow3!=null){
            arrow3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips Autoopen.Enable between "On" and "Off" the same way as the other
                    // switches, then ShowAutoOpenTime refreshes the icon and the dependent rows.
                    mDoorSettingPara.Autoopen.Enable = mDoorSettingPara.Autoopen.Enable.equals("On")?"Off":"On";
                    int icon = mDoorSettingPara.Autoopen.Enable.equals("On")?R.mipmap.icon_switch_open:R.mipmap.icon_switch_close;
                    ViewAttrTool.setbackground(mContext,auto_open_View,R.id.arrow,icon);
                    ShowAutoOpenTime();
                }
            });
        }

        //Auto Open Week
        ViewAttrTool.setVisibility(mContext,autoOpen_week_View,R.id.image,false);
        ViewAttrTool.setText(mContext,autoOpen_week_View,R.id.title,getString(R.string.devicesetting_week));
        // Shows the initial days until the device's values arrive through ReadDeviceConfig.
        ShowWeekTime(WeekType.AutoOpen, mDoorSettingPara.Autoopen.Week);
        autoOpen_week_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the auto-open schedule as the target for the returned days.
                select_week_type=WeekType.AutoOpen;
                HashMap<String, Object> map_param = new HashMap<>();
                map_param.put("param_week1", mDoorSettingPara.Autoopen.Week.Mon);
                map_param.put("param_week2", mDoorSettingPara.Autoopen.Week.Tue);
                map_param.put("param_week3", mDoorSettingPara.Autoopen.Week.Wed);
                map_param.put("param_week4", mDoorSettingPara.Autoopen.Week.Thur);
                map_param.put("param_week5", mDoorSettingPara.Autoopen.Week.Fri);
                map_param.put("param_week6", mDoorSettingPara.Autoopen.Week.Sat);
                map_param.put("param_week7", mDoorSettingPara.Autoopen.Week.Sun);
                goActivity((Activity) mContext, SelectWeekActivity.class,map_param,1230);
            }
        });

        //Auto Open StartTime
        ViewAttrTool.setVisibility(mContext,autoOpen_startTime_View,R.id.image,false);
        ViewAttrTool.setText(mContext,autoOpen_startTime_View,R.id.title,getString(R.string.devicesetting_opendoor_time));
        ViewAttrTool.setText(mContext,autoOpen_startTime_View,R.id.detail_title,"");
        ViewAttrTool.setVisibility(mContext,autoOpen_startTime_View,false);
        autoOpen_startTime_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int Starthour = mDoorSettingPara.Autoopen.Starthour;
                int Startmin = mDoorSettingPara.Autoopen.Startmin;
                // Unset values fall back to the current time for the picker's starting position.
                Starthour=Starthour<0?getHour():Starthour;
                Startmin=Startmin<0?getMinute():Startmin;
                ShowTimePicker(Starthour,Startmin,new OnMySelectListener() {
                    @Override
                    public void onTimeSelect(int starthour, int startmin) {
                        // The chosen open time is stored into Autoopen and shown as HH:mm.
                        mDoorSettingPara.Autoopen.Starthour = starthour;
                        mDoorSettingPara.Autoopen.Startmin = startmin;
                        String start_time = String.format("%02d",starthour)+":"+String.format("%02d",startmin);
                        ViewAttrTool.setText(mContext,autoOpen_startTime_View,R.id.detail_title,start_time);
                    }
                });
            }
        });

        //Auto Open EndTime
        ViewAttrTool.setVisibility(mContext,autoOpen_endTime_View,R.id.image,false);
        ViewAttrTool.setText(mContext,autoOpen_endTime_View,R.id.title,getString(R.string.devicesetting_end_time));
        autoOpen_endTime_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int Endhour = mDoorSettingPara.Autoopen.Endhour;
                int Endmin = mDoorSettingPara.Autoopen.Endmin;
                // Negative end values fall back to the current hour and minute.
                Endhour=Endhour<0?getHour():Endhour;
                Endmin=Endmin<0?getMinute():Endmin;
                ShowTimePicker(Endhour,Endmin,new OnMySelectListener() {
                    @Override
                    public void onTimeSelect(int endhour, int endmin) {
                        // The chosen end time is stored into Autoopen and shown zero-padded.
                        mDoorSettingPara.Autoopen.Endhour = endhour;
                        mDoorSettingPara.Autoopen.Endmin = endmin;
                        String end_time = String.format("%02d",endhour)+":"+String.format("%02d",endmin);
                        ViewAttrTool.setText(mContext,autoOpen_endTime_View,R.id.detail_title,end_time);
                    }
                });
            }
        });

        //Wifi ssid
        ViewAttrTool.setbackground(mContext,wifi_ssid_View,R.id.image,R.mipmap.icon_setting_wifiname);
        ViewAttrTool.setText(mContext,wifi_ssid_View,R.id.title,getString(R.string.devicesetting_change_wifi));
        ViewAttrTool.setText(mContext,wifi_ssid_View,R.id.detail_title,"");
        ViewAttrTool.setVisibility(mContext,wifi_ssid_View,R.id.arrow,true);
        // The detail text later holds the device's current Wi-Fi name from Wifissid.
        ViewAttrTool.setVisibility(mContext,wifi_ssid_View,R.id.line,true);
        wifi_ssid_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map_param = new HashMap<>();
                // The Wi-Fi screen receives the same device object this screen was opened with.
                map_param.put("param_deviceInfo", param_deviceInfo);
                goActivity((Activity) mContext, SwitchWifiActivity.class,map_param);
            }
        });

        //Device Record
        ViewAttrTool.setbackground(mContext,device_record_View,R.id.image,R.mipmap.icon_setting_record);
        ViewAttrTool.setText(mContext,device_record_View,R.id.title,getString(R.string.devicesetting_view_records));
        ViewAttrTool.setText(mContext,device_record_View,R.id.detail_title,"");
        ViewAttrTool.setVisibility(mContext,device_record_View,R.id.line,true);
        device_record_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map_param = new HashMap<>();
                // The record screen gets both extras under the same keys ViewParam reads them
                // from.
                map_param.put("param_deviceInfo", param_deviceInfo);
                map_param.put("param_SubRemote", param_SubRemote);
                goActivity((Activity) mContext, DeviceRecordActivity.class,map_param);
            }
        });

        //Reset Device
        ViewAttrTool.setbackground(mContext,reset_device_View,R.id.image,R.mipmap.icon_setting_reset);
        ViewAttrTool.setText(mContext,reset_device_View,R.id.title,getString(R.string.devicesetting_reset));
        ViewAttrTool.setText(mContext,reset_device_View,R.id.detail_title,"");
        reset_device_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the reset chain at its first confirmation dialog; later steps are reached
                // only through NextStep.
                ResetDeviceStep(1);
            }
        });

        //camera
        ViewAttrTool.setbackground(mContext,camera_device_View,R.id.image,R.mipmap.icon_setting_camera);
        ViewAttrTool.setText(mContext,camera_device_View,R.id.title,getString(R.string.devicesetting_camera_setting));
        ViewAttrTool.setText(mContext,camera_device_View,R.id.detail_title,"");
        camera_device_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isCopyRemoteDevice) {
                    // For a copied remote, the camera id is the device id followed by the part of
                    // the sub-remote name after the first "#". For example, a name "x#7" on device
                    // "D1" gives "D17". A name with no "#" shows a message
                    // instead of opening the camera list.
                    if(param_SubRemote.getName().contains("#")){
                        String subRemoteName = param_SubRemote.getName();
                        String[] split = subRemoteName.split("#", -1);
                        // split with limit -1 keeps trailing empty parts, so "x#" gives an empty
                        // second part and a camera id equal to the device id, and "x#7#9" on "D1"
                        // still gives "D17" because only the first part after "#" is used.
                        String cameraDeviceId = param_deviceInfo.device_id + split[1];
                        startActivity(new Intent(DeviceSettingActivity.this, DeviceListActivity.class).putExtra("deviceId", cameraDeviceId));
                    }else{
                        ShowInfoMsg("抱歉，新功能需要删除设备再重新添加",2500);
                    }

                }
                else {
                    // Regular devices pass their own device id to the camera list unchanged.
                    startActivity(new Intent(DeviceSettingActivity.this, DeviceListActivity.class).putExtra("deviceId", param_deviceInfo.device_id));
                }
            }
        });

        //alarm_phone
        ViewAttrTool.setbackground(mContext,alarm_phone_View,R.id.image,R.mipmap.icon_setting_alarm_phone);
        ViewAttrTool.setText(mContext,alarm_phone_View,R.id.title,getString(R.string.devicesetting_emergency_call));
        ViewAttrTool.setText(mContext,alarm_phone_View,R.id.detail_title,"");
    }

    /**
     * Hour on the 24-hour clock, 0 to 23, read from the current time; used only as a picker
     * default when a stored hour is unset.
     */
    private int getHour() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
    /**
     * Current minute, 0 to 59, used as the picker default when a stored minute is unset.
     */
    private int getMinute() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Loads the settings in two steps that run one after another. Step 1 reads the configuration
     * from the device into mDoorSettingPara and repaints the rows; on success it calls step 2
     * directly, which fills the share list from the server or, on an "RMTWD" Wi-Fi network, hides
     * the rows that need it. The loading dialog opened in step 1 is closed on every path that ends
     * the chain.
     */
    private void ReadDeviceConfig(int step) {
        if(step==1) {
            ShowLoadingMsg(getString(R.string.loading));
            RemoteDoorBean remote = param_deviceInfo.TransToRemoteDoor();
            HardwareImpl hardwareImp = new HardwareImpl(mContext);

            // Regular devices are addressed at index 0; copied remotes use their sub-remote id so
            // the device returns that remote's settings.
            int sub_index=0;
            if(isCopyRemoteDevice){
                sub_index=param_SubRemote.getId();
            }
            hardwareImp.GetConfigParam(remote, sub_index, new DoorClient.DoorResponse() {
                @Override
                public void CallBack(int code, String msg, Map<String, Object> result) {
                    if (code == 0) {
                        // Counts and the Wi-Fi name are kept as strings and shown as they are; "0"
                        // and "" are passed as the fallbacks for missing keys.
                        mDoorSettingPara.Remotenum = MapUtil.GetDefault(result, "Remotenum", "0");
                        ViewAttrTool.setText(mContext,remoteNum_View,R.id.detail_title,mDoorSettingPara.Remotenum);

                        mDoorSettingPara.Sharenum = MapUtil.GetDefault(result, "Sharenum", "0");
                        ViewAttrTool.setText(mContext,shareNum_View,R.id.detail_title,mDoorSettingPara.Sharenum);

                        mDoorSettingPara.Wifissid = MapUtil.GetDefault(result, "Wifissid", "");
                        ViewAttrTool.setText(mContext,wifi_ssid_View,R.id.detail_title,mDoorSettingPara.Wifissid);

                        // The Alarm section is read only when the device returned one; otherwise
                        // the siren fields keep their earlier values.
                        Map<String, Object> Alarm_data = (Map<String, Object>) result.get("Alarm");
                        if (Alarm_data != null) {
                            mDoorSettingPara.Alarm.Enable = MapUtil.GetDefault(Alarm_data, "Enable", "Off");
                            // -1 is passed as the fallback for every hour and minute, which this
                            // class treats as unset: the pickers replace it with the current time
                            // and SaveDeviceConfig refuses to save an enabled schedule that still
                            // holds it.
                            mDoorSettingPara.Alarm.Starthour = MapUtil.GetDefault(Alarm_data, "Starthour", -1);
                            mDoorSettingPara.Alarm.Startmin = MapUtil.GetDefault(Alarm_data, "Startmin", -1);
                            mDoorSettingPara.Alarm.Endhour = MapUtil.GetDefault(Alarm_data, "Endhour", -1);
                            mDoorSettingPara.Alarm.Endmin = MapUtil.GetDefault(Alarm_data, "Endmin", -1);
                            // ShowSirenTime draws the week text from the old days, but the
                            // ShowWeekTime call after the days are copied below repaints it with
                            // the device's values.
                            ShowSirenTime();

                            Map<String, Object> Week_data = (Map<String, Object>) Alarm_data.get("Week");
                            // A day value of 1 marks the day as selected; any other value,
                            // including the -1 fallback, is shown as unselected by
                            // GetDoorWeekText.
                            mDoorSettingPara.Alarm.Week.Mon = MapUtil.GetDefault(Week_data, "Mon", -1);
                            mDoorSettingPara.Alarm.Week.Tue = MapUtil.GetDefault(Week_data, "Tue", -1);
                            mDoorSettingPara.Alarm.Week.Wed = MapUtil.GetDefault(Week_data, "Wed", -1);
                            mDoorSettingPara.Alarm.Week.Thur = MapUtil.GetDefault(Week_data, "Thur", -1);
                            mDoorSettingPara.Alarm.Week.Fri = MapUtil.GetDefault(Week_data, "Fri", -1);
                            mDoorSettingPara.Alarm.Week.Sat = MapUtil.GetDefault(Week_data, "Sat", -1);
                            mDoorSettingPara.Alarm.Week.Sun = MapUtil.GetDefault(Week_data, "Sun", -1);
                            ShowWeekTime(WeekType.Siren, mDoorSettingPara.Alarm.Week);
                        }

                        // The auto-open section is read the same way as the alarm, with "Off" and
                        // -1 as fallbacks.
                        Map<String, Object> Autoopen_data = (Map<String, Object>) result.get("Autoopen");
                        mDoorSettingPara.Autoopen.Enable = MapUtil.GetDefault(Autoopen_data, "Enable", "Off");
                        mDoorSettingPara.Autoopen.Starthour = MapUtil.GetDefault(Autoopen_data, "Starthour", -1);
                        mDoorSettingPara.Autoopen.Startmin = MapUtil.GetDefault(Autoopen_data, "Startmin", -1);
                        mDoorSettingPara.Autoopen.Endhour = MapUtil.GetDefault(Autoopen_data, "Endhour", -1);
                        mDoorSettingPara.Autoopen.Endmin = MapUtil.GetDefault(Autoopen_data, "Endmin", -1);
                        ShowAutoOpenTime();

                        // Week_data is reused for the auto-close days below.
                        Map<String, Object> Week_data = (Map<String, Object>) Autoopen_data.get("Week");
                        mDoorSettingPara.Autoopen.Week.Mon = MapUtil.GetDefault(Week_data, "Mon", -1);
                        mDoorSettingPara.Autoopen.Week.Tue = MapUtil.GetDefault(Week_data, "Tue", -1);
                        mDoorSettingPara.Autoopen.Week.Wed = MapUtil.GetDefault(Week_data, "Wed", -1);
                        mDoorSettingPara.Autoopen.Week.Thur = MapUtil.GetDefault(Week_data, "Thur", -1);
                        mDoorSettingPara.Autoopen.Week.Fri = MapUtil.GetDefault(Week_data, "Fri", -1);
                        mDoorSettingPara.Autoopen.Week.Sat = MapUtil.GetDefault(Week_data, "Sat", -1);
                        mDoorSettingPara.Autoopen.Week.Sun = MapUtil.GetDefault(Week_data, "Sun", -1);
                        ShowWeekTime(WeekType.AutoOpen, mDoorSettingPara.Autoopen.Week);

                        // The auto-close section is read the same way, then its rows are repainted
                        // by ShowAutoCloseTime and ShowWeekTime.
                        Map<String, Object> Autoclose_data = (Map<String, Object>) result.get("Autoclose");
                        mDoorSettingPara.Autoclose.Enable = MapUtil.GetDefault(Autoclose_data, "Enable", "Off");
                        mDoorSettingPara.Autoclose.Starthour = MapUtil.GetDefault(Autoclose_data, "Starthour", -1);
                        mDoorSettingPara.Autoclose.Startmin = MapUtil.GetDefault(Autoclose_data, "Startmin", -1);
                        mDoorSettingPara.Autoclose.Endhour = MapUtil.GetDefault(Autoclose_data, "Endhour", -1);
                        mDoorSettingPara.Autoclose.Endmin = MapUtil.GetDefault(Autoclose_data, "Endmin", -1);
                        ShowAutoCloseTime();

                        Week_data = (Map<String, Object>) Autoclose_data.get("Week");
                        mDoorSettingPara.Autoclose.Week.Mon = MapUtil.GetDefault(Week_data, "Mon", -1);
                        mDoorSettingPara.Autoclose.Week.Tue = MapUtil.GetDefault(Week_data, "Tue", -1);
                        mDoorSettingPara.Autoclose.Week.Wed = MapUtil.GetDefault(Week_data, "Wed", -1);
                        mDoorSettingPara.Autoclose.Week.Thur = MapUtil.GetDefault(Week_data, "Thur", -1);
                        mDoorSettingPara.Autoclose.Week.Fri = MapUtil.GetDefault(Week_data, "Fri", -1);
                        mDoorSettingPara.Autoclose.Week.Sat = MapUtil.GetDefault(Week_data, "Sat", -1);
                        mDoorSettingPara.Autoclose.Week.Sun = MapUtil.GetDefault(Week_data, "Sun", -1);
                        ShowWeekTime(WeekType.AutoClose, mDoorSettingPara.Autoclose.Week);

                        // Goes straight on to step 2 without closing the loading dialog; step 2
                        // closes it itself.
                        ReadDeviceConfig(2);
                    } else {
                        // On a failed read step 2 never runs, so the share count stays blank and
                        // the share list stays empty.
                        CloseLoadingMsg();
                        ShowInfoMsg(msg, 2000);
                    }
                }
            });
        }
        else if(step==2){
            // When the phone's current Wi-Fi name contains "RMTWD", the server lookup is skipped
            // entirely.
            String cur_wifi_name=SystemNetUtils.GetWifiSSID(mContext);
            if(cur_wifi_name.indexOf("RMTWD")>=0){
                CloseLoadingMsg();
                // On that network the share count row, the user count group (for copied remotes
                // only) and the Wi-Fi group are hidden instead of being filled.
                shareNum_View.setVisibility(View.GONE);
                if(isCopyRemoteDevice){
                    View item_user_num = this.findViewById(R.id.item_user_num);
                    if(item_user_num!=null)
                        item_user_num.setVisibility(View.GONE);
                }
                View item_wifi_setting = this.findViewById(R.id.item_wifi_setting);
                if(item_wifi_setting!=null)
                    item_wifi_setting.setVisibility(View.GONE);
            }else {
                // The server is asked for this user's friends on this device; the loading dialog
                // closes when it answers, whatever the result.
                String user_no = UserParam.ReadUser(mContext);
                WDApiImpl api = new WDApiImpl();
                api.GetFriendsForDevice(mContext, user_no, this.param_deviceInfo.device_id, new WDHttp.WDResponse() {
                    @Override
                    public void CallBack(int code, String msg, JSONObject ret) {
                        CloseLoadingMsg();
                        if (code == 0) {
                            try {
                                // The list is cleared before refilling so a repeated load does not
                                // add the same friends twice.
                                device_share_friends.clear();
                                JSONArray jsonArray = ret.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    String friend_name = data.getString("friend_name");
                                    String nickname = data.getString("nickname");
                                    String share = data.getString("share");
                                    // Only friends whose share field is exactly "1" are kept;
                                    // others are skipped.
                                    if (share.equals("1")) {
                                        FriendBean bean = new FriendBean();
                                        bean.friend_name = friend_name;
                                        bean.nickname = nickname;
                                        bean.share = share;
                                        device_share_friends.add(bean);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The shown count is one more than the number of kept friends, so two
                            // sharing friends display as "3" and none displays as "1".
                            int share_num = device_share_friends.size() + 1;
                            ViewAttrTool.setText(mContext, shareNum_View, R.id.detail_title, "" + share_num);
                        } else {
                            // A server error leaves the count blank and shows the server's
                            // message.
                            ShowInfoMsg(msg, 2000);
                        }
                    }
                });
            }
        }
    }

    /**
     * Validates the enabled schedules in the order auto-open, auto-close, siren; the first problem
     * found shows its message and returns without contacting the device. If every check passes,
     * the whole mDoorSettingPara is written to the device.
     */
    private void SaveDeviceConfig() {
        if(mDoorSettingPara.Autoopen.Enable.equals("On"))
        {
            DoorSettingPara.DoorWeek week = mDoorSettingPara.Autoopen.Week;
            DoorSettingPara.DoorTime time = mDoorSettingPara.Autoopen;
            // The seven day values are added; a sum of 0, such as every day cleared in the week
            // picker, blocks saving.
            if(week.Mon + week.Tue + week.Wed + week.Thur + week.Fri + week.Sat + week.Sun==0){
                ShowInfoMsg(getString(R.string.devicesetting_select_week_for_opendoor),2000);
                return;
            }else if(time.Starthour==-1 || time.Startmin==-1) {
                ShowInfoMsg(getString(R.string.devicesetting_select_startTime_for_opendoor), 2000);
                return;
            }
            else if(time.Endhour==-1 || time.Endmin==-1) {
                ShowInfoMsg(getString(R.string.devicesetting_select_endTime_for_opendoor), 2000);
                return;
            }
        }
        if(mDoorSettingPara.Autoclose.Enable.equals("On"))
        {
            // Auto-close gets the same three checks with its own messages.
            DoorSettingPara.DoorWeek week = mDoorSettingPara.Autoclose.Week;
            DoorSettingPara.DoorTime time = mDoorSettingPara.Autoclose;
            if(week.Mon + week.Tue + week.Wed + week.Thur + week.Fri + week.Sat + week.Sun==0){
                ShowInfoMsg(getString(R.string.devicesetting_select_week_for_closedoor),2000);
                return;
            }else if(time.Starthour==-1 || time.Startmin==-1) {
                ShowInfoMsg(getString(R.string.devicesetting_select_startTime_for_closedoor), 2000);
                return;
            }
            else if(time.Endhour==-1 || time.Endmin==-1) {
                ShowInfoMsg(getString(R.string.devicesetting_select_endTime_for_closedoor), 2000);
                return;
            }
        }
        // The siren is checked only for regular devices, since its rows are hidden for copied
        // remotes.
        if(this.isCopyRemoteDevice==false) {
            if (mDoorSettingPara.Alarm.Enable.equals("On")) {
                DoorSettingPara.DoorWeek week = mDoorSettingPara.Alarm.Week;
                DoorSettingPara.DoorTime time = mDoorSettingPara.Alarm;
                if (week.Mon + week.Tue + week.Wed + week.Thur + week.Fri + week.Sat + week.Sun == 0) {
                    ShowInfoMsg(getString(R.string.devicesetting_select_week_for_siren), 2000);
                    return;
                } else if(time.Starthour==-1 || time.Startmin==-1) {
                    ShowInfoMsg(getString(R.string.devicesetting_select_startTime_for_siren), 2000);
                    return;
                }
                else if(time.Endhour==-1 || time.Endmin==-1) {
                    ShowInfoMsg(getString(R.string.devicesetting_select_endTime_for_siren), 2000);
                    return;
                }
            }
        }


        // Settings go to the same device and index that ReadDeviceConfig read from, so a copied
        // remote's changes go to its sub-remote.
        RemoteDoorBean remote =this.param_deviceInfo.TransToRemoteDoor();
        HardwareImpl impl=new HardwareImpl(mContext);

        int sub_index=0;
        if(isCopyRemoteDevice){
            sub_index=param_SubRemote.getId();
        }

        impl.SetConfigParam(remote, sub_index,mDoorSettingPara, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int code, String msg, Map<String, Object> result) {
                // The dialog is closed and either a success message or the device's message is
                // shown; mDoorSettingPara keeps the edited values either way.
                CloseLoadingMsg();
                if(code==0)
                {
                    ShowSuccessMsg(getString(R.string.devicesetting_save_success),2000);
                }else{
                    ShowInfoMsg(msg,2000);
                }

            }
        });
    }

    /**
     * Repaints the siren rows from mDoorSettingPara.Alarm. Both time texts are cleared first so a
     * disabled or unset time never leaves an old value on screen; when enabled, the switch icon,
     * week, start and end rows are shown, otherwise they are hidden.
     */
    private void ShowSirenTime() {
        ViewAttrTool.setText(mContext,siren_start_View,R.id.detail_title,"");
        ViewAttrTool.setText(mContext,siren_end_View,R.id.detail_title,"");
        if(mDoorSettingPara.Alarm.Enable.equals("On")){
            String startTime="";
            // An hour below 0 leaves the text empty; for example Starthour 22 and Startmin 0 give
            // "22:00", while Starthour -1 gives "".
            if(mDoorSettingPara.Alarm.Starthour >=0){
                startTime = String.format("%02d",mDoorSettingPara.Alarm.Starthour)+":"+String.format("%02d",mDoorSettingPara.Alarm.Startmin);
            }
            String endTime="";
            if(mDoorSettingPara.Alarm.Endhour >=0){
                endTime = String.format("%02d",mDoorSettingPara.Alarm.Endhour)+":"+String.format("%02d",mDoorSettingPara.Alarm.Endmin);
            }

            // The icon is set here as well as in the switch handler so a state loaded from the
            // device also updates the switch.
            ViewAttrTool.setbackground(mContext,siren_para_View,R.id.arrow,R.mipmap.icon_switch_open);
            ViewAttrTool.setText(mContext,siren_start_View,R.id.detail_title,startTime);
            ViewAttrTool.setText(mContext,siren_end_View,R.id.detail_title,endTime);
            siren_start_View.setVisibility(View.VISIBLE);
            siren_end_View.setVisibility(View.VISIBLE);
            siren_week_View.setVisibility(View.VISIBLE);
            // The week text is refreshed each time the rows become visible, since it may have
            // changed while they were hidden.
            ShowWeekTime(WeekType.Siren, mDoorSettingPara.Alarm.Week);
        }else{
            // When disabled, the three schedule rows are hidden but their values stay in
            // mDoorSettingPara and are still sent on save.
            ViewAttrTool.setbackground(mContext,siren_para_View,R.id.arrow,R.mipmap.icon_switch_close);
            siren_week_View.setVisibility(View.GONE);
            siren_start_View.setVisibility(View.GONE);
            siren_end_View.setVisibility(View.GONE);
        }
    }

    /**
     * Repaints the auto-open rows from mDoorSettingPara.Autoopen the same way ShowSirenTime does
     * for the alarm: texts cleared, times formatted only when the hour is at least 0, rows shown
     * when "On" and hidden otherwise.
     */
    private void ShowAutoOpenTime() {
        ViewAttrTool.setText(mContext,autoOpen_startTime_View,R.id.detail_title,"");
        ViewAttrTool.setText(mContext,autoOpen_endTime_View,R.id.detail_title,"");
        if(mDoorSettingPara.Autoopen.Enable.equals("On")){
            String startTime="";
            // Example: Starthour 8 and Startmin 15 give "08:15"; an unset hour leaves the row
            // blank.
            if(mDoorSettingPara.Autoopen.Starthour >=0){
                startTime = String.format("%02d",mDoorSettingPara.Autoopen.Starthour)+":"+String.format("%02d",mDoorSettingPara.Autoopen.Startmin);
            }
            String endTime="";
            if(mDoorSettingPara.Autoopen.Endhour >=0){
                endTime = String.format("%02d",mDoorSettingPara.Autoopen.Endhour)+":"+String.format("%02d",mDoorSettingPara.Autoopen.Endmin);
            }

            ViewAttrTool.setbackground(mContext,auto_open_View,R.id.arrow,R.mipmap.icon_switch_open);
            ViewAttrTool.setText(mContext,autoOpen_startTime_View,R.id.detail_title,startTime);
            ViewAttrTool.setText(mContext,autoOpen_endTime_View,R.id.detail_title,endTime);
            autoOpen_week_View.setVisibility(View.VISIBLE);
            autoOpen_startTime_View.setVisibility(View.VISIBLE);
            autoOpen_endTime_View.setVisibility(View.VISIBLE);
            ShowWeekTime(WeekType.AutoOpen, mDoorSettingPara.Autoopen.Week);
        }else{
            // Hiding keeps the stored times, so turning the switch back on shows them again.
            ViewAttrTool.setbackground(mContext,auto_open_View,R.id.arrow,R.mipmap.icon_switch_close);
            autoOpen_week_View.setVisibility(View.GONE);
            autoOpen_startTime_View.setVisibility(View.GONE);
            autoOpen_endTime_View.setVisibility(View.GONE);
        }
    }

    /**
     * Repaints the auto-close rows from mDoorSettingPara.Autoclose: when "On" the switch icon,
     * week text and both times are shown, otherwise the three schedule rows are hidden.
     */
    private void ShowAutoCloseTime() {
        ViewAttrTool.setText(mContext,auto_close_View,R.id.detail_title,"");
        ViewAttrTool.setText(mContext,auto_close_View,R.id.detail_title,"");
        if(mDoorSettingPara.Autoclose.Enable.equals("On")){
            String startTime="";
            // Times are formatted only when the hour is at least 0, for example 19 and 45 as
            // "19:45".
            if(mDoorSettingPara.Autoclose.Starthour >=0){
                startTime = String.format("%02d",mDoorSettingPara.Autoclose.Starthour)+":"+String.format("%02d",mDoorSettingPara.Autoclose.Startmin);
            }
            String endTime="";
            if(mDoorSettingPara.Autoclose.Endhour >=0){
                endTime = String.format("%02d",mDoorSettingPara.Autoclose.Endhour)+":"+String.format("%02d",mDoorSettingPara.Autoclose.Endmin);
            }

            ViewAttrTool.setbackground(mContext,auto_close_View,R.id.arrow,R.mipmap.icon_switch_open);
            ViewAttrTool.setText(mContext,autoClose_startTime_View,R.id.detail_title,startTime);
            ViewAttrTool.setText(mContext,autoClose_endTime_View,R.id.detail_title,endTime);
            autoClose_week_View.setVisibility(View.VISIBLE);
            autoClose_startTime_View.setVisibility(View.VISIBLE);
            autoClose_endTime_View.setVisibility(View.VISIBLE);
            ShowWeekTime(WeekType.AutoClose, mDoorSettingPara.Autoclose.Week);
        }else{
            // When off the schedule rows are hidden while their values stay in mDoorSettingPara.
            ViewAttrTool.setbackground(mContext,auto_close_View,R.id.arrow,R.mipmap.icon_switch_close);
            autoClose_week_View.setVisibility(View.GONE);
            autoClose_startTime_View.setVisibility(View.GONE);
            autoClose_endTime_View.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the week summary into the detail text of the row that belongs to the given schedule;
     * the week values come from the caller.
     */
    private void ShowWeekTime(WeekType type,DoorSettingPara.DoorWeek week) {
        if(type==WeekType.Siren){
            ViewAttrTool.setText(mContext,siren_week_View,R.id.detail_title,GetDoorWeekText(week));
        }
        else if(type==WeekType.AutoOpen){
            ViewAttrTool.setText(mContext,autoOpen_week_View,R.id.detail_title,GetDoorWeekText(week));
        }
        else if(type==WeekType.AutoClose){
            ViewAttrTool.setText(mContext,autoClose_week_View,R.id.detail_title,GetDoorWeekText(week));
        }
    }


    /**
     * Builds the day summary from the seven flags, Monday first, joined with "、"; only a value of
     * exactly 1 counts as selected. A null week gives an empty string.
     */
    private String GetDoorWeekText(DoorSettingPara.DoorWeek week) {
        String week_txt="";
        if(week!=null) {
            int week_num=0;
            if(week.Mon==1){
                week_txt = getString(R.string.selectweek_week1);
                week_num++;
            }
            if(week.Tue==1){
                // The separator is added only after a first day is present, so Tuesday alone shows
                // just its label, while Monday and Tuesday show "Mon、Tue" in the localized labels.
                week_txt += week_txt.length()>0?("、"+getString(R.string.selectweek_week2)):getString(R.string.selectweek_week2);
                week_num++;
            }
            if(week.Wed==1){
                week_txt += week_txt.length()>0?("、"+getString(R.string.selectweek_week3)):getString(R.string.selectweek_week3);
                week_num++;
            }
            if(week.Thur==1){
                week_txt += week_txt.length()>0?("、"+getString(R.string.selectweek_week4)):getString(R.string.selectweek_week4);
                week_num++;
            }
            if(week.Fri==1){
                week_txt += week_txt.length()>0?("、"+getString(R.string.selectweek_week5)):getString(R.string.selectweek_week5);
                week_num++;
            }
            if(week.Sat==1){
                week_txt += week_txt.length()>0?("、"+getString(R.string.selectweek_week6)):getString(R.string.selectweek_week6);
                week_num++;
            }
            if(week.Sun==1){
                week_txt += week_txt.length()>0?("、"+getString(R.string.selectweek_week7)):getString(R.string.selectweek_week7);
                week_num++;
            }
            // When all seven days are selected the list is replaced by the single every-day label.
            if(week_num==7){
                week_txt=getString(R.string.selectweek_every_day);
            }
        }
        return week_txt;
    }

    /**
     * Runs one step of the reset chain, chosen by number. Steps 1 and 2 are confirmations, step 3
     * resets the hardware, step 4 deletes the device on the server, step 5 refreshes the user's
     * device list and step 88 reports success and leaves the screen. Each step moves on through
     * NextStep, so every transition is delayed and runs on mHandler.
     */
    private void ResetDeviceStep(int step) {
        if(step==1)
        {
            new AlertView(getString(R.string.system_trip), getString(R.string.devicesetting_is_reset_device)+"?", null, null, new String[]{getString(R.string.confirm_text), getString(R.string.cancel_text)}, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Position 0 is the first button in the array, the confirm text; cancel or
                    // dismissing the dialog ends the chain.
                    if(position == 0) {
                        // The 500 ms delay plus the 200 ms that NextStep adds puts the second
                        // dialog about 700 ms after the first confirmation.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NextStep(2,0);
                            }
                        }, 500);
                    }
                }
            }).show();
        }
        else if(step==2)
        {
            // A second confirmation is required before anything is sent to the device.
            new AlertView(getString(R.string.system_trip), getString(R.string.devicesetting_is_retry_reset_device)+"?", null, null, new String[]{getString(R.string.confirm_text), getString(R.string.cancel_text)}, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if(position == 0) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NextStep(3,0);
                            }
                        }, 500);
                    }
                }
            }).show();
        }
        else if(step==3)
        {
            // DevReset is given only the device, with no sub-remote index, even for copied
            // remotes.
            ShowLoadingMsg(getString(R.string.devicesetting_controling));
            RemoteDoorBean remote = param_deviceInfo.TransToRemoteDoor();
            HardwareImpl hardwareImp = new HardwareImpl(mContext);
            hardwareImp.DevReset(remote, new DoorClient.DoorResponse() {
                @Override
                public void CallBack(int code, String msg, Map<String, Object> result) {
                    if (code == 0) {
                        // A Result of 0, also the fallback when the key is missing, counts as
                        // success and moves on to deleting the device on the server.
                        int Result = MapUtil.GetDefault(result, "Result", 0);
                        if (Result == 0) {
                            NextStep(4,0);
                            return;
                        } else {
                            // When the device answers but reports a non-zero Result, the device's
                            // message is replaced with the localized reset-failure text.
                            msg = getString(R.string.devicesetting_reset_fail);
                        }
                    }
                    // Both failure paths end the chain here with an error message and leave the
                    // activity open.
                    CloseLoadingMsg();
                    ShowErrorMsg(msg, 1500);
                }
            });
        }
        else if(step==4)
        {
            // The server is asked to remove this user's record of the device; on failure the chain
            // skips the device list refresh and goes straight to step 88.
            String user_no = UserParam.ReadUser(mContext);
            WDApiImpl api=new WDApiImpl();
            api.DeleteDeviceInfo(mContext,user_no, this.param_deviceInfo.device_id, new WDHttp.WDResponse() {
                @Override
                public void CallBack(int code, String msg, JSONObject ret) {
                    if(code==0){
                        NextStep(5,0);
                    }else{
                        NextStep(88,0);
                    }
                }
            });
        }
        // Refreshes the user's device list through PubDevice; the response is ignored and the
        // chain always continues to step 88.
        if(step==5)
        {
            PubDevice pubDevice = new PubDevice();
            pubDevice.GetUserDeviceInfo(mContext, new WDHttp.WDResponse() {
                @Override
                public void CallBack(int code, String msg, JSONObject response) {
                    NextStep(88,0);
                }
            });
        }
        else if(step==88)
        {
            // Reached after a successful hardware reset whether or not the server deletion
            // succeeded; the success message shows for 2000 ms and the app returns to the main
            // screen after 2800 ms.
            CloseLoadingMsg();
            ShowSuccessMsg(getString(R.string.devicesetting_reset_success)+"!", 2000);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BackMainActivity();
                }
            }, 2800);
        }
    }

    /**
     * Schedules a reset step on mHandler instead of calling it directly, so each dialog, callback
     * or network answer has returned before the next step starts.
     */
    private void NextStep(final int step,int delay_time) {
        // A delay of 0 becomes 200 ms; every call in this class passes 0, so each transition waits
        // 200 ms.
        final int real_delay = delay_time == 0 ? 200 : delay_time;
        mHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                ResetDeviceStep(step);
            }
        }, real_delay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only week-picker results with data are handled; a result without an Intent changes
        // nothing. Missing day extras default to 0, which counts as unselected.
        if(requestCode == 1230 && data!=null){
            int week1 = data.getIntExtra("week1", 0);
            int week2 = data.getIntExtra("week2", 0);
            int week3 = data.getIntExtra("week3", 0);
            int week4 = data.getIntExtra("week4", 0);
            int week5 = data.getIntExtra("week5", 0);
            int week6 = data.getIntExtra("week6", 0);
            int week7 = data.getIntExtra("week7", 0);

            // select_week_type, set when the row was tapped, decides which of the three schedules
            // receives the days.
            if(this.select_week_type==WeekType.Siren) {
                mDoorSettingPara.Alarm.Week.Mon = week1;
                mDoorSettingPara.Alarm.Week.Tue = week2;
                mDoorSettingPara.Alarm.Week.Wed = week3;
                mDoorSettingPara.Alarm.Week.Thur = week4;
                mDoorSettingPara.Alarm.Week.Fri = week5;
                mDoorSettingPara.Alarm.Week.Sat = week6;
                mDoorSettingPara.Alarm.Week.Sun = week7;
                ShowWeekTime(WeekType.Siren, mDoorSettingPara.Alarm.Week);
            }
            else if(this.select_week_type==WeekType.AutoOpen) {
                // The returned days replace the auto-open week, and its row text is repainted.
                mDoorSettingPara.Autoopen.Week.Mon = week1;
                mDoorSettingPara.Autoopen.Week.Tue = week2;
                mDoorSettingPara.Autoopen.Week.Wed = week3;
                mDoorSettingPara.Autoopen.Week.Thur = week4;
                mDoorSettingPara.Autoopen.Week.Fri = week5;
                mDoorSettingPara.Autoopen.Week.Sat = week6;
                mDoorSettingPara.Autoopen.Week.Sun = week7;
                ShowWeekTime(WeekType.AutoOpen, mDoorSettingPara.Autoopen.Week);
            }
            else if(this.select_week_type==WeekType.AutoClose) {
                // The returned days replace the auto-close week, and its row text is repainted.
                mDoorSettingPara.Autoclose.Week.Mon = week1;
                mDoorSettingPara.Autoclose.Week.Tue = week2;
                mDoorSettingPara.Autoclose.Week.Wed = week3;
                mDoorSettingPara.Autoclose.Week.Thur = week4;
                mDoorSettingPara.Autoclose.Week.Fri = week5;
                mDoorSettingPara.Autoclose.Week.Sat = week6;
                mDoorSettingPara.Autoclose.Week.Sun = week7;
                ShowWeekTime(WeekType.AutoClose, mDoorSettingPara.Autoclose.Week);
            }
        }
    }

    /**
     * Opens an hour-and-minute picker and reports the chosen time through listener. The wheels
     * start at the given hour and minute, or at the current time for any part below 0.
     */
    private void ShowTimePicker(int hour, int minute,OnMySelectListener listener) {
        Calendar configTime = Calendar.getInstance();
        // Negative values leave the current hour or minute in place as the starting position.
        if(hour>=0) {
            configTime.set(Calendar.HOUR_OF_DAY, hour);
        }
        if(minute>=0) {
            configTime.set(Calendar.MINUTE, minute);
        }
        // The builder below enables only the hour and minute wheels through setType and opens them
        // at configTime through setDate.
        TimePickerView pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                int year = Integer.parseInt(String.format("%tY",date));
                int month = Integer.parseInt(String.format("%tm",date));
                int day = Integer.parseInt(String.format("%td",date));
                // %tH gives the hour on the 24-hour clock as two digits and %tM the minute, so
                // "09" and "05" parse to 9 and 5.
                int tmp_hour = Integer.parseInt(String.format("%tH",date));
                int tmp_minute = Integer.parseInt(String.format("%tM",date));
                int second = Integer.parseInt(String.format("%tS",date));

                // Only the hour and minute are handed on; the caller stores them and updates its
                // row.
                if(listener!=null){
                    listener.onTimeSelect(tmp_hour,tmp_minute);
                }
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("","","", getString(R.string.devicesetting_hour),getString(R.string.devicesetting_minute),"")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setTitleText(getString(R.string.devicesetting_startTime))
                .setTitleSize(18)
                .setTitleColor(Color.BLACK)
                .setCancelText(getString(R.string.cancel_text))
                .setCancelColor(this.getResources().getColor(R.color.app_color))
                .setSubmitText(getString(R.string.confirm_text))
                .setSubmitColor(this.getResources().getColor(R.color.app_color))
                .setLineSpacingMultiplier(1.8f)
                .setContentTextSize(18)
                .setTextColorCenter(Color.BLACK)
                .setDate(configTime)
                .build();
        // The picker is built anew on every tap, and the listener runs only when the user confirms
        // a time.
        pvTime.show();
    }

    /**
     * Names the three schedules that share the week picker, so select_week_type and ShowWeekTime
     * can pick the right DoorSettingPara section and row.
     */
    private enum WeekType{
        Siren,
        AutoOpen,
        AutoClose
    }

    /**
     * Receives the hour (0 to 23) and minute (0 to 59) chosen in ShowTimePicker.
     */
    public interface OnMySelectListener {
        void onTimeSelect(int hour,int minute);
    }


}
