package com.calsavan.wxapi;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.calsavan.common.EventEmitter;
import com.calsavan.common.SharedPrefsUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat answers pay requests here. A result came, so MainActivity.onResume must not report a
 * cancel: cancel_pay goes back to "0".
 */
public class WXPayEntryActivity extends WXEntryActivity {
    public static ReactApplicationContext myContext;

    @Override
    public void onResp(BaseResp resp) {
        SharedPrefsUtil.putPrefToFile(this, "cancel_pay", "0", "cancel_pay");
        WritableMap map = Arguments.createMap();
        map.putInt("code", resp.errCode);
        EventEmitter.sendEvent(myContext, "EventWechatPay", map);
        finish();
    }
}
