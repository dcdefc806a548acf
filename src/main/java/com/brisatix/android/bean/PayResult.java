package com.brisatix.android.bean;

import android.text.TextUtils;

/**
 * The answer string of an Alipay PayTask.pay call, in the form
 * "resultStatus={9000};memo={...};result={...}". A key that is not present stays null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result={")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        int end = content.endsWith("}") ? content.length() - 1 : content.length();
        return content.substring(key.length() + 2, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
