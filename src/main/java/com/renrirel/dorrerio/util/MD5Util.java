/*
 * Produces the MD5 digest of a string's bytes in the platform default charset as 32 lowercase hex
 * characters, plus a 16-character form taken from the middle of that string.
 */
package com.renrirel.dorrerio.util;

import java.security.MessageDigest;

public class MD5Util {
    public final static String MD5(String s) {
        char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};       
        try {
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j*2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte widens with its sign, but masking after the shift keeps only the high
                // nibble: -85 is 0xFFFFFFAB, shifting gives 0x0FFFFFFA, and masking gives 0xA, so
                // 'a'; the low nibble 0xB then gives 'b'.
                str[k++] = hexDigits[(byte0 >>> 4)& 0xf];
                str[k++] = hexDigits[byte0& 0xf];
            }
            return new String(str);
        }catch (Exception e){
            // Any failure, including a null input, makes the method return null.
            e.printStackTrace();
            return null;
        }
    }

    public final static String MD5_16(String s){
        // Takes characters 8 to 23 of the 32, the middle 16 hex digits, which are digest bytes 4
        // to 11.
        return MD5(s).substring(8, 24);
    }
}
