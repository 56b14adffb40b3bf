/*
 * crypt is the single entry point for both directions: mode picks the branch, and text encrypted
 * by one call can only be read back by a call with the same key text.
 */
package com.pellatro.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密。密钥取 key 的 SHA-256 前 16 字节；密文为 Base64 文本，前 16 字节是随机 IV。
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * @param data 明文（ENCRYPT_MODE）或 crypt 加密得到的密文（DECRYPT_MODE）
     * @param key  密钥文本
     * @param mode Cipher.ENCRYPT_MODE 或 Cipher.DECRYPT_MODE
     */
    public static String crypt(String data, String key, int mode) {
        try {
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[16];
                // A new IV on each call means encrypting the same text twice gives different
                // output.
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
                byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
                // Example: a 5-byte plaintext pads to 16 encrypted bytes, so out holds 32 bytes
                // and the Base64 text is 44 characters.
                byte[] out = new byte[iv.length + encrypted.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            }
            // Without this check, decoding gives zero bytes, and building the IV from bytes 0 to
            // 16 would throw.
            if (data.length() == 0) {
                // 没有密文（未保存过）即没有明文
                return "";
            }
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as bad Base64, input that is too short or a padding error,
            // surfaces as an unchecked IllegalStateException that carries the mode.
            throw new IllegalStateException("crypt failed, mode=" + mode, e);
        }
    }
}
