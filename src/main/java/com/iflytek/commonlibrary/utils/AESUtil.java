/*
 * Encrypts a UTF-8 string with AES and returns the ciphertext Base64-encoded on one line. Any
 * exception, including a null content or key, is printed and yields "".
 */
package com.iflytek.commonlibrary.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 */
public class AESUtil {

    /**
     * AES/ECB/PKCS5Padding加密后Base64编码；密钥不是16/24/32字节时取其MD5作密钥
     */
    public static String aesEncrypt(String content, String key) {
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            // A key of 16, 24 or 32 UTF-8 bytes is used as is. Any other length, for example a
            // 10-byte key, is replaced by its 16-byte MD5 digest, which gives AES-128.
            if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
                keyBytes = MessageDigest.getInstance("MD5").digest(keyBytes);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
