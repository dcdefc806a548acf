package com.brisatix.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding as JavaScript does it.
 */
public class EncodingUtil {

    /**
     * Same result as JavaScript's encodeURIComponent: UTF-8 percent-encoding that keeps
     * A-Z a-z 0-9 - _ . ! ~ * ' ( ) and writes a space as %20, e.g. "a b&c" gives "a%20b%26c".
     */
    public static String encodeURIComponent(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
