package com.calsavan.modules;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.calsavan.common.DownloadUtils;
import com.calsavan.common.EventEmitter;
import com.calsavan.common.FileIO;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class NetworkEngineManagerModule extends ReactContextBaseJavaModule {

    /**
     * Static and overwritten by each constructor; the download and upload callbacks read it from
     * background threads to emit events.
     */
    private static ReactApplicationContext reactContext;
    private static final String TAG = "downloadFileLog";
    /**
     * Both storage permissions are requested together whenever write permission is found missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Request code passed with every permission request made by downloadFile and uploadFile.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    public NetworkEngineManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * The positive button opens this app's settings page through simpleSetting; the negative
     * button only dismisses the dialog.
     */
    public static void showDialog(final Context context) {//先弹出是否跳转到设置的对话框
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("友情提示");
        alertDialogBuilder.setMessage("您目前还没有给游戏 在手机上写数据的权限， 可能会导致游戏数据丢失， 建议开启该权限");
        alertDialogBuilder.setPositiveButton("去开启",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        simpleSetting(context);
                    }
                });

        alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.show();
        // This must come after show(), because it acts on the created dialog; it stops taps
        // outside the dialog from dismissing it.
        alertDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Opens this app's details page in system settings. NEW_TASK is set because the context may
     * not be an activity. Any failure falls back to the general settings screen.
     */
    public static void simpleSetting(Context context) {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The two branches cover every API level: details action with a package URI from
            // Gingerbread on, the legacy settings component on Froyo and below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Log.e("AppSettings", "APPLICATION_DETAILS_SETTINGS");
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("AppSettings", e.getLocalizedMessage());
            // If this fallback also throws, the exception leaves the method.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    @Override
    public @NonNull
    String getName() {
        return "NetworkEngineManager";
    }


    @ReactMethod
    public void downloadFile(final String url, ReadableMap header, final Promise promise) throws IOException {
        // Converts the JS header object into plain Java values; the cast relies on the bridge
        // passing a ReadableNativeMap.
        final HashMap<String, Object> headerMap = ((ReadableNativeMap) header).toHashMap();

        try{
            // With no current activity this throws, and the catch below turns that into the
            // "failed to open authorization screen" rejection.
            int permission =  ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The system prompt is shown, but this call still rejects immediately; JS must
                // call downloadFile again once the user has granted access.
                ActivityCompat.requestPermissions(
                        getCurrentActivity(),
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE // 自定义常量,任意整型
                );
                promise.reject("400", "下载失败");
                return;
            }
        }catch (Exception error){
            promise.reject("400", "打开授权界面失败", error);
            return;
        }

        // 如果包含 file://，直接优化为 copy
        if(url.contains("file://")){
            String fileExt = url.substring(url.lastIndexOf(".") + 1);
            String downloadBaseDir = Environment.getExternalStorageDirectory() + "/download/";
            String localFile = downloadBaseDir + System.currentTimeMillis() + "." + fileExt;
            // The scheme is stripped so copyFile receives a plain filesystem path.
            FileIO.copyFile(url.replace("file://", ""), localFile);

            WritableMap downloadResult = Arguments.createMap();
            downloadResult.putString("tempFilePath", localFile);
            promise.resolve(downloadResult);
            return;
        }

        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, Object> entry : headerMap.entrySet()) {
            headerBuilder.add(entry.getKey(), entry.getValue().toString());
        }

        Headers headers = headerBuilder.build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url)
                .headers(headers)
                .build();
        // The request runs asynchronously, so the promise is settled later from OkHttp's callback
        // thread, not from this method.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                promise.reject("400", "下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is treated as success. Any other code, including other 2xx
                // codes, closes the response to release the connection and rejects.
                if(response.code() == 200){
                    // The file extension comes from the Content-Type header. If no extension is
                    // known, the call rejects before any file is created.
                    String mimeExt = DownloadUtils.getExtensionForMime(response.headers().get("content-type"));
                    if(TextUtils.isEmpty(mimeExt)){
                        promise.reject("400", "未知的文件类型");
                        response.close();
                        return;
                    }

                    if (response.body() != null) {
                        byte[] buffer = new byte[2048];
                        // tmpTotalLength accumulates bytes written so far; totalLength is the body
                        // length the server declared.
                        long totalLength , tmpTotalLength = 0;
                        String docExt = DownloadUtils.getDocExtension(url, mimeExt);
                        // The target file name and location are derived by DownloadUtils from the
                        // URL and the chosen extension.
                        String docPath = DownloadUtils.buildDownloadPath(url, docExt);

                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            totalLength = response.body().contentLength();
                            File file = new File(docPath);
                            fos = new FileOutputStream(file);
                            int length;
                            while ((length = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, length);
                                tmpTotalLength += length;
                                // One event is sent per read chunk of up to 2048 bytes, with the
                                // percentage truncated to an int: after 1024 of 4096 bytes it
                                // emits 25.
                                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("downloadFileProgress", (int) (tmpTotalLength * 1.0f / totalLength * 100));
                            }
                            fos.flush();
                            WritableMap result = Arguments.createMap();
                            result.putString("tempFilePath", docPath);
                            // The promise resolves before the streams are closed in the finally
                            // block below.
                            promise.resolve(result);

                        } catch (Exception e) {
                            promise.reject("400", "下载失败");
                        } finally {
                            // Each stream is closed in its own try, so a failure closing the input
                            // still lets the output be closed.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                                promise.reject("400", "下载失败");
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                                promise.reject("400", "下载失败");
                            }
                        }
                    }
                }else{
                    response.close();
                    promise.reject("400", "下载失败");
                }
            }
        });
    }

    @ReactMethod
    public void uploadFile(final String token, ReadableMap header , final String localFile, final String params, ReadableMap options, final Promise promise){
        ((ReadableNativeMap) options).toHashMap();
        String contentType = "";
        final String filePath = localFile.replace("file://", "");
        Activity currentActivity = getCurrentActivity();
        // Without a current activity there is nothing to check permissions against, so the call
        // rejects before the permission check.
        if(null == currentActivity){
            promise.reject("400", "当前界面为空");
            return;
        }

        try{
            int permission =  ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        getCurrentActivity(),
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE // 自定义常量,任意整型
                );
                promise.reject("400", "上传失败");
                return;
            }
        }catch (Exception error){
            promise.reject("400", "打开授权界面失败", error);
            return;
        }


        String uploadToken = "";
        // If options has no token key, uploadToken stays empty, and the check below rejects
        // without uploading.
        if(options.hasKey("token")){
            uploadToken = options.getString("token");
        };

        // If the path is empty or options has no token, no upload starts and the call rejects.
        if(!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(uploadToken)){
            UploadManager uploadManager = DownloadUtils.getUploadManager();
            File file = new File(filePath);
            // The extension keeps its dot to match the map's values: clip.mp4 gives ".mp4". A name
            // with no dot gives "." followed by the whole name.
            String fileExt = "." + file.getName().substring(file.getName().lastIndexOf(".") + 1);
            Map<String, String> mimeExtensionsMap = DownloadUtils.buildMimeExtensionMap();
            // Reverse lookup from extension to MIME type. If several types share the extension,
            // the last one iterated wins. With no match, contentType stays empty.
            for(String mimeType : mimeExtensionsMap.keySet()){
                if(mimeExtensionsMap.get(mimeType).equals(fileExt)){
                    contentType = mimeType;
                }
            }
            uploadManager.put(filePath, null, uploadToken ,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // Gson parses the JSON into a raw map, so numbers arrive as Double and
                            // are stringified: 12 becomes "12.0". A null value throws in toString,
                            // and the catch rejects.
                            if(info.isOK()){
                                try {
                                    String jsonResult = res.toString();
                                    Gson gson = new Gson();
                                    HashMap<String, Object> mapResult = gson.fromJson(jsonResult, new HashMap<String, Object>().getClass());
                                    WritableMap uploadResult = Arguments.createMap();
                                    for (Map.Entry<String, Object> entry : mapResult.entrySet()) {
                                        uploadResult.putString(entry.getKey(), entry.getValue().toString());
                                    }
                                    promise.resolve(uploadResult);
                                }catch (Exception error){
                                    promise.reject("400", "上传失败");
                                }
                            }else{
                                promise.reject("400", "上传失败");
                            }
                        }
                    }, new UploadOptions(null, contentType,false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            // Each progress event carries the uploader's reported value and the
                            // stripped file path, so JS can tell concurrent uploads apart.
                            WritableMap data = Arguments.createMap();
                            data.putDouble("value", percent);
                            data.putString("url", filePath);
                            EventEmitter.sendEvent(reactContext, "EventProgressUpdate", data);
                        }
                    }, null));
        }else{
            promise.reject("400", "上传失败");
        }
    }
}
