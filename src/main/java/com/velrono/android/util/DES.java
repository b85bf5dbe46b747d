/*
 * Encrypts a UTF-8 string with single DES and returns the ciphertext as Base64; any failure is
 * thrown to the caller.
 */
package com.velrono.android.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（ECB，PKCS5填充），密钥取key的前8个字节，结果为Base64
 */
public class DES {

    public static String encode(String key, String data) throws Exception {
        // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when the UTF-8 key
        // is shorter than 8 bytes.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // Padding rounds up to 8-byte blocks. Five bytes of data give 8 ciphertext bytes (12
        // Base64 characters), while 8 bytes give 16 (24 characters). NO_WRAP keeps the result on
        // one line.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
