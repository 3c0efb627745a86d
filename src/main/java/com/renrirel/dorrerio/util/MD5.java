/*
 * Returns the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes, 32 characters long; null
 * or empty input, or any exception, returns the input unchanged.
 */
package com.renrirel.dorrerio.util;

import java.security.MessageDigest;

public class MD5 {

	public static String Md5(String plainText) {
		String result = plainText;
		if(plainText!=null && !(plainText.equals("")))
		{
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				char[] hex = new char[]{'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
				byte[] digest = messageDigest.digest(plainText.getBytes("UTF8") );
				StringBuffer sb = new StringBuffer();
				for (int i = 0 ; i < digest.length; i++) {
					// Masking with 0xFF turns the byte into a value from 0 to 255 before splitting
					// it: byte -85 becomes 171, which gives hex[10] 'a' and then hex[11] 'b'.
					sb.append(hex[(digest[i] & 0xFF) / 16]);
					sb.append(hex[(digest[i] & 0xFF) % 16]);
				}
				result = sb.toString();
			} catch (Exception ex){}
		}
		return result;
	}

}
