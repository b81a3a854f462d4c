package com.dalrovio.mdm.Utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with a zero IV, the UTF-8 bytes of the key string as the AES key (32 characters give
 * AES-256) and URL-safe Base64 text without padding or wraps (Util.encodeBase64 / decodeBase64).
 */
public class CryptoHelper {

    /** Encrypts a value kept on the device; the key is the MD5 hex of ANDROID_ID. */
    public static String encrypt(String data, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return encryptAes(data, key);
    }

    public static String decrypt(String data, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return decryptAes(data, key);
    }

    /** The AES half of the server wire format; the session key travels RSA-encrypted in front of it. */
    public static String encryptAes(String data, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return Util.encodeBase64(newCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")));
    }

    public static String decryptAes(String data, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return new String(newCipher(Cipher.DECRYPT_MODE, key).doFinal(Util.decodeBase64(data.getBytes("UTF-8"))), "UTF-8");
    }

    private static Cipher newCipher(int mode, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        IvParameterSpec ivParams = new IvParameterSpec(new byte[16]);
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, skeySpec, ivParams);
        return cipher;
    }
}
