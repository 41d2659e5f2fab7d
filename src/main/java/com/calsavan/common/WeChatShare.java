/*
 * Sends a remote file to a WeChat chat. shareFileToWeChat registers the app, then downloads and
 * saves the file through DownloadUtils. In the download callback it builds a file message with a
 * title and a 150×150 thumbnail picked by extension, and sends it via Constants.wxApi. Nothing is
 * reported back once the download starts, so failures end silently or as a printed stack trace.
 */
package com.calsavan.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WeChatShare {

    /**
     * 向微信注册应用
     * @param activity
     */
    public static void registerWeChat(Activity activity) {
        // Each call creates a new API object and overwrites the shared Constants.wxApi, which the
        // download callback later uses to send.
        Constants.wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        Constants.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 分享文件
     * @param options
     * @param activity
     */
    public static void shareFileToWeChat(ReadableMap options, final Activity activity) {
        if (activity == null) return;
        final HashMap<String, Object> params = ImModule.readableMapToHashMap(options);
        registerWeChat(activity);
        //直接分享文件
        String fileUrl = (String) params.get("fileUrl");
        // Only a missing or empty fileUrl throws, and it does so on the caller's thread before any
        // download starts; a null activity returns quietly.
        if (TextUtils.isEmpty(fileUrl)) throw new JSApplicationIllegalArgumentException("分享文件失败: not fount file url");
        DownloadUtils.enqueueDownload(fileUrl, new Callback() {
            // A failed download is ignored, so the share never happens and the caller is not told.
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 保存文件
                Map<String, Object> result = DownloadUtils.saveResponseBody(response, fileUrl);
                // Sharing needs both the saved local path and the file extension. Without them
                // (文件保存本地失败) nothing is shared: this runs on OkHttp's thread, where a throw
                // would crash the app.
                if (TextUtils.isEmpty((String) result.get("path")) || !result.containsKey("type")) return;
                String path = String.valueOf(result.get("path"));
                String type = String.valueOf(result.get("type"));
                WXFileObject fileObj = new WXFileObject();
                fileObj.filePath = path;
                WXMediaMessage msg = new WXMediaMessage(fileObj);
                String title = (String) params.get("title");
                // The extension is removed wherever it appears and then appended once.
                // "report.pdf" and "report" both become "report.pdf"; an empty or missing title
                // becomes "文件分享" plus the extension.
                msg.title = (TextUtils.isEmpty(title) ? "文件分享" : title).replace(type, "") + type;
                try {
                    // The generic thumbnail is used unless the extension, which includes its
                    // leading dot, is one of the office or PDF types below. Matching is
                    // case-sensitive, so ".PDF" keeps the generic thumbnail.
                    String thumbImageUrl = Constants.fileServer + "/Fj5OLI7SfitCNYFYckBmF-Mlv5Qs";
                    if (type.equals(".doc") || type.equals(".docx")) {
                        thumbImageUrl = Constants.fileServer + "/Fsddva-Jq0IvF7WTF_mnUsg3KQqp";
                    } else if (type.equals(".xls") || type.equals(".xlsx")) {
                        thumbImageUrl = Constants.fileServer + "/FlqLIyg2EMhKwRmYUAfYJt0PsAEP";
                    } else if (type.equals(".ppt") || type.equals(".pptx")) {
                        thumbImageUrl = Constants.fileServer + "/FqBG1b2azFLLD-zFjyx5FWry2XEw";
                    } else if (type.equals(".pdf")) {
                        thumbImageUrl = Constants.fileServer + "/FkPlVI06iPGvMg6PU-tYv-tuetNN";
                    }
                    // The thumbnail is fetched with a blocking stream inside the download
                    // callback, so the send waits on a second network request.
                    InputStream thumbStream = new URL(thumbImageUrl).openStream();
                    Bitmap bmp = BitmapFactory.decodeStream(thumbStream);
                    thumbStream.close();
                    // The bitmap is scaled to exactly 150×150 with filtering, ignoring aspect
                    // ratio; the full-size bitmap is recycled once the scaled copy exists.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    msg.thumbData = BitmapUtils.toJpegBytes(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the transaction id for this
                    // request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    Constants.wxApi.sendReq(req);
                } catch (IOException error) {
                    error.printStackTrace();
                }
            }
        });
    }
}
