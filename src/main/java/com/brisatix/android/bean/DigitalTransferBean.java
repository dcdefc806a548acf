/*
 * Holds one message text that has no setter and is read only through getMessage.
 */
package com.brisatix.android.bean;

public class DigitalTransferBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
