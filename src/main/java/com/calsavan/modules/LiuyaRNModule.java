/*
 * Gives React Native JavaScript access to native features: page navigation, album and photo
 * queries, a file-backed key store, document opening, IM and analytics calls, WeChat login, pay
 * and share, and permission checks. Many methods first fetch the current activity and, where a
 * promise is given, reject with code "400" when there is none. The constructor passes the React
 * context to several other classes through their static fields, and the static reactContext is
 * reused to emit events. State shared across calls is static: noInit blocks every IM and analytics
 * method until initJpush clears it, and albumPhotoMap carries the results of fetchAlbums over to
 * fetchPhotos.
 */
package com.calsavan.modules;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.calsavan.MainActivity;
import com.calsavan.alipay.AlipayHelper;
import com.calsavan.model.Record;
import com.calsavan.model.Section;
import com.calsavan.common.ActivityStack;
import com.calsavan.common.AlbumLoader;
import com.calsavan.common.AppFlags;
import com.calsavan.common.AppUtils;
import com.calsavan.common.BitmapUtils;
import com.calsavan.common.Constants;
import com.calsavan.common.DownloadUtils;
import com.calsavan.common.EventEmitter;
import com.calsavan.common.FileIO;
import com.calsavan.common.HawkConfig;
import com.calsavan.common.ImModule;
import com.calsavan.common.ImagePreview;
import com.calsavan.common.QqShare;
import com.calsavan.common.SdkInitHelper;
import com.calsavan.common.SharedPrefsUtil;
import com.calsavan.common.UpdateChecker;
import com.calsavan.common.WeChatShare;
import com.calsavan.common.WechatShareHelper;
import com.calsavan.update.BundleUpdater;
import com.calsavan.receiver.PushMessageReceiver;
import com.calsavan.view.AgreementActivity;
import com.calsavan.view.CommonActivity;
import com.calsavan.view.LoginActivity;
import com.calsavan.view.TransferActivity;
import com.calsavan.wxapi.WXEntryActivity;
import com.calsavan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.orhanobut.hawk.Hawk;

import e.c.d.a.a.b.d_2;
import e.j.a.n;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Covers the catch blocks that drop their exception, such as the empty ones in
 * requestPhotoAuthorization and requestReadPhoneState.
 */
@SuppressWarnings("CatchMayIgnoreException")
public class LiuyaRNModule extends ReactContextBaseJavaModule {

    /**
     * Overwritten by each constructor call, so the most recent module's context is used. It emits
     * events and is passed to the IM, QQ, WeChat and SDK init helpers.
     */
    private static ReactApplicationContext reactContext = null;

    /**
     * Request code that goes with every storage permission request here, and with the phone-state
     * request, so the permission result can be matched to it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    //判断是否尚未注册
    private static boolean noInit = true;

    /**
     * The read and write storage permissions, requested as a pair by fetchAlbums,
     * openDocumentPicker and requestPhotoAuthorization.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Cache from fetchAlbums to fetchPhotos. The key is "albumId_" plus the section index, or
     * "albumId_-1" for the all-photos section, and the value is that section's item list. Nothing
     * in this class removes entries, so keys from an earlier fetch stay until the same key is
     * written again.
     */
    private static Map<String, Object> albumPhotoMap = new HashMap<>();

    /**
     * Passes the same context into static fields of the WeChat entry activities, MainActivity, the
     * push receiver and the bundle updater. Each new module instance overwrites all of them.
     */
    public LiuyaRNModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        WXEntryActivity.myContext = context;
        WXPayEntryActivity.myContext = context;
        MainActivity.permissionsResultContext = context;
        PushMessageReceiver.reactContext = context;
        BundleUpdater.reactContext = context;
    }

    @Override
    @NonNull
    public String getName() {
        // JavaScript looks this module up by this name, so renaming it changes what every JS
        // caller must use.
        return "LiuyaRN";
    }

    /**
     * Builds a WeChat request transaction id by appending the current milliseconds to the type.
     * For example, "webpage" at 123 gives "webpage123", and a null type gives just "123".
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //关闭协议页
    @ReactMethod
    public void closeAgreement() {
        // Finishes only the current activity. Any exception is rethrown to JavaScript as
        // JSApplicationIllegalArgumentException with its message attached, the pattern used by the
        // other navigation methods.
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.finish();
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("无法关闭activity页面: " + e.getMessage());
        }
    }

    //关闭登录页
    @ReactMethod
    public void closeLogin() {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.finish();
                // Runs only when a current activity existed. After finishing it, ActivityStack is
                // asked to finish the activities it tracks as well.
                ActivityStack.finishActivities();
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("无法关闭activity页面: " + e.getMessage());
        }
    }

    //关闭页面
    @ReactMethod
    public void closeModal(final String data) {
        try {
            // The data argument is not used, and no current activity is needed because closing
            // goes through ActivityStack.
            ActivityStack.finishSecondaryActivities();
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("无法关闭activity页面: " + e.getMessage());
        }
    }

    //获取相册信息
    @ReactMethod
    public void fetchAlbums(final Promise promise) {
        // Resolves with a list of {albumId, albumName} maps, with the all-photos section first
        // under id -1. It also fills albumPhotoMap for later fetchPhotos calls.
        if (getCurrentActivity() != null) {

            try {
                // Only a failure to start the permission request rejects. Loading continues right
                // after this call without waiting for the user's answer.
                AppUtils.requestPermissionIfNeeded("android.permission.WRITE_EXTERNAL_STORAGE", PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE, getCurrentActivity());
            } catch (Exception e) {
                promise.reject("400", "打开授权界面失败", e);
                return;
            }

            AlbumLoader albumLoader = AlbumLoader.newInstance();
            albumLoader.init(getCurrentActivity());
            albumLoader.setCallback(new AlbumLoader.LoadCallback() {
                        @Override
                        public void onAlbumsLoaded(List<Section> list) {
                            if (getCurrentActivity() != null) {
                                // An empty section list resolves an empty array rather than
                                // rejecting.
                                if (list.size() > 0) {
                                    List<Map<String, Object>> albumList = new ArrayList<>();

                                    HawkConfig.configure(getCurrentActivity());
                                    for (int i = 0; i < list.size(); i++) {
                                        // Sections without items are skipped but still use up
                                        // their index, so ids can have gaps. For example, sections
                                        // 0 and 2 with photos and section 1 empty give ids 0 and
                                        // 2.
                                        if (list.get(i).items.size() > 0) {
                                            Map<String, Object> albumIndexMap = new HashMap<>();
                                            albumIndexMap.put("albumId", i);

                                            albumIndexMap.put("albumName", list.get(i).title);

                                            // The section with this title is stored under -1 and
                                            // inserted at the front, whatever its loop index was.
                                            if (list.get(i).title.equals("全部相册")) {
                                                albumPhotoMap.put("albumId_-1", list.get(i).items);
                                                albumIndexMap.put("albumId", -1);

                                                albumIndexMap.put("albumName", "全部相册");

                                                albumList.add(0, albumIndexMap);
                                            } else {
                                                albumPhotoMap.put("albumId_" + i, list.get(i).items);

                                                albumList.add(albumIndexMap);
                                            }
                                        }
                                    }
                                    promise.resolve(Arguments.makeNativeArray(albumList));
                                } else {
                                    promise.resolve(Arguments.makeNativeArray(new ArrayList<>()));
                                }
                            } else {
                                promise.reject("400", "error");
                            }
                        }
                    }
            );
            // The callback re-checks the current activity when results arrive and rejects if it is
            // gone by then.
            albumLoader.execute(false);

        } else {
            promise.reject("400", "error");
        }
    }

    //获取相册图片
    @ReactMethod
    public void fetchPhotos(final int albumIndex, final Promise promise) {
        // Looks up an album id from the last fetchAlbums call on a new background thread. Resolves
        // with each photo's value string. A missing or empty cached list rejects. Exceptions are
        // only printed.
        if (getCurrentActivity() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The key has to match how fetchAlbums stored it: albumIndex 3 looks up
                        // "albumId_3", and -1 looks up the all-photos list.
                        if (albumPhotoMap.get("albumId_" + albumIndex) != null) {
                            List<Record> photoList = (List<Record>) albumPhotoMap.get("albumId_" + albumIndex);
                            if (photoList.size() > 0) {
                                List<String> photoValues = new ArrayList<>();
                                for (int i = 0; i < photoList.size(); i++) {
                                    // Values keep the order of the cached list.
                                    photoValues.add(photoList.get(i).getValue());
                                }
                                promise.resolve(Arguments.makeNativeArray(photoValues));
                            } else {
                                promise.reject("400", "error");
                            }
                        } else {
                            promise.reject("400", "error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            promise.reject("400", "error");
        }
    }

    //获取支付宝的bizcode
    @ReactMethod
    public void getAlipayBizCode(final Promise promise) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            String bizcode = d_2.a().a(currentActivity);
            promise.resolve(bizcode);
        } else {
            promise.reject("400", "error");
        }
    }

    //获取C2C聊天记录
    @ReactMethod
    public void getC2CHistoryMessageList(final ReadableMap data, final Promise promise) {
        // Like every IM and analytics method in this class, this returns at once until initJpush
        // has set noInit to false.
        if (noInit) return;

        ImModule.getMessageHistory(data, promise);
    }

    //获取客户端渠道
    @ReactMethod
    public void getClientChannel(final Promise promise) {

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            try {
                String channelName;

                // Reads the "UMENG_CHANNEL" meta-data entry of the application. A missing
                // meta-data bundle throws here, which leads to the reject after the catch.
                channelName = currentActivity.getPackageManager().getApplicationInfo(
                        currentActivity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");

                if (!TextUtils.isEmpty(channelName)) {
                    int channelInt = 0;
                    // Each listed channel name maps to its position in the switch, 1 through 8, so
                    // the fifth case resolves 5. Any other non-empty name resolves 0, while an
                    // empty or missing name rejects.
                    switch (channelName) {
                        case "Tencent":
                            channelInt = 1;
                            break;
                        case "BAIDU":
                            channelInt = 2;
                            break;
                        case "Xiaomi":
                            channelInt = 3;
                            break;
                        case "HUAWEI":
                            channelInt = 4;
                            break;
                        case "OPPO":
                            channelInt = 5;
                            break;
                        case "VIVO":
                            channelInt = 6;
                            break;
                        case "Qihu360":
                            channelInt = 7;
                            break;
                        case "QQ":
                            channelInt = 8;
                            break;
                    }

                    promise.resolve(channelInt);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            promise.reject("400", "error");

        } else {
            promise.reject("400", "error");
        }
    }

    //获取客户端版本
    @ReactMethod
    public void getClientVersion(final Promise promise) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            try {
                PackageInfo packageInfo = currentActivity.getPackageManager().
                        getPackageInfo(currentActivity.getPackageName(), 0);
                // An empty or missing versionName, like a lookup exception, falls through to the
                // reject below.
                String name = packageInfo.versionName;

                if (!TextUtils.isEmpty(name)) {
                    promise.resolve(name);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            promise.reject("400", "error");

        } else {
            promise.reject("400", "error");
        }
    }

    //获取会话列表
    @ReactMethod
    public void getConversationList(final ReadableMap data, final Promise promise) {
        if (noInit) return;

        ImModule.getConversationList(data, promise);
    }

    //获取未读聊天数量
    @ReactMethod
    public void getIMUnreadMessageCount(final Promise promise) {
        if (noInit) return;

        ImModule.getTotalUnreadCount(promise);
    }

    //获取聊天用户信息
    @ReactMethod
    public void getIMUserInfo(final ReadableMap data, final Promise promise) {
        if (noInit) return;

        ImModule.getUserInfo(data, promise);
    }

    //获取不丢失的存储数据
    @ReactMethod
    public void getPermanentStoreForKey(final String key, final Promise promise) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            try {
                if (ContextCompat.checkSelfPermission(currentActivity,
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                        == PackageManager.PERMISSION_GRANTED) {
                    // permanentStore writes this same file. It is read only when write-storage
                    // permission is held, and a missing file rejects with its own message.
                    String storePath = android.os.Environment.getExternalStorageDirectory() + "/download/liuya";
                    File storeFile = new File(storePath);
                    if (storeFile.exists()) {
                        String content = FileIO.readFile(storePath);
                        Map<String, String> strMap = new HashMap<>();
                        // File content of "-1" is treated as an empty store rather than parsed.
                        if (!content.equals("-1")) {
                            strMap = SharedPrefsUtil.stringToMap(content);
                        }

                        // Values are resolved as strings. A missing key, like an exception, ends
                        // in the generic "error" reject after the try.
                        if (strMap.get(key) != null) {
                            promise.resolve(String.valueOf(strMap.get(key)));
                            return;
                        }
                    } else {
                        promise.reject("400", "not fount File");
                        return;
                    }
                } else {
                    promise.reject("400", "not permission");
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            promise.reject("400", "error");

        } else {
            promise.reject("400", "error");
        }
    }

    //获取push权限状态
    @ReactMethod
    public void getPushPermission(final Promise promise) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity!=null){

            try {
                // Resolves 1 when the app's notifications are enabled and 0 otherwise. Only an
                // exception reaches the reject below.
                boolean isEnabled = NotificationManagerCompat.from(currentActivity).areNotificationsEnabled();
                if (isEnabled) {
                    promise.resolve(1);
                } else {
                    promise.resolve(0);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

            promise.reject("400", "error");

        } else {
            promise.reject("400", "error");
        }
    }

    //注册极光推送
    @ReactMethod
    public void initJpush() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity!=null){
            // Clearing noInit unlocks every IM and analytics method in this class. Without a
            // current activity the flag stays set.
            SdkInitHelper.init(currentActivity, reactContext);
            noInit = false;
        }
    }

    //判断是否安装微信
    @ReactMethod
    public void isWechatInstalled(final Promise promise) {

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {

            PackageManager packageManager = currentActivity.getPackageManager();
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);

            if (installedPackages != null) {
                for (int i = 0; i < installedPackages.size(); i++) {
                    // Resolves true on the first installed package with the WeChat package name.
                    // It resolves false when the list is null or has no match.
                    if (installedPackages.get(i).packageName.equals("com.tencent.mm")) {
                        promise.resolve(true);
                        return;
                    }
                }
            }

            promise.resolve(false);

        } else {
            promise.reject("400", "error");
        }
    }

    //登录IM
    @ReactMethod
    public void loginIM(final ReadableMap data, final Promise promise) {
        if (noInit) return;

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            // Does nothing without a current activity. registerPush is called right after login is
            // started, within the same call.
            ImModule.login(data, promise);

            ImModule.registerPush(currentActivity);
        }
    }

    //标记C2C消息已读
    @ReactMethod
    public void markC2CMessageAsRead(final ReadableMap data, final Promise promise) {
        if (noInit) return;

        ImModule.markC2CMessageRead(data, promise);
    }

    //返回上页
    @ReactMethod
    public void navigateBack() {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // Same behavior as closeAgreement: only the current activity is finished.
                currentActivity.finish();
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("无法关闭activity页面: " + e.getMessage());
        }
    }

    //打开页面
    @ReactMethod
    public void navigateTo(final String data, final ReadableMap options) {
        // The cast and toHashMap run before the try, so a null or non-native options map throws
        // directly instead of as the wrapped error below.
        HashMap<String, Object> mapData = ((ReadableNativeMap) options).toHashMap();

        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {

                // Same call chain as in showModal. Only the key passed to Hawk.put with data differs
                // ("jumpData" here).
                e.j.a.k_2 builder = e.j.a.j_2.d(currentActivity);
                builder.n(e.j.a.k_2.d_2.MEDIUM);
                builder.p(e.j.a.k_2.l(currentActivity));
                builder.o(n.FULL);
                builder.c();
                Hawk.put("jumpData", data);

                // Options are saved as a string pref under "MapData". Both this value and the Hawk
                // value are written before CommonActivity starts.
                SharedPrefsUtil.putPref(currentActivity, "MapData", SharedPrefsUtil.mapToString(mapData));

                Intent intent = new Intent(currentActivity, CommonActivity.class);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("无法打开activity页面: " + e.getMessage());
        }
    }

    //打开协议展示
    @ReactMethod
    public void openAgreement() {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Intent intent = new Intent(currentActivity, AgreementActivity.class);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("无法打开activity页面: " + e.getMessage());
        }
    }

    //打开应用权限
    @ReactMethod
    public void openAppSettings() {
        if (getCurrentActivity() != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package:" URI for this app makes the settings screen open on its details page.
            Uri uri = Uri.fromParts("package", getCurrentActivity().getPackageName(), null);
            intent.setData(uri);
            getCurrentActivity().startActivity(intent);
        }
    }

    //打开文档阅读器
    @ReactMethod
    public void openDocument(final ReadableMap options, final Promise promise) {
        HashMap<String, Object> data = ((ReadableNativeMap) options).toHashMap();

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {

            // Without "tempFilePath" the method returns before the toast and opens nothing.
            if (data.get("tempFilePath") == null) {
                return;
            }

            String filePath = String.valueOf(data.get("tempFilePath"));
            Toast.makeText(currentActivity, "加载中。。。", Toast.LENGTH_SHORT).show();

            // Type "1" opens tempFilePath as a local file, and type "2" passes it to
            // DownloadUtils.enqueueDownload. A missing type becomes 0 and matches neither branch.
            String type = String.valueOf(data.get("type")==null?0:data.get("type"));

            if (type.equals("1")){
                // The path is given as both the path and the name of the file.
                currentActivity.runOnUiThread(new FileReaderTask(this, currentActivity, filePath, filePath));
            }

            if (type.equals("2")){
                if (!TextUtils.isEmpty(filePath)){
                    // Only the download branch uses the promise, which goes to DownloadCallback.
                    // An empty path skips the download.
                    DownloadUtils.enqueueDownload(filePath, new DownloadCallback(this, promise, currentActivity));
                }
            }

        } else {
            promise.reject("400", "error");
        }
    }

    //打开文件选择器
    @ReactMethod
    public void openDocumentPicker() {

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            // The picker starts right after the permission request, without waiting for the
            // answer.
            AppUtils.requestPermissionIfNeeded("android.permission.WRITE_EXTERNAL_STORAGE", PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE, getCurrentActivity());

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Whatever handles the picker result must check for this request code.
            currentActivity.startActivityForResult(intent, Constants.documentPickerRequestCode);
        }
    }

    //打开登录页面
    @ReactMethod
    public void openLogin() {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Intent intent = new Intent(currentActivity, LoginActivity.class);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("无法打开activity页面: " + e.getMessage());
        }
    }

    //设置不丢失的存储数据
    @ReactMethod
    public void permanentStore(final ReadableMap data, final Promise promise) {
        // Merges the given keys into the shared store file that getPermanentStoreForKey reads.
        HashMap<String, Object> storeMap = ((ReadableNativeMap) data).toHashMap();
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            try {
                if (ContextCompat.checkSelfPermission(getCurrentActivity(),
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                        == PackageManager.PERMISSION_GRANTED) {
                    String storePath = android.os.Environment.getExternalStorageDirectory() + "/download/liuya";
                    File storeFile = new File(storePath);
                    Map<String, String> oldMap = null;
                    if (storeFile.exists()) {
                        String content = FileIO.readFile(storePath);
                        if (!content.equals("-1")) {
                            oldMap = SharedPrefsUtil.stringToMap(content);
                        }
                    }

                    if (oldMap != null) {
                        Iterator iterator = oldMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = String.valueOf(iterator.next());

                            // New values win. An old key is copied only when the incoming map has
                            // no non-null value for it, so old {a:1, b:2} and new {b:3} are stored
                            // as {a:1, b:3}.
                            if (storeMap.get(key) == null) {
                                storeMap.put(key, oldMap.get(key));
                            }
                        }
                    }

                    // FileIO.writeFile reports success as the string "1". Any other returned
                    // string becomes the reject message sent to JavaScript.
                    String writeResult = FileIO.writeFile(SharedPrefsUtil.mapToString(storeMap), storePath);
                    if (writeResult.equals("1")) {
                        promise.resolve("保存成功");
                    } else {
                        promise.reject("400", writeResult);
                    }
                } else {
                    promise.reject("400", "not permission");
                }
                // Every path inside the try settles the promise before this return, so only an
                // exception reaches the generic reject below.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

            promise.reject("400", "error");
        } else {
            promise.reject("400", "error");
        }
    }

    //手机品牌
    @ReactMethod
    public void phoneBrand(final Promise promise) {
        promise.resolve(AppFlags.getPhoneBrand());
    }

    //获取相册授权状态
    @ReactMethod
    public void photoAuthorizationStatus(final Promise promise) {
        // 3：已授权，否则为 2
        int status = 2;
        Activity activity = getCurrentActivity();
        // A missing activity also resolves 2, and this method never rejects.
        if (activity != null){
            if (ContextCompat.checkSelfPermission(getCurrentActivity(),
                    "android.permission.WRITE_EXTERNAL_STORAGE")
                    == PackageManager.PERMISSION_GRANTED) {
                status = 3;
                promise.resolve(status);
            }else {
                promise.resolve(status);
            }

        }else {
            promise.resolve(status);
        }
    }

    //预览图片
    @ReactMethod
    public void previewImages(final ReadableMap options) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            ImagePreview.showImagePreview(options, currentActivity);
        }
    }

    //qq分享图片
    @ReactMethod
    public void qqShareImage(final ReadableMap options) {

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            QqShare.shareImage(currentActivity, options, reactContext);
        }
    }

    //qq分享网页
    @ReactMethod
    public void qqShareWebpage(final ReadableMap options) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            QqShare.shareWebpage(currentActivity, options, reactContext);
        }
    }

    //重启应用
    @ReactMethod
    public void relaunch() {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                PackageManager pm = currentActivity.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(currentActivity.getPackageName());
                // CLEAR_TASK with the launch intent starts a fresh task, and System.exit then ends
                // this process right after startActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                currentActivity.startActivity(intent);
                System.exit(0);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("无法打开activity页面: " + e.getMessage());
        }
    }

    //请求相册权限
    @ReactMethod
    public void requestPhotoAuthorization() {
        try {
            if (getCurrentActivity() != null) {
                // When AppUtils.isUpToDate is true, no request is made and 3 is emitted at once,
                // the same value as for an already granted permission.
                if (!AppUtils.isUpToDate(getCurrentActivity())) {

                    if (ContextCompat.checkSelfPermission(getCurrentActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {

                        // 没有获取 读写 权限。
                        // 申请授权
                        ActivityCompat.requestPermissions(getCurrentActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                        ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");

                    } else {

                        // 3 is emitted only when permission is already held. After a new request
                        // is shown, this method emits nothing.
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventUserChangePhotoAuthorization", 3);

                    }
                } else {
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventUserChangePhotoAuthorization", 3);
                }
            }
        } catch (Exception e) {

        }
    }

    //请求读取设备状态权限
    @ReactMethod
    public void requestReadPhoneState() {
        try {
            // The permission check and request use MainActivity's static reference, but the
            // isUpToDate test uses getCurrentActivity.
            if (MainActivity.getMainActivity() != null) {
                if (!AppUtils.isUpToDate(getCurrentActivity())) {
                    if (ContextCompat.checkSelfPermission(MainActivity.getMainActivity(),
                            "android.permission.READ_PHONE_STATE")
                            != PackageManager.PERMISSION_GRANTED) {
                        // 没有获取读取设备状态权限。
                        // 申请授权
                        String[] phoneStatePermissions = {
                                "android.permission.READ_PHONE_STATE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                        };
                        // Asks for phone state together with write storage.
                        ActivityCompat.requestPermissions(MainActivity.getMainActivity(), phoneStatePermissions, REQUEST_EXTERNAL_STORAGE);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    //旋转图片
    @ReactMethod
    public void rotateImage(final String base64, final float degree, final Promise promise) {
        if (base64 != null) {
            Bitmap bitmap = BitmapUtils.decodeBase64ToBitmap(base64);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix mtx = new Matrix();
            // The rotation is about the origin, and createBitmap sizes the result to the rotated
            // bounds, so 90 degrees turns a 100x50 image into 50x100.
            mtx.setRotate(degree);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
            // Encoded before the recycle below. When createBitmap returned the source bitmap
            // itself, the string is answered at once and nothing is recycled.
            String rotatedBase64 = BitmapUtils.encodeBitmapToBase64(rotatedBitmap);
            if (rotatedBitmap.equals(bitmap)) {
                promise.resolve(rotatedBase64);
                return;
            }

            bitmap.recycle();
            promise.resolve(rotatedBase64);
        } else {
            promise.reject("400", "base64不能为空");
        }
    }

    //保存图片
    @ReactMethod
    public void savePhotos(final ReadableArray list, final Promise promise) {
        Activity currentActivity = getCurrentActivity();
        List files = list.toArrayList();
        if (currentActivity != null && files.size() > 0) {
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                // Resolves the given entries back as strings in their order. An empty list or a
                // missing activity rejects.
                paths.add(String.valueOf(files.get(i)));
            }
            promise.resolve(Arguments.makeNativeArray(paths));
        } else {
            promise.reject("400", "error");
        }
    }

    //发送C2C消息
    @ReactMethod
    public void sendC2CMessage(final ReadableMap data, final Promise promise) {
        if (noInit) return;

        ImModule.createAndSendMessage(data, promise, reactContext);
    }

    //打开中转页面
    @ReactMethod
    public void showModal(final String data, final ReadableMap options) {
        // Options are stored as a string pref under "transferData" for TransferActivity. data goes
        // to Hawk.put under the same key. A null options map throws outside the try.
        HashMap<String, Object> transferData = ((ReadableNativeMap) options).toHashMap();

        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {

                e.j.a.k_2 builder = e.j.a.j_2.d(currentActivity);
                builder.n(e.j.a.k_2.d_2.MEDIUM);
                builder.p(e.j.a.k_2.l(currentActivity));
                builder.o(n.FULL);
                builder.c();
                Hawk.put("transferData", data);

                SharedPrefsUtil.putPref(currentActivity, "transferData", SharedPrefsUtil.mapToString(transferData));
                Intent intent = new Intent(currentActivity, TransferActivity.class);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("无法打开activity页面: " + e.getMessage());
        }
    }

    //开始支付宝身份认证
    @ReactMethod
    public void startAlipayVerify(final ReadableMap data, final Promise promise) {
        HashMap<String, Object> dataMap = ((ReadableNativeMap) data).toHashMap();
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            // The options pass through AlipayHelper.buildParams into a fastjson object before the
            // call below.
            com.alibaba.fastjson.JSONObject jsonMap = AlipayHelper.buildParams(dataMap);
            d_2.a().b(currentActivity, jsonMap, new e.c.d.a.a.b.l.a() {
                @Override
                public void a(Map<String, String> resultMap) {

                }
            });
        } else {
            promise.reject("400", "error");
        }
    }

    //jg打开日志页面
    @ReactMethod
    public void startLogPage(final ReadableMap data) {
        if (noInit) return;

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            HashMap<String, Object> logData = ImModule.readableMapToHashMap(data);
            // String.valueOf turns a missing pageName into "null", which passes the emptiness
            // check and is sent as the page name.
            String pageName = String.valueOf(logData.get("pageName"));
            if (!TextUtils.isEmpty(pageName)) {
                JAnalyticsInterface.onPageStart(currentActivity, pageName);
            }
        }
    }

    //jg关闭日志页面
    @ReactMethod
    public void stopLogPage(final ReadableMap data) {
        if (noInit) return;

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            HashMap<String, Object> logData = ImModule.readableMapToHashMap(data);
            // Same handling as startLogPage, except that onPageEnd is reported.
            String pageName = String.valueOf(logData.get("pageName"));
            if (!TextUtils.isEmpty(pageName)) {
                JAnalyticsInterface.onPageEnd(currentActivity, pageName);
            }
        }
    }

    //传递数据和事件
    @ReactMethod
    public void transferData(final ReadableMap data) {
        HashMap<String, Object> transferData = ((ReadableNativeMap) data).toHashMap();

        Map<String, Object> sendData = new HashMap<>();
        // The event "EventTransferDataNotification" carries the same keys and values that
        // JavaScript sent in.
        for (Map.Entry<String, Object> entry : transferData.entrySet()) {
            sendData.put(entry.getKey(), entry.getValue());
        }

        WritableMap writableMap = Arguments.makeNativeMap(sendData);

        EventEmitter.sendEvent(reactContext, "EventTransferDataNotification", writableMap);
    }

    //更新用户状态
    @ReactMethod
    public void updateIMUserInfo(final ReadableMap data, final Promise promise) {
        if (noInit) return;

        ImModule.updateProfile(data, promise);
    }

    //从云端获取最新RN版本
    @ReactMethod
    public void updateRN(final ReadableMap data) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            // When updateState is 1, no check is started and "EventNoNewRNVersion" is sent with an
            // empty map instead.
            if (UpdateChecker.updateState != 1) {
                UpdateChecker.checkUpdate(currentActivity, data);
            } else {
                EventEmitter.sendEvent(reactContext, "EventNoNewRNVersion", Arguments.createMap());
            }
        }
    }

    //微信小程序跳转
    @ReactMethod
    public void wechatLaunchMiniApp(final ReadableMap data, final Promise promise) {
        HashMap<String, Object> launchData = ((ReadableNativeMap) data).toHashMap();

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            String path = "";
            String appOriginId = "";
            // A missing path stays empty, and an empty path is not set on the request.
            if (launchData.get("path") != null) {
                path = String.valueOf(launchData.get("path"));
            }

            if (launchData.get("appOriginId") != null) {
                appOriginId = String.valueOf(launchData.get("appOriginId"));
            } else {
                // A missing appOriginId falls back to a fixed id.
                appOriginId = "YOUR_MINI_PROGRAM_ID";
            }

            // Unlike login and pay, this api object is local: it is neither registered nor stored
            // in Constants.wxApi.
            IWXAPI api = WXAPIFactory.createWXAPI(currentActivity, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = appOriginId; // 填小程序原始id
            if (!TextUtils.isEmpty(path)) {
                req.path = path;                  //拉起小程序页面的可带参路径
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

            api.sendReq(req);
        } else {
            promise.reject("400", "error");
        }
    }

    //微信登录
    @ReactMethod
    public void wechatLogin() {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // Replaces the shared Constants.wxApi and registers the app on each login, before
                // the auth request is sent.
                Constants.wxApi = WXAPIFactory.createWXAPI(currentActivity, "YOUR_WECHAT_APP_ID", true);
                Constants.wxApi.registerApp("YOUR_WECHAT_APP_ID");
                // send oauth request
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login_test";
                Constants.wxApi.sendReq(req);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("唤起微信登陆失败: " + e.getMessage());
        }
    }

    //微信支付
    @ReactMethod
    public void wechatPay(final ReadableMap data) {
        ReadableNativeMap map = (ReadableNativeMap) data;
        if (map == null) return;
        HashMap<String, Object> payData = map.toHashMap();
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // Publishes the React context to MainActivity before the pay request goes out.
                MainActivity.cancelPayContext = reactContext;

                Constants.wxApi = WXAPIFactory.createWXAPI(currentActivity, "YOUR_WECHAT_APP_ID");
                Constants.wxApi.registerApp("YOUR_WECHAT_APP_ID");

                // JS numbers arrive as doubles. The "#" pattern prints them with no decimals, so
                // 1234567890.0 becomes "1234567890", where String.valueOf would give
                // "1.23456789E9". A missing or non-numeric timestamp makes format throw, which
                // reaches JavaScript as the wrapped error.
                DecimalFormat df = new DecimalFormat("#");
                PayReq request = new PayReq();
                request.appId = String.valueOf(payData.get("appid"));
                request.partnerId = String.valueOf(payData.get("partnerid"));
                request.prepayId = String.valueOf(payData.get("prepayid"));
                request.packageValue = String.valueOf(payData.get("package"));
                request.nonceStr = String.valueOf(payData.get("noncestr"));
                request.timeStamp = df.format(payData.get("timestamp"));
                request.sign = String.valueOf(payData.get("sign"));

                Constants.wxApi.sendReq(request);

                // The "cancel_pay" flag is set to "1" only after sendReq has been called.
                SharedPrefsUtil.putPrefToFile(currentActivity, "cancel_pay", "1", "cancel_pay");

            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("唤起微信支付失败: " + e.getMessage());
        }
    }

    //发送微信文件
    @ReactMethod
    public void wechatSendFile(final ReadableMap data) {
        Activity currentActivity = getCurrentActivity();
        WeChatShare.shareFileToWeChat(data, currentActivity);
    }

    //微信分享图片
    @ReactMethod
    public void wechatShareImage(final ReadableMap data) {
        HashMap<String, Object> shareData = ((ReadableNativeMap) data).toHashMap();
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                WechatShareHelper.shareImage(currentActivity, shareData, reactContext);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("唤起微信分享失败: " + e.getMessage());
        }
    }

    //微信分享小程序
    @ReactMethod
    public void wechatShareMiniApp(final ReadableMap data) {
        HashMap<String, Object> shareData = ((ReadableNativeMap) data).toHashMap();
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Constants.wxApi = WXAPIFactory.createWXAPI(currentActivity, "YOUR_WECHAT_APP_ID");
                Constants.wxApi.registerApp("YOUR_WECHAT_APP_ID");
                URL url;
                Bitmap thumbBmp = null;
                // The cast requires thumbImageUrl, when present, to be a string. Without one,
                // WechatShareHelper supplies a default thumbnail.
                if (!TextUtils.isEmpty((CharSequence) shareData.get("thumbImageUrl"))) {
                    String thumbUrl = String.valueOf(shareData.get("thumbImageUrl"));
                    url = new URL(thumbUrl);
                    InputStream in = url.openStream();
                    thumbBmp = BitmapFactory.decodeStream(in);
                    in.close();
                } else {
                    thumbBmp = WechatShareHelper.getDefaultThumbnail(currentActivity);
                }

                WXMiniProgramObject program = new WXMiniProgramObject();
                program.webpageUrl = "http://www.qq.com";                            // 兼容低版本的网页链接
                program.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                program.userName = "YOUR_MINI_PROGRAM_ID";                   // 小程序原始id
                program.path = String.valueOf(shareData.get("path"));    //小程序页面路径；

                // 小程序消息对象
                WXMediaMessage msg = new WXMediaMessage(program);
                msg.title = String.valueOf(shareData.get("title"));                    // 小程序消息title
                msg.description = "";               // 小程序消息desc

                // 小程序消息封面图片，小于128k
                Bitmap scaledBitmap = BitmapUtils.compressToSize(thumbBmp, 128.0);
                // The target is one pixel smaller each way, so the result is a new bitmap and not
                // the source. A source one pixel wide or high would ask for a size of 0.
                Bitmap bmp = Bitmap.createScaledBitmap(scaledBitmap,
                        scaledBitmap.getWidth() - 1,
                        scaledBitmap.getHeight() - 1,
                        true);

                // scaledBitmap is recycled only when it is still alive and separate from bmp. bmp
                // must stay alive for the JPEG bytes below.
                if (scaledBitmap.isRecycled()) {
                } else {
                    if (scaledBitmap.equals(bmp)) {

                    } else {
                        scaledBitmap.recycle();
                    }
                }

                msg.thumbData = BitmapUtils.toJpegBytes(bmp, true);   // 设置小程序缩略图

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("miniProgram");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
                Constants.wxApi.sendReq(req);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("唤起微信分享失败: " + e.getMessage());
        }
    }

    //微信分享网页
    @ReactMethod
    public void wechatShareWebpage(final ReadableMap data) {
        HashMap<String, Object> shareData = ((ReadableNativeMap) data).toHashMap();
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Constants.wxApi = WXAPIFactory.createWXAPI(currentActivity, "YOUR_WECHAT_APP_ID");
                Constants.wxApi.registerApp("YOUR_WECHAT_APP_ID");

                Bitmap thumbBmp = null;
                // Any non-null thumbImageUrl is downloaded. Without one, the window's drawing
                // cache, a capture of the current screen, becomes the source.
                if (shareData.get("thumbImageUrl") != null) {
                    String thumbUrl = String.valueOf(shareData.get("thumbImageUrl"));
                    URL url = new URL(thumbUrl);
                    InputStream in = url.openStream();
                    thumbBmp = BitmapFactory.decodeStream(in);
                    in.close();
                } else {
                    currentActivity.getWindow().getDecorView().setDrawingCacheEnabled(true);
                    thumbBmp = currentActivity.getWindow().getDecorView().getDrawingCache();
                }

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = String.valueOf(shareData.get("webpageUrl"));
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = String.valueOf(shareData.get("title"));
                msg.description = String.valueOf(shareData.get("description"));
                // Scaled to exactly 150x150 whatever the source aspect ratio. A downloaded source
                // is recycled once a new copy exists (a 150x150 source comes back itself); the
                // window's drawing cache is the view's own.
                Bitmap bmp = Bitmap.createScaledBitmap(thumbBmp, 150, 150, true);
                if (shareData.get("thumbImageUrl") != null && !thumbBmp.equals(bmp)) {
                    thumbBmp.recycle();
                }
                msg.thumbData = BitmapUtils.toJpegBytes(bmp, true);

                // The scene arrives as a JS number, so 1 reads "1.0" and 2 reads "2.0". Anything
                // else, including a missing scene read as "null", shares to a chat session.
                String targetScene = String.valueOf(shareData.get("scene"));
                int scene = SendMessageToWX.Req.WXSceneSession;
                if (targetScene.equals("1.0")) {
                    scene = SendMessageToWX.Req.WXSceneTimeline;
                } else if (targetScene.equals("2.0")) {
                    scene = SendMessageToWX.Req.WXSceneFavorite;
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                // The begin event, with a single space as payload, is sent just before the
                // request.
                EventEmitter.sendStringEvent(reactContext, "EventWechatShareBegin", " ");
                Constants.wxApi.sendReq(req);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("调起微信webPage失败: " + e.getMessage());
        }
    }



}
