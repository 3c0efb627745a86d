/* Stand-in for the device SDK (com.company.NetSDK): login output; the callers read nothing from it. */
package com.company.NetSDK;

public class NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY {
}
