/* Stand-in for the device SDK (com.company.NetSDK): a point, as NET_FACE_ATTRIBUTE_EX holds it; nothing reads its coordinates, so it has none. */
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_POINT implements Serializable {
}
