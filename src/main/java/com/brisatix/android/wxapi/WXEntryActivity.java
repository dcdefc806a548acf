/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent pass the incoming intent to the
 * IWXAPI, which calls onReq or onResp on this activity. A successful share posts a sticky
 * "share_success" string on EventBus. A successful auth posts a WechatLoginEventBusTitle carrying
 * the auth code. A show-message request opens MainActivity with a product id taken from the
 * message, and every path through both callbacks finishes the activity.
 */
package com.brisatix.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brisatix.android.R;
import com.brisatix.android.bean.WechatLoginEventBusTitle;
import com.brisatix.android.view.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        // An exception from handleIntent is printed and swallowed, so onCreate still completes.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent; api was created in onCreate before
        // any new intent can arrive.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Show-message requests are handled; any other request type just closes the screen.
        if (req instanceof ShowMessageFromWX.Req) {
            goToShowMsg((ShowMessageFromWX.Req) req);
        } else {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
        }

        // The three error codes and the default all finish with the same transition; only ERR_OK
        // branches on the response type.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                finish();
                overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {

                    // A sticky post is kept by EventBus, so a subscriber that registers after this
                    // activity closes still receives it.
                    EventBus.getDefault().postSticky("share_success");
                    finish();
                    overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);

                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

                    SendAuth.Resp authResp = ((SendAuth.Resp) resp);
                    WechatLoginEventBusTitle bus = new WechatLoginEventBusTitle();
                    bus.setCode(authResp.code);//存入
                    EventBus.getDefault().postSticky(bus);
                    finish();
                    overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
                } else {
                    finish();
                    overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
                }
                break;
            default:
                finish();
                overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
                break;
        }
    }

    private void goToGetMsg() {

    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        String extInfo = obj.extInfo;

        // Takes everything after the first "=": "id=123" gives "123". With no "=", indexOf returns
        // -1, so the substring starts at 0 and the whole string is used.
        String pro_id = extInfo.substring(extInfo.indexOf("=")+1,extInfo.length());

        // The parsed id is passed to MainActivity in the "product_id" extra.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("product_id",pro_id);
        startActivity(intent);
        finish();
    }
}
