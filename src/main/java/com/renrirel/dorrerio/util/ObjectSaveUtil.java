/*
 * Stores Java-serialized objects in SharedPreferences as uppercase hex strings and reads them
 * back. saveObject serializes through ObjectOutputStream, hex-encodes the bytes with
 * bytesToHexString and writes the string under the key. readObject reverses this with
 * StringToBytes and ObjectInputStream, so both sides must use the same key and the stored class
 * must still deserialize. IO and class-lookup errors are printed and swallowed, which leaves null
 * on read or nothing written on save.
 */
package com.renrirel.dorrerio.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 将一个对象序列化保存至sp,或者从sp里读取一个序列化后的对象
 */
class ObjectSaveUtil {

    /**
     * Returns null when the key is absent, when it holds an empty string, or when deserialization
     * throws.
     */
    static Object readObject(SharedPreferences sp, String key) {
        try {
            if (sp.contains(key)) {
                Object o = null;
                String objectVal = sp.getString(key, "");
                if(TextUtils.isEmpty(objectVal)){
                    return null;
                }
                byte[] buffer = StringToBytes(objectVal);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                o = objectInputStream.readObject();
                return o;
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 序列化对象保存至sp。
     */
    static void saveObject(SharedPreferences sp, String key, Object object) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            //先将序列化结果写到byte缓存中，其实就分配一个内存空间
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            //将对象序列化写入byte缓存
            os.writeObject(object);
            editor.putString(key,bytesToHexString(bos.toByteArray()));
            // apply updates the in-memory map at once and writes to disk asynchronously, so a
            // later readObject on the same SharedPreferences already sees the value.
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            // Masking with 0xFF turns negative bytes positive, so -1 becomes 255 and encodes as
            // "FF"; a single-digit result such as "a" for 10 gets a leading 0 and becomes "0A".
            String temp = Integer.toHexString(b & 0xFF);
            if (temp.length() < 2) {
                sb.append(0);
            }
            sb.append(temp.toUpperCase());
        }
        return sb.toString();
    }

    private static byte[] StringToBytes(String hexString1) {
        String hexString = hexString1.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;  // 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); ////两位16进制数中的第一位(高位*16)
            int int_ch1;
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16;   //// 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16; //// A 的Ascll - 55
            else
                return null;
            // The loop consumes two characters per byte and i is advanced here to the low digit,
            // so i / 2 after the increment is the byte index, e.g. characters 2 and 3 fill byte 1.
            i++;
            char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = (hex_char2 - 48); //// 0 的Ascll - 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55; //// A 的Ascll - 55
            else
                return null;
            int_ch = int_ch1 + int_ch2;
            retData[i / 2] = (byte) int_ch;//将转化后的数放入Byte里
        }
        return retData;
    }
}
