/*
 * Computes MD5 digests as 32-character lowercase hex, either of a string's UTF-8 bytes or of a
 * file's contents. Both paths take a fresh MessageDigest from digest() and format the result with
 * toHex().
 */
package com.velrono.android.dynamic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制
 */
public class MD5 {

    public static String hexdigest(String str) {
        try {
            return toHex(digest().digest(str.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文件的MD5，文件不存在或读取失败时返回空字符串
     */
    public static String getMD5(File file) {
        // A null file, a missing path or a directory gives the empty string instead of an
        // exception. A read error below does the same.
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest md = digest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file is streamed in 8 KB chunks, so memory use stays fixed whatever the file
            // size.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * A new instance is made on each call because a MessageDigest keeps running state between
     * updates.
     */
    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf drops sign extension. Byte -1 gives nibbles 15 and 15, so "ff", and
            // byte 10 gives "0a", so every byte becomes exactly two characters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
