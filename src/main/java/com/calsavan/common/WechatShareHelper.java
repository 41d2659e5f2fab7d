/*
 * Sends an image to WeChat through the open SDK. shareImage replaces the shared Constants.wxApi,
 * loads the bitmap from the web or a file, adds a 150 by 150 thumbnail and picks the scene. It
 * then tells JavaScript a share has begun before sending the request. WeChat's reply reaches
 * WXEntryActivity, which reuses Constants.wxApi.
 */
package com.calsavan.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.ReactApplicationContext;
import com.calsavan.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class WechatShareHelper {

    /**
     * Shares imageUrl (an http(s) URL, or a local path with or without file://) as an image, the
     * way LiuyaRNModule.wechatShareWebpage shares a page.
     */
    public static void shareImage(Activity activity, HashMap<String, Object> shareData, ReactApplicationContext reactContext) throws IOException {
        Constants.wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        Constants.wxApi.registerApp("YOUR_WECHAT_APP_ID");

        String imageUrl = String.valueOf(shareData.get("imageUrl"));
        Bitmap bitmap;
        if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            // A blocking download on the calling thread; any IOException goes to the caller.
            InputStream in = new URL(imageUrl).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } else {
            bitmap = BitmapFactory.decodeFile(imageUrl.replace("file://", ""));
        }

        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = BitmapUtils.toJpegBytes(thumbBmp, true);

        // The scene is compared in its String.valueOf form: a Double 1.0, the form a JavaScript 1
        // takes, selects the timeline and 2.0 selects favourites. Any other value, including a
        // missing one ("null"), keeps the chat session.
        String targetScene = String.valueOf(shareData.get("scene"));
        int scene = SendMessageToWX.Req.WXSceneSession;
        if (targetScene.equals("1.0")) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (targetScene.equals("2.0")) {
            scene = SendMessageToWX.Req.WXSceneFavorite;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // Sent before sendReq, so JavaScript hears of the start before any reply event from
        // WXEntryActivity.
        EventEmitter.sendStringEvent(reactContext, "EventWechatShareBegin", " ");
        Constants.wxApi.sendReq(req);
    }

    public static Bitmap getDefaultThumbnail(Activity activity) {
        return BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
    }
}
