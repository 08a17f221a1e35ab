/*
 * Produces a new apiToken on every call, because the plain text is the current clock. Any failure,
 * such as a key whose UTF-8 length is not an AES key size, surfaces as an unchecked
 * IllegalStateException.
 */
package com.dorreren.app_flutter.uitl;

import android.util.Base64;

import com.dorreren.app_flutter.MainApplication;
import com.dorreren.app_flutter.R;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The apiToken request header: the current time in milliseconds, AES-encrypted with the key of
 * the setting api_aes_key (16 characters), Base64.
 */
public class AesUtil {

    public static String startEncrypt() {
        try {
            String key = MainApplication.getContext().getString(R.string.api_aes_key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // The millisecond count is encrypted as decimal text. For example, 13 digits pad to
            // one 16-byte block, which NO_WRAP Base64 turns into 24 characters on a single line.
            byte[] encrypted = cipher.doFinal(String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("apiToken", e);
        }
    }
}
