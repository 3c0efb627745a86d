/* Stand-in for the device SDK (com.company.NetSDK): the product definition a device reports. */
package com.company.NetSDK;

public class SDK_PRODUCTION_DEFNITION {
    /** How the device scans and configures Wi-Fi; 2 selects the V3 access-point query. */
    public int emWlanScanAndConfig;
}
