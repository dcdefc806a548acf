/*
 * Handles a payment result that arrives as the query string of the launching Intent's data URI. It
 * reads errCode and errStr, maps the code to text, and shows a toast chosen by the code. Only code
 * "0000" also posts a sticky "PaySuccess" event on the default EventBus. When a URI is present the
 * activity finishes with no transition; without one it shows a toast and stays open.
 */
package com.brisatix.android.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AliCallbackActivity extends AppCompatActivity {

    /**
     * Maps each payment result code to its descriptive text, filled through an anonymous HashMap
     * subclass's instance initializer, and is read only by getResultMsg.
     */
    private Map<String, String> resultCodeMap = new HashMap<String, String>(){
        {
            put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果");
            put("1000", "用户取消支付");
            put("1001", "参数错误");
            put("1002", "网络连接错误");
            put("1003", "支付客户端未安装");
            put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
            put("2002", "订单号重复");
            put("2003", "订单支付失败");
            put("9999", "其他支付错误");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_callback);
        initData();
    }


    protected void initData() {
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("errCode", uri.getQueryParameter("errCode"));
            jsonObject.addProperty("errStr", uri.getQueryParameter("errStr"));
            // The msg property falls back to the raw code when the code has no entry, so "1234"
            // yields "1234".
            jsonObject.addProperty("msg", getResultMsg(uri.getQueryParameter("errCode")));
            new Gson().toJson(jsonObject);
            // Each listed code shows its own toast; a code outside the list matches no case, so
            // the activity finishes without a toast.
            switch (uri.getQueryParameter("errCode")) {
                case "0000":
                    // Posting it sticky means a subscriber that registers after this screen closes
                    // still receives the success event.
                    EventBus.getDefault().postSticky("PaySuccess");
                    ToastUtils.showToast(this, "支付成功");
                    break;
                case "1000":
                    ToastUtils.showToast(this, "用户取消支付");
                    break;
                case "1001":
                    ToastUtils.showToast(this, "参数错误");
                    break;
                case "1002":
                    ToastUtils.showToast(this, "网络连接错误");
                    break;
                case "1003":
                    ToastUtils.showToast(this, "支付客户端未安装");
                    break;
                case "2001":
                    ToastUtils.showToast(this, "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
                    break;
                case "2002":
                    ToastUtils.showToast(this, "订单号重复");
                    break;
                case "2003":
                    ToastUtils.showToast(this, "订单支付失败");
                    break;
                case "9999":
                    ToastUtils.showToast(this, "其他支付错误");
                    break;
            }
            finish();
            // Zero for both animation ids means no visible exit transition when the callback
            // screen closes.
            overridePendingTransition(0, 0);
        }else {
            ToastUtils.showToast(this, "支付结果为空");
        }
    }

    /**
     * Returns the mapped text, or resultCode itself when the map has no entry or an empty one.
     */
    private String getResultMsg(String resultCode){
        String msg = resultCodeMap.get(resultCode);
        return !TextUtils.isEmpty(msg) ? msg : resultCode;
    }
}
