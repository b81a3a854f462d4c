package com.dalrovio.mdm.Utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    /**
     * The key must be Base64 DER SubjectPublicKeyInfo, with or without PEM markers. The output is
     * decoded as UTF-8.
     */
    public static String decryptRsa(byte[] encryptedBytes, String publicKey)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(stripPemHeaders(publicKey), Base64.DEFAULT));
        PublicKey key = keyFactory.generatePublic(keySpec);

        // PKCS#1 v1.5 with a public key. This must match the padding the other side used.
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(encryptedBytes), "utf-8");
    }

    /**
     * PKCS#1 v1.5 caps the input at modulus bytes minus 11. With a 2048-bit key that is 256 - 11 =
     * 245 UTF-8 bytes, which is about 81 Hangul syllables at 3 bytes each. Longer input fails in
     * doFinal.
     */
    public static byte[] encryptRsa(String plaintext, String publicKey) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(stripPemHeaders(publicKey), Base64.DEFAULT));
        PublicKey key = keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(plaintext.getBytes("utf-8"));
    }

    /**
     * Same as encryptRsa, but the key comes from the X.509 certificate, and the same 245-byte
     * limit applies for 2048-bit keys.
     */
    public static byte[] encryptWithCertificate(String plaintext, String certificate)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        X509Certificate x509Certificate = (X509Certificate) factory.generateCertificate(
                new ByteArrayInputStream(Base64.decode(stripPemHeaders(certificate),
                        Base64.DEFAULT)));
        PublicKey key = x509Certificate.getPublicKey();
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(plaintext.getBytes("utf-8"));
    }

    /**
     * Null or empty input is returned unchanged. Markers are removed only when followed by "\n",
     * so CRLF or a missing final newline leaves them in place.
     */
    private static String stripPemHeaders(String pem) {
        if (TextUtils.isEmpty(pem)) {
            return pem;
        }
        String from = "-----BEGIN CERTIFICATE-----\n";
        String to = "";
        String result = pem.replace(from, to);
        result = result.replace("-----END CERTIFICATE-----\n", to);
        result = result.replace("-----BEGIN PUBLIC KEY-----\n", to);
        result = result.replace("-----END PUBLIC KEY-----\n", to);
        return result;
    }
}
