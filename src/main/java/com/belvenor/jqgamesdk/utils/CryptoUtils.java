/*
 * Encrypts a UTF-8 string with DES under a string key and returns single-line Base64; cipher and
 * key errors propagate to the caller.
 */
package com.belvenor.jqgamesdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    // DES/ECB/PKCS5Padding 加密，key 为 8 个字符，结果为 Base64 文本
    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // The key bytes are its UTF-8 encoding, so a non-ASCII character takes more than one of
        // the eight bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DES"));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
