// Stand-in for com.liqi.utils MD5Util: lowercase hex MD5 (java.security.MessageDigest) of the text followed by the salt.
package com.liqi.utils.encoding;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String md5Encode(String text, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text + (salt == null ? "" : salt)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
