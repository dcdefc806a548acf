/*
 * Runs a screen for withdrawing a balance to an Alipay account. On creation it fills the payee and
 * a masked phone number from the intent extras and the cached user JSON, then wires three buttons:
 * back, send SMS code, and withdraw. Both network calls are Volley POST requests added to the
 * shared SingleRequestQueue, with headers built by VolleyHelper. While a transfer is pending, the
 * withdraw button does nothing and a wait dialog shows. An error restores the button, and success
 * closes the screen.
 */
package com.brisatix.android.view.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.brisatix.android.R
import com.brisatix.android.api.API
import com.brisatix.android.bean.UserInformationBean
import com.brisatix.android.custom.WaitDialog
import com.brisatix.android.utils.ErrorUtils
import com.brisatix.android.utils.SPCacheUtils
import com.brisatix.android.utils.SingleRequestQueue
import com.brisatix.android.utils.ToastUtils
import com.brisatix.android.utils.VolleyHelper
import com.google.gson.Gson
import java.math.RoundingMode

class TradeWithdrawalsActivity : AppCompatActivity() {

    /**
     * Set from the "token" extra in getData, or empty when that extra is absent.
     */
    var token: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_withdrawals)
        // getData fills the payee and phone views from the intent and cache before initListener
        // attaches the click handlers.
        getData()
        initListener()
    }

    private fun initListener() {
        this.findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        this.findViewById<TextView>(R.id.tv_withdrawals).setOnClickListener {
            toWithdrawals()
        }

        this.findViewById<TextView>(R.id.tv_send_verification_code).setOnClickListener {
            sendVerificationCode()
        }
    }

    private fun sendVerificationCode() {
        val requestInstance =
            object : StringRequest(Method.POST, API.Account_Balances_Transfer_Account_Validate, Response.Listener {
                ToastUtils.showToast(this@TradeWithdrawalsActivity, "短信已发送")
            }, Response.ErrorListener {
                var errorMessage = ErrorUtils.getErrorMessage(it)
                ToastUtils.showToast(this@TradeWithdrawalsActivity, errorMessage)
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    // Volley calls this for each request, so headers are built fresh from
                    // VolleyHelper at send time.
                    return VolleyHelper.getHeaders(this@TradeWithdrawalsActivity)
                }
            }
        SingleRequestQueue.getRequestQueue(this).add(requestInstance)
    }

    fun toWithdrawals() {
        // Ignore further taps while the request is running
        this.findViewById<TextView>(R.id.tv_withdrawals).setOnClickListener {
        }
        val waitDialog = WaitDialog(this)
        waitDialog.show()
        val requestInstance =
            object : StringRequest(Method.POST, API.Account_Balances_Alipay_Trade_Transfer, Response.Listener {
                // The dialog is dismissed before finish so that it is not left attached to a
                // closing activity.
                waitDialog.dismiss()
                ToastUtils.showToast(this@TradeWithdrawalsActivity, "提现成功")
                finish()
            }, Response.ErrorListener {
                waitDialog.dismiss()
                var errorMessage = ErrorUtils.getErrorMessage(it)
                ToastUtils.showToast(this@TradeWithdrawalsActivity, errorMessage)
                // Only the error path reattaches the real handler so the user can retry. On
                // success the activity finishes, so the button stays inert.
                this@TradeWithdrawalsActivity.findViewById<TextView>(R.id.tv_withdrawals).setOnClickListener {
                    toWithdrawals()
                }
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    return VolleyHelper.getHeaders(this@TradeWithdrawalsActivity)
                }

                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    // Volley calls this when it builds the request body, so both EditTexts are
                    // read at send time rather than when the button was tapped.
                    val params = HashMap<String, String>()
                    val et_can_withdrawals_count =
                        this@TradeWithdrawalsActivity.findViewById<EditText>(R.id.et_can_withdrawals_count)
                    // The field must hold a plain decimal number; empty or non-numeric text makes
                    // toBigDecimal throw NumberFormatException.
                    val count = et_can_withdrawals_count.text.toString().toBigDecimal()
                    // The amount is scaled by 100, rounded to whole cents and sent with one decimal
                    // place, so "12.5" becomes "1250.0".
                    params["transfer_amount"] =
                        count.movePointRight(2).setScale(0, RoundingMode.HALF_UP).setScale(1).toPlainString()
                    val et_verification_code =
                        this@TradeWithdrawalsActivity.findViewById<EditText>(R.id.et_verification_code)
                    params["sms_verification_code"] = et_verification_code.text.toString()
                    return params
                }
            }
        SingleRequestQueue.getRequestQueue(this).add(requestInstance)
    }

    private fun getData() {
        var alipayNickName = intent.getStringExtra("alipay_nick_name")
        var alipayPayeeAccount = intent.getStringExtra("alipay_payee_account")
        // The nickname takes priority over the payee account. If both extras are missing, the view
        // keeps its layout text.
        if (alipayNickName != null) {
            this@TradeWithdrawalsActivity.findViewById<TextView>(R.id.tv_user_alipay_card).setText(alipayNickName)
        } else if (alipayPayeeAccount != null) {
            this@TradeWithdrawalsActivity.findViewById<TextView>(R.id.tv_user_alipay_card).setText(alipayPayeeAccount)
        }
        token = intent.getStringExtra("token") ?: ""
        val userInformation = SPCacheUtils.getString(this, "UserInformation", "")
        val userInformationBean = Gson().fromJson(userInformation, UserInformationBean::class.java)
        // Masking keeps characters 4–6 and 11–14 and needs at least 15 characters. For example,
        // "ABCD1234567EFGH" would become "123****EFGH".
        var phoneNumber = userInformationBean.user.phone_number
        try {
            phoneNumber = "${phoneNumber.substring(4, 7)}****${phoneNumber.substring(11, 15)}"
        } catch (e: Exception) {
            // Keep the number unmasked if it is too short
        }
        val tvPhoneNumber = this@TradeWithdrawalsActivity.findViewById<TextView>(R.id.tv_user_phone)
        // The masked, or unmasked, number is shown inside the prompt text next to the send-code
        // button.
        tvPhoneNumber.text = "发送至${phoneNumber}的验证码"
    }
}
