/* Stand-in for the device SDK (com.company.NetSDK): a point, as NET_FACE_ATTRIBUTE_EX holds it. */
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_POINT implements Serializable {
    private static final long serialVersionUID = 1L;

    public short nx;
    public short ny;
}
