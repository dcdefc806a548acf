package com.brisatix.android.utils;

/**
 * 版本号比较
 */
public class VersionUtils {

    /**
     * Compares dotted versions part by part as numbers: -1 when version1 is older, 0 when equal,
     * 1 when newer. "2.5.4" vs "2.10.0" gives -1; missing parts count as 0, so "2.5" equals
     * "2.5.0". A null or unreadable part counts as 0 too.
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int n1 = i < parts1.length ? toInt(parts1[i]) : 0;
            int n2 = i < parts2.length ? toInt(parts2[i]) : 0;
            if (n1 != n2) {
                return n1 < n2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
