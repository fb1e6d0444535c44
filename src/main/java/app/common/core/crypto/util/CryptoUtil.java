package app.common.core.crypto.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of outgoing logs: AES/ECB/PKCS5Padding with the key's UTF-8 bytes (16 characters,
 * AES-128), Base64 without line breaks.
 */
public class CryptoUtil {

    public static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must be 16, 24 or 32 UTF-8 bytes; other lengths fail in init.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, a null argument included, becomes an unchecked IllegalStateException
            // with the cause kept.
            throw new IllegalStateException("encrypt failed", e);
        }
    }
}
