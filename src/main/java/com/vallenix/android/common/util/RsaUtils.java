/*
 * Encrypts a string's UTF-8 bytes with a fixed RSA public key and returns the ciphertext as
 * single-line Base64.
 */
package com.vallenix.android.common.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** 用服务器的公钥加密密码（RSA/ECB/PKCS1Padding，Base64 NO_WRAP） */
public class RsaUtils {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDT2ZYco7fXHOADIrB2laObx136ftenAi11J/Taq/iHRIk24MT5R6/jJyUBCs5UmGKlnnZ2931ouv/D5dG0XKXIU75EnnC3pO0bNHvN/HrQn/jOYJqIG62VlcjfJncdfEVyzyV+0SuXCmGvSqqG1S+qg4uMh6IqpR+84cV1kxahwwIDAQAB";

    /**
     * The key is parsed from its X.509 form on every call. With PKCS#1 padding the input may be at
     * most the key's byte length minus 11 bytes, and longer input makes doFinal throw. The padding
     * is random, so the same input gives different output each time.
     */
    public static String encrypt(String plain) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
