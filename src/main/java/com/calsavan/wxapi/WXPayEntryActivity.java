package com.calsavan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.calsavan.common.Constants;
import com.calsavan.common.EventEmitter;
import com.calsavan.common.SharedPrefsUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers pay requests here. A result came, so MainActivity.onResume must not report a
 * cancel: cancel_pay goes back to "0".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static ReactApplicationContext myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Constants.wxApi == null) {
            Constants.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        Constants.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Constants.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        SharedPrefsUtil.putPrefToFile(this, "cancel_pay", "0", "cancel_pay");
        WritableMap map = Arguments.createMap();
        map.putInt("code", resp.errCode);
        EventEmitter.sendEvent(myContext, "EventWechatPay", map);
        finish();
    }
}
