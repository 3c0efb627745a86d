/*
 * Builds a command body for each door-controller operation of HardwareApi and hands it, with a
 * command name, to a new DoorClient made from the stored context, hardware ID and the given
 * RemoteDoorBean. Each body is a HashMap with string keys. Most bodies carry the account, a
 * Unix-second time from LocalTimeStamp and the device key from tt.getDevpsk(), plus fields for the
 * operation such as Id or Action. The reply reaches the caller through an anonymous DoorResponse
 * that passes resCode, resBody and the returned map on unchanged, and skips that call when the
 * caller's listener is null. Account and hardware ID are read once in the constructor and shared
 * by every request.
 */
package com.renrirel.dorrerio.door_sdk;

import android.content.Context;

import com.renrirel.dorrerio.door_sdk.bean.DoorSettingPara;
import com.renrirel.dorrerio.door_sdk.bean.DoorWiFiIO;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.door_sdk.bean.SubRemoteBean;
import com.renrirel.dorrerio.util.UserParam;

import java.util.HashMap;
import java.util.Map;

public class HardwareImpl implements HardwareApi{
    /**
     * Kept for the object's lifetime because every request builds its own DoorClient from it.
     */
    private Context mContext;

    /**
     * Read once at construction and never reassigned, so a hardware ID stored after this object is
     * made is not seen by it; it is passed to every DoorClient.
     */
    private String HardwareID;
    /**
     * Sent under the "Account" key in every body; like HardwareID it is fixed when the object is
     * constructed.
     */
    private String Account;

    /**
     * Both stored values are read here and only here, so a new instance is needed to pick up a
     * changed user or hardware ID.
     */
    public HardwareImpl(Context co){
        this.mContext=co;
        HardwareID= UserParam.ReadHardwareID(mContext);
        Account=UserParam.ReadUser (mContext);
    }
    @Override
    public void SetWifi(RemoteDoorBean tt, DoorWiFiIO rio, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Account", Account);
        out_body.put("Wifissid", rio.getWifiSSID());
        out_body.put("Wifipsk", rio.getWifiPSK());
        out_body.put("Toffset", rio.getTOffset());
        out_body.put("Server", rio.getSERVER());
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        // The wrapper is created even when rep is null, so the request is sent either way and only
        // the reply is dropped; every method below follows this pattern.
        client.Request("Setwifi", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    // resCode, resBody and getoutbody pass through untouched; reading them is left
                    // to the caller's listener.
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void CheckWifiOK(RemoteDoorBean tt, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Account", Account);
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Wifiok", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void DoorLogin(RemoteDoorBean tt, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        // Time is whole seconds taken when the body is built, not when DoorClient sends it.
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Cdlogin", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void OpenDoor(RemoteDoorBean tt, int DoorID, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Action", "OPEN");
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", DoorID);
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Contrl", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void CloseDoor(RemoteDoorBean tt, int DoorID, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Action", "CLOSE");
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", DoorID);
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Contrl", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void StopDoor(RemoteDoorBean tt, int DoorID, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Action", "STOP");
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", DoorID);
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Contrl", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void LockDoor(RemoteDoorBean tt, int DoorID, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Action", "LOCK");
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", DoorID);
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Contrl", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void ReadStatus(RemoteDoorBean tt, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Getstatus", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void ReadRecord(RemoteDoorBean tt, int num, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", num);
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Record", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void GetConfigParam(RemoteDoorBean tt, int DoorID, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", DoorID);
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Getparam", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void SetConfigParam(RemoteDoorBean tt, int DoorID, DoorSettingPara doorSettingPara, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        Map<String, Object> out_body_ala = new HashMap<String, Object>();
        Map<String, Object> out_body_haidc = new HashMap<String, Object>();
        Map<String, Object> out_body_alaweek = new HashMap<String, Object>();
        Map<String, Object> out_body_haidcweek = new HashMap<String, Object>();

        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", DoorID);


        // Field values are read when the body is built, so later edits to doorSettingPara do not
        // change this request.
        out_body_ala.put("Enable", doorSettingPara.Alarm.Enable);
        out_body_ala.put("Starthour", doorSettingPara.Alarm.Starthour);
        out_body_ala.put("Startmin", doorSettingPara.Alarm.Startmin);
        out_body_ala.put("Endhour", doorSettingPara.Alarm.Endhour);
        out_body_ala.put("Endmin", doorSettingPara.Alarm.Endmin);
        out_body_alaweek.put("Mon", doorSettingPara.Alarm.Week.Mon);
        out_body_alaweek.put("Tue", doorSettingPara.Alarm.Week.Tue);
        out_body_alaweek.put("Wed", doorSettingPara.Alarm.Week.Wed);
        out_body_alaweek.put("Thur", doorSettingPara.Alarm.Week.Thur);
        out_body_alaweek.put("Fri", doorSettingPara.Alarm.Week.Fri);
        out_body_alaweek.put("Sat", doorSettingPara.Alarm.Week.Sat);
        out_body_alaweek.put("Sun", doorSettingPara.Alarm.Week.Sun);
        // The week map goes inside the schedule map and that map inside the top body, giving e.g.
        // {"Alarm": {"Enable": ..., "Week": {"Mon": ...}}}; the day keys are these exact strings,
        // including "Thur".
        out_body_ala.put("Week", out_body_alaweek);
        out_body.put("Alarm", out_body_ala);

        out_body_haidc.put("Enable", doorSettingPara.Autoopen.Enable);
        out_body_haidc.put("Starthour", doorSettingPara.Autoopen.Starthour);
        out_body_haidc.put("Startmin", doorSettingPara.Autoopen.Startmin);
        out_body_haidc.put("Endhour", doorSettingPara.Autoopen.Endhour);
        out_body_haidc.put("Endmin", doorSettingPara.Autoopen.Endmin);
        out_body_haidcweek.put("Mon", doorSettingPara.Autoopen.Week.Mon);
        out_body_haidcweek.put("Tue", doorSettingPara.Autoopen.Week.Tue);
        out_body_haidcweek.put("Wed", doorSettingPara.Autoopen.Week.Wed);
        out_body_haidcweek.put("Thur", doorSettingPara.Autoopen.Week.Thur);
        out_body_haidcweek.put("Fri", doorSettingPara.Autoopen.Week.Fri);
        out_body_haidcweek.put("Sat", doorSettingPara.Autoopen.Week.Sat);
        out_body_haidcweek.put("Sun", doorSettingPara.Autoopen.Week.Sun);
        out_body_haidc.put("Week", out_body_haidcweek);
        out_body.put("Autoopen", out_body_haidc);

        // A fresh map is required here. The Autoopen map is already referenced from out_body, so
        // refilling it would overwrite Autoopen with Autoclose values, and both keys would point
        // to one map.
        out_body_haidc = new HashMap<String, Object>();
        out_body_haidc.put("Enable", doorSettingPara.Autoclose.Enable);
        out_body_haidc.put("Starthour", doorSettingPara.Autoclose.Starthour);
        out_body_haidc.put("Startmin", doorSettingPara.Autoclose.Startmin);
        out_body_haidc.put("Endhour", doorSettingPara.Autoclose.Endhour);
        out_body_haidc.put("Endmin", doorSettingPara.Autoclose.Endmin);
        // Same reason for the week map: reusing it would make Autoopen's Week show Autoclose's
        // days.
        out_body_haidcweek = new HashMap<String, Object>();
        out_body_haidcweek.put("Mon", doorSettingPara.Autoclose.Week.Mon);
        out_body_haidcweek.put("Tue", doorSettingPara.Autoclose.Week.Tue);
        out_body_haidcweek.put("Wed", doorSettingPara.Autoclose.Week.Wed);
        out_body_haidcweek.put("Thur", doorSettingPara.Autoclose.Week.Thur);
        out_body_haidcweek.put("Fri", doorSettingPara.Autoclose.Week.Fri);
        out_body_haidcweek.put("Sat", doorSettingPara.Autoclose.Week.Sat);
        out_body_haidcweek.put("Sun", doorSettingPara.Autoclose.Week.Sun);
        out_body_haidc.put("Week", out_body_haidcweek);
        out_body.put("Autoclose", out_body_haidc);


        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Setparam", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void PowerOn(RemoteDoorBean tt, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Poweron", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void DevReset(RemoteDoorBean tt, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Devreset", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void ChangeWifi(RemoteDoorBean tt, String ssid, String pass, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Account", Account);
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Wifissid", ssid);
        out_body.put("Wifipsk", pass);
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Changewifi", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }
    // Unix time in seconds
    private long LocalTimeStamp() {
        // Integer division drops the milliseconds, e.g. 12,345 ms gives 12. Each call reads the
        // clock again, so bodies built a moment apart may differ by a second.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public void CopyRemote_AddSub(RemoteDoorBean tt, SubRemoteBean subre, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", subre.getId());
        out_body.put("Name", subre.getName());
        out_body.put("Key", subre.getKey());
        out_body.put("Freq", subre.getFreq());
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Addid", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void CopyRemote_DeleteSub(RemoteDoorBean tt, SubRemoteBean subre, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", subre.getId());
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Deleteid", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void CopyRemote_ModifySub(RemoteDoorBean tt, SubRemoteBean subre, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", subre.getId());
        out_body.put("Name", subre.getName());
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Modify", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void CopyRemote_Learn(RemoteDoorBean tt, SubRemoteBean subre, String action, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", subre.getId());
        out_body.put("Action", action);
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Copyremote", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }

    @Override
    public void CopyRemote_Check(RemoteDoorBean tt, SubRemoteBean subre, String action, final DoorClient.DoorResponse rep) {
        Map<String, Object> out_body = new HashMap<String, Object>();
        out_body.put("Time", LocalTimeStamp());
        out_body.put("Account", Account);
        out_body.put("Devpsk", tt.getDevpsk());
        out_body.put("Id", subre.getId());
        out_body.put("Action", action);
        DoorClient client = new DoorClient(mContext,HardwareID, tt);
        client.Request("Copycheck", out_body, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int resCode, String resBody, Map<String, Object> getoutbody) {
                if(rep!=null) {
                    rep.CallBack(resCode,resBody,getoutbody);
                }
            }
        });
    }
}
