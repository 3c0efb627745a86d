/*
 * Lists the commands a second-generation door accepts, each aimed at a door given as a
 * RemoteDoorBean (such as DeviceInfoBean.TransToRemoteDoor builds), and none returns a value: the
 * outcome arrives later through the DoorClient.DoorResponse passed in. DoorClient.Request calls
 * such a callback once, on the UI thread, with code 0, the raw reply and its parsed Map, or with a
 * negative code and a message.
 */
package com.renrirel.dorrerio.door_sdk;

import com.renrirel.dorrerio.door_sdk.bean.DoorSettingPara;
import com.renrirel.dorrerio.door_sdk.bean.DoorWiFiIO;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.door_sdk.bean.SubRemoteBean;

/**
 * The commands a second-generation door accepts. Each one answers through its DoorResponse.
 */
public interface HardwareApi {
    void SetWifi(RemoteDoorBean tt, DoorWiFiIO rio, DoorClient.DoorResponse rep);

    void CheckWifiOK(RemoteDoorBean tt, DoorClient.DoorResponse rep);

    void DoorLogin(RemoteDoorBean tt, DoorClient.DoorResponse rep);

    /**
     * OpenDoor, CloseDoor, StopDoor, LockDoor, GetConfigParam and SetConfigParam take an int
     * DoorID besides the RemoteDoorBean; the other commands name only the device.
     */
    void OpenDoor(RemoteDoorBean tt, int DoorID, DoorClient.DoorResponse rep);

    void CloseDoor(RemoteDoorBean tt, int DoorID, DoorClient.DoorResponse rep);

    void StopDoor(RemoteDoorBean tt, int DoorID, DoorClient.DoorResponse rep);

    void LockDoor(RemoteDoorBean tt, int DoorID, DoorClient.DoorResponse rep);

    void ReadStatus(RemoteDoorBean tt, DoorClient.DoorResponse rep);

    void ReadRecord(RemoteDoorBean tt, int num, DoorClient.DoorResponse rep);

    void GetConfigParam(RemoteDoorBean tt, int DoorID, DoorClient.DoorResponse rep);

    void SetConfigParam(RemoteDoorBean tt, int DoorID, DoorSettingPara doorSettingPara, DoorClient.DoorResponse rep);

    void PowerOn(RemoteDoorBean tt, DoorClient.DoorResponse rep);

    void DevReset(RemoteDoorBean tt, DoorClient.DoorResponse rep);

    void ChangeWifi(RemoteDoorBean tt, String ssid, String pass, DoorClient.DoorResponse rep);

    /**
     * The four CopyRemote_ calls work on one SubRemoteBean of the door;
     * DeviceType.CopyRemoteDevice ("4") marks doors that copy remotes and hold sub-remotes.
     */
    void CopyRemote_AddSub(RemoteDoorBean tt, SubRemoteBean subre, DoorClient.DoorResponse rep);

    void CopyRemote_DeleteSub(RemoteDoorBean tt, SubRemoteBean subre, DoorClient.DoorResponse rep);

    void CopyRemote_ModifySub(RemoteDoorBean tt, SubRemoteBean subre, DoorClient.DoorResponse rep);

    void CopyRemote_Learn(RemoteDoorBean tt, SubRemoteBean subre, String action, DoorClient.DoorResponse rep);

    void CopyRemote_Check(RemoteDoorBean tt, SubRemoteBean subre, String action, DoorClient.DoorResponse rep);
}
