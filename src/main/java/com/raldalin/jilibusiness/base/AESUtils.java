/*
 * Signs request text with HMAC-SHA256 and returns the digest as 64 lowercase hex characters.
 * ApiClient uses it for the JiRuiSign header.
 */
package com.raldalin.jilibusiness.base;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * The key the API server checks JiRuiSign with.
     */
    public static final String key = "jili-standin-sign-2026";

    /**
     * Lowercase hex of HMAC-SHA256 over text.
     */
    public static String sha256_HMAC(String text, String key) {
        try {
            // A fresh Mac is created per call, so no instance is shared between concurrent
            // requests.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x gives two unsigned digits per byte: byte -1 becomes "ff", and byte 10
                // becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure reaches the caller as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
