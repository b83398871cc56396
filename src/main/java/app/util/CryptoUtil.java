/*
 * Computes an MD5 text digest.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CryptoUtil {
    /**
     * MD5 of the UTF-8 text, as 32 lowercase hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255, so -1 prints as ff; %02x pads 10 to 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // A null text throws inside the try, so it ends here as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
