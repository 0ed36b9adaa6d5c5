/*
 * Handles WeChat SDK callbacks: each launch or new intent goes to the IWXAPI, which calls back
 * onReq or onResp. A successful login authorization posts its code on LiveBus under
 * "login_wechat_auth_code", and a denied authorization shows a toast. The activity finishes after
 * every response it handles.
 */
package com.dratavo.smarthomework.student.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.dratavo.a_common.app.config.ENV;
import cn.com.dratavo.a_common.app.event.LiveBus;
import cn.com.dratavo.a_common.app.util.ToastUtil;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The final true asks the SDK to check the app signature, and the app id comes from the
        // ENV configuration.
        api = WXAPIFactory.createWXAPI(this, ENV.INSTANCE.getWxAppId(), true);
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    //请求回调
    @Override
    public void onReq(BaseReq baseReq) {

    }

    //响应回调
    @Override
    public void onResp(BaseResp resp) {

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    LiveBus.get().postEvent("login_wechat_auth_code", code);
                } else if (resp instanceof SendMessageToWX.Resp) {

                }
                break;
            // Any other error code, such as a user cancel, gets no toast but still reaches finish
            // below.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.INSTANCE.show("微信请求失败","");

        }
        finish();
    }
}
