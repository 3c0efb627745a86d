/* Stand-in for the device SDK (com.company.NetSDK): output of SetDevWifiInfo; the callers read nothing from it. */
package com.company.NetSDK;

public class NET_OUT_SET_DEV_WIFI {
}
