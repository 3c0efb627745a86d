/* Stand-in for the device SDK (com.company.NetSDK): a rectangle (top-left and bottom-right corners), as NET_FACE_ATTRIBUTE_EX holds it. */
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_RECT implements Serializable {
    private static final long serialVersionUID = 1L;

    public long left;
    public long top;
    public long right;
    public long bottom;
}
