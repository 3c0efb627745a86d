/* Stand-in for the device SDK (com.company.NetSDK): a rectangle, as NET_FACE_ATTRIBUTE_EX holds it; nothing reads its corners, so it has none. */
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_RECT implements Serializable {
}
