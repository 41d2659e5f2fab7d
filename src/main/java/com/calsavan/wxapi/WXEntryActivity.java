/*
 * Entry point the WeChat SDK opens with its results. Each intent, whether at creation or on reuse,
 * goes to Constants.wxApi.handleIntent, which calls back onResp. onResp turns the error code, plus
 * the code and state for a login, into a JavaScript event through the static myContext, then
 * closes the activity.
 */
package com.calsavan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.calsavan.common.Constants;
import com.calsavan.common.EventEmitter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers login and share requests here (pay requests in WXPayEntryActivity) and the
 * answer goes on to JavaScript.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static ReactApplicationContext myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no share or login has set Constants.wxApi in this process, one is created here so
        // that handleIntent has an object to call.
        if (Constants.wxApi == null) {
            Constants.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        Constants.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest WeChat intent.
        setIntent(intent);
        Constants.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", resp.errCode);
        // A login reply carries the auth code and state; every other reply type is reported as
        // EventWechatShare.
        if (resp instanceof SendAuth.Resp) {
            map.putString("authCode", ((SendAuth.Resp) resp).code);
            map.putString("state", ((SendAuth.Resp) resp).state);
            EventEmitter.sendEvent(myContext, "EventWechatLogin", map);
        } else {
            EventEmitter.sendEvent(myContext, "EventWechatShare", map);
        }
        finish();
    }
}
