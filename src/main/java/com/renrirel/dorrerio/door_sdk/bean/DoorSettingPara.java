/*
 * Serializable holder for door settings: Wi-Fi credentials, three time windows (alarm, auto-open,
 * auto-close) and two number strings. Each window and its week object are created eagerly, so
 * those nested fields start non-null and every weekday int starts at 0.
 */
package com.renrirel.dorrerio.door_sdk.bean;

import java.io.Serializable;

public class DoorSettingPara implements Serializable {
    public String Wifissid;
    public String Wifipsk;
    public DoorTime Alarm = new DoorTime();
    public DoorTime Autoopen = new DoorTime();
    public DoorTime Autoclose = new DoorTime();
    public String Sharenum;
    public String Remotenum;
    
    /**
     * Being a non-static inner class, each DoorTime keeps a reference to its enclosing
     * DoorSettingPara, so code outside needs outer.new DoorTime() to create one.
     */
    public class DoorTime implements Serializable {
        public String Enable;
        public int Starthour;
        public int Startmin;
        public int Endhour;
        public int Endmin;
        public DoorWeek Week = new DoorWeek();
    }
    
    public class DoorWeek implements Serializable {
        public int Mon = 0;
        public int Tue = 0;
        public int Wed = 0;
        public int Thur = 0;
        public int Fri = 0;
        public int Sat = 0;
        public int Sun = 0;
    }
}
