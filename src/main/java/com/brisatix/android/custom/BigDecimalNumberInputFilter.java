/*
 * Validates the whole text the edit would produce, then returns null to keep the edit or "" to
 * drop the inserted characters.
 */
package com.brisatix.android.custom;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只能输入数字和一个小数点，小数位数不超过 decimals 位
 */
public class BigDecimalNumberInputFilter implements InputFilter {
    private int decimals;

    public BigDecimalNumberInputFilter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 替换后的完整文本
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Clearing the field is always allowed.
        if (result.isEmpty()) {
            return null;
        }
        int point = result.indexOf('.');
        // Rejects a leading point such as ".5" and a second point such as "1.2.".
        if (point == 0 || (point >= 0 && result.indexOf('.', point + 1) >= 0)) {
            return "";
        }
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c != '.' && (c < '0' || c > '9')) {
                return "";
            }
        }
        // With decimals = 2, "12.34" passes and "12.345" is dropped. With decimals = 0, "5." still
        // passes but "5.1" does not.
        if (point >= 0 && result.length() - point - 1 > decimals) {
            return "";
        }
        // 不允许 "00"、"01" 这样的整数部分
        int intLength = point >= 0 ? point : result.length();
        // "0" alone and "0.5" pass here because their intLength is 1.
        if (intLength > 1 && result.charAt(0) == '0') {
            return "";
        }
        return null;
    }
}
