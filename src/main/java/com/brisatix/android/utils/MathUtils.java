package com.brisatix.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Money and number formatting. Amounts arrive as integer cents (分); getMoney and getMoneyWithZero
 * turn them into yuan (元), the getMonet* methods format yuan, and the getMoney*Comma /
 * getMonetTake* methods do both in one step. "Monet" is the older spelling kept by callers; each
 * format exists once.
 */
public class MathUtils {

    /**
     * Cents to yuan without trailing zeros: 129900 gives 1299, 1250 gives 12.5, 1205 gives 12.05.
     */
    public static BigDecimal getMoney(long cents) {
        BigDecimal yuan = BigDecimal.valueOf(cents, 2).stripTrailingZeros();
        // stripTrailingZeros turns 1300 into 1.3E+3, so whole amounts go back to scale 0.
        if (yuan.scale() < 0) {
            yuan = yuan.setScale(0);
        }
        return yuan;
    }

    /**
     * Cents to yuan keeping both decimals: 129900 gives 1299.00, 1250 gives 12.50.
     */
    public static BigDecimal getMoneyWithZero(long cents) {
        return BigDecimal.valueOf(cents, 2);
    }

    /**
     * Yuan with thousands separators and at most two decimals, no trailing zeros:
     * 1299 gives "1,299", 12345.5 gives "12,345.5".
     */
    public static String getMonetWithComma(BigDecimal yuan) {
        return decimalFormat("#,##0.##").format(yuan);
    }

    /**
     * The same for yuan written as text, e.g. "1299.5" gives "1,299.5".
     */
    public static String getMonetWithComma(String yuan) {
        return getMonetWithComma(new BigDecimal(yuan));
    }

    /**
     * Yuan as plain text, digits and decimals as given: getMoneyWithZero(1250) gives "12.50".
     */
    public static String getMonetNoComma(BigDecimal yuan) {
        return yuan.toPlainString();
    }

    /**
     * Cents to comma-formatted yuan: 123456789 gives "1,234,567.89", 129900 gives "1,299".
     */
    public static String getMoneyWithComma(long cents) {
        return getMonetWithComma(getMoney(cents));
    }

    /**
     * Same as getMoneyWithComma.
     */
    public static String getMonetTakeWithComma(long cents) {
        return getMoneyWithComma(cents);
    }

    /**
     * Cents to yuan with both decimals, no separators: 8000 gives "80.00".
     */
    public static String getTrueMoney(long cents) {
        return getMonetNoComma(getMoneyWithZero(cents));
    }

    /**
     * Cents to whole yuan, rounded half up, with thousands separators: 129950 gives "1,300".
     */
    public static String getRoundInt(long cents) {
        return decimalFormat("#,##0").format(getMoneyWithZero(cents).setScale(0, RoundingMode.HALF_UP));
    }

    /**
     * Cents to whole yuan, rounded half up, without separators: 129950 gives "1300".
     */
    public static String getRoundIntNoComma(long cents) {
        return getMoneyWithZero(cents).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A double worth such as 3.0 as a whole number, rounded half up: 3.0 gives 3.
     */
    public static int getMoneyFromDouble(double value) {
        return BigDecimal.valueOf(value).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /**
     * A coordinate of the mall feed, given as a number or as text ("120", "120.6"), rounded to
     * whole pixels. A missing or unreadable value gives 0.
     */
    public static int getMallInt(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return new BigDecimal(String.valueOf(value).trim()).setScale(0, RoundingMode.HALF_UP).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A count for display: below 10000 as is, from 10000 in 万 with one decimal, rounded down:
     * 9999 gives "9999", 12345 gives "1.2万".
     */
    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return BigDecimal.valueOf(count).divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN).toPlainString() + "万";
    }

    /**
     * True when the text is a whole number that fits an int, so Integer.parseInt accepts it:
     * "1200" and "-5" are numbers, "", "12.5", "包邮" and null are not.
     */
    public static boolean isNumber(String text) {
        if (text == null) {
            return false;
        }
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Always "," for thousands and "." for decimals, whatever the device language.
     */
    private static DecimalFormat decimalFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
    }
}
