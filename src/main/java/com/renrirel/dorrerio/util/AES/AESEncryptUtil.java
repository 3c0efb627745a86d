package com.renrirel.dorrerio.util.AES;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding over UTF-8 text. The AES key is the 16-byte MD5 digest of the key text, and
 * the cipher text travels as standard Base64 without line breaks. Only java.* and javax.* are used,
 * so plain JVM code (the server side) can call it as well.
 */
public class AESEncryptUtil {
    /**
     * ECB has no IV: the same text under the same key always gives the same cipher text.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Returns "" when encryption fails.
     */
    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A null text or key throws inside the try, so encrypt returns "" for it too.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            // PKCS5 always pads: 5 bytes of text give one 16-byte block, 16 bytes give two; 16
            // bytes of output are 24 Base64 characters.
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "" for null, non-Base64 text, a wrong key or bad padding; never null.
     */
    public static String decrypt(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            // trim drops surrounding whitespace only; Base64 with line breaks inside fails to
            // decode and yields "".
            byte[] out = cipher.doFinal(Base64.getDecoder().decode(base64.trim()));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        // MD5 gives 16 bytes, so the key is always AES-128 whatever the length of the key text.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
