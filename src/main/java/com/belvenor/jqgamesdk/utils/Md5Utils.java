package com.belvenor.jqgamesdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 utilities.
 */
public class Md5Utils {

    // Hex encoded digits
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Returns a hexadecimal md5 string of the given string.
     *
     * @param data The string
     * @return The md5 hex string
     */
    public static String md5Hex(String data) {
        return md5Hex(data.getBytes());
    }

    /**
     * Returns a hexadecimal md5 string of the given byte array.
     *
     * @param data Byte array
     * @return The md5 hex string
     */
    public static String md5Hex(byte[] data) {
        return toHex(md5Digest(data));
    }

    /**
     * Returns the Md5 digest of the data.
     *
     * @param data Byte array
     * @return Byte array of the md5
     */
    public static byte[] md5Digest(byte[] data) {
        return digest(data, "MD5");
    }

    /**
     * Returns the digest of the data in the given algorithm.
     *
     * @param data  Byte array
     * @param algorithm The given algorithm such as MD5
     * @return Byte array of the result
     */
    private static byte[] digest(byte[] data, String algorithm) {
        if (data == null || data.length <= 0) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(data);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a hex-encoded string of the byte array.
     *
     * @param data Byte array
     * @return The hex-encoded string
     */
    private static String toHex(byte[] data) {
        if (data == null) {
            return null;
        }
        int dataLength = data.length;
        if (dataLength <= 0) {
            return null;
        }
        char[] hex = new char[dataLength << 1];
        int i = 0;
        for (int j = 0; j < dataLength; ++j) {
            hex[i++] = HEX_DIGITS[(data[j] >>> 4) & 0xF];
            hex[i++] = HEX_DIGITS[data[j] & 0xF];
        }

        return new String(hex);
    }

}
