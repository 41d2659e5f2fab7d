/*
 * Hosts the React Native root component "taroDemo" and forwards native events into JavaScript
 * through the device event emitter. Most work waits on runWithReactContext, which runs a callback
 * at once or after the React context is initialized. onCreate uses it for the payment and push
 * intents, and onResume uses it to handle push data again and register the IM conversation and
 * message listeners, which onPause removes. Push payloads come from intent extras, the intent data
 * URI or values stored in Hawk, and the path found in them is emitted after a delay. Static fields
 * expose the activity and hold React contexts for permission, payment and intent callbacks.
 */
package com.calsavan;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.calsavan.callback.DataCallback;
import com.calsavan.common.AppFlags;
import com.calsavan.common.Constants;
import com.calsavan.common.EventEmitter;
import com.calsavan.common.HawkConfig;
import com.calsavan.common.ImModule;
import com.calsavan.common.FileUtils;
import com.calsavan.common.QqShare;
import com.calsavan.common.SharedPrefsUtil;
import com.calsavan.model.Item;
import com.calsavan.alipay.AlipayHelper;
import com.calsavan.thirdpush.HUAWEIHmsMessageService;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.tauth.Tencent;

import com.orhanobut.hawk.Hawk;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ReactActivity {

    /**
     * Request code checked in onRequestPermissionsResult; only the first grant result for this
     * code is turned into an event.
     */
    public static final int READ_PHONE_STATE = 1;
    private static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Context activityContext;
    private long downloadId;
    public static ReactInstanceManager.ReactInstanceEventListener listener;
    /**
     * React context used to emit permission results and to handle payment intents that arrive
     * through onNewIntent.
     */
    public static ReactContext permissionsResultContext;
    /**
     * Read in onResume, which checks the stored cancel flag only while this context is non-null.
     */
    public static ReactContext cancelPayContext;
    /**
     * When non-empty, this prefix is stripped from a picked document's path to build "fileName".
     * For example, the path "/cache/up/a.pdf" with the name "/cache/up/" gives "a.pdf"; when it is
     * empty, no "fileName" entry is sent.
     */
    public static String uploadFileCacheName = "";

    private static V2TIMConversationListener conversationListener;
    private static V2TIMAdvancedMsgListener advancedMsgListener;
    public static Activity mainActivity;

    public static Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * Each construction overwrites the static reference, so getMainActivity returns the most
     * recently constructed instance.
     */
    public MainActivity(){
        mainActivity = this;
    }

    /**
     * Each call builds a new listener and stores it in the static field, replacing the old
     * reference; onPause removes whichever listener is stored, so each registration in onResume
     * pairs with one removal.
     */
    private void registerConversationListener(ReactApplicationContext reactContext) {
        conversationListener = new V2TIMConversationListener() {

            @Override
            public void onConversationChanged(List<V2TIMConversation> list) {
                super.onConversationChanged(list);
                // Conversations are flattened by ImModule and serialized with fastjson, so
                // JavaScript receives a JSON string rather than a map.
                String conversationsString = JSON.toJSONString(ImModule.conversationsToList(list));
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventIMConversationChanged", conversationsString);
                // When the flag is set, the same list is also passed to ImModule as a remote
                // notification event, using the current React context of the instance manager
                // rather than the captured one.
                if (AppFlags.isPrimaryPushChannel()){
                    runWithReactContext(new DataCallback<ReactApplicationContext>() {
                        @Override
                        public void accept(ReactApplicationContext reactApplicationContext) {
                            ImModule.sendRemoteNotificationEvent(reactApplicationContext, list);
                        }
                    });
                }
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                // New conversations are reported under the same event name as changed ones, so
                // JavaScript handles both cases with one listener.
                super.onNewConversation(conversationList);
                String conversationsString = JSON.toJSONString(ImModule.conversationsToList(conversationList));
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventIMConversationChanged", conversationsString);
                if (AppFlags.isPrimaryPushChannel()){
                    runWithReactContext(new DataCallback<ReactApplicationContext>() {
                        @Override
                        public void accept(ReactApplicationContext reactApplicationContext) {
                            ImModule.sendRemoteNotificationEvent(reactApplicationContext, conversationList);
                        }
                    });
                }
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                super.onTotalUnreadMessageCountChanged(totalUnreadCount);
                // The unread total is sent as a decimal string, for example 12 becomes "12".
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventImUnreadMessageCountChanged"
                        , String.valueOf(totalUnreadCount));

                // The long count is narrowed to int before it is set as the app badge number.
                HUAWEIHmsMessageService.setBadgeNumber(MainActivity.this, (int)totalUnreadCount);
            }
        };
        // 添加 TUIKit 会话监听器
        V2TIMManager.getConversationManager().addConversationListener(conversationListener);
    }

    private void registerAdvancedMsgListener(ReactApplicationContext reactContext) {
        advancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                // Unlike the conversation events, each message is converted to a map and wrapped
                // as a native map, so JavaScript receives an object.
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EventIMRecvMsg"
                        , Arguments.makeNativeMap(ImModule.messageToMap(msg)));
            }
        };
        // 添加 TUIKit 高级消息监听器
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener);
    }

    // Runs the callback now if the React context exists, otherwise once it has been initialized
    private void runWithReactContext(DataCallback<ReactApplicationContext> callback) {
        // A callback queued before the React context exists runs once, when it is initialized: its
        // listener then removes itself. The static listener field holds the most recently added
        // listener, and onDestroy removes that one if it has not run yet.
        ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
        if (reactInstanceManager.getCurrentReactContext() == null) {
            reactInstanceManager.addReactInstanceEventListener(listener = new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext currentReactContext) {
                    // Removing the listener before running the callback keeps it from firing again
                    // if the context is initialized a second time.
                    reactInstanceManager.removeReactInstanceEventListener(this);
                    callback.accept((ReactApplicationContext) currentReactContext);
                }
            });
        } else {
            // The cast relies on the current context being a ReactApplicationContext, as the
            // queued branch does too.
            callback.accept((ReactApplicationContext) reactInstanceManager.getCurrentReactContext());
        }
    }

    /**
     * Sources are tried in order. First the "ext" extra is passed through buildJumpData; if that
     * yields nothing, the "cn.jpush.android.EXTRA" extra is parsed with Gson into an Item and its
     * label is passed through buildJumpData. The intent's data URI then replaces any result,
     * "JMessageExtra" fills a still empty value, and the values stored in Hawk are the last
     * fallback.
     */
    private void handlePushIntent(final ReactApplicationContext reactContext) {
        Bundle intentBundle = this.getIntent().getExtras();
        String pushData = null;
        if (intentBundle != null && intentBundle.keySet() != null) {
            if (intentBundle.containsKey("ext")) {
                pushData = String.valueOf(intentBundle.get("ext"));
                pushData = ImModule.buildJumpData(pushData);
            }
            if (TextUtils.isEmpty(pushData)) {
                if (intentBundle.containsKey("cn.jpush.android.EXTRA")) {
                    String ext = intentBundle.get("cn.jpush.android.EXTRA").toString();
                    Item push = new Gson().fromJson(ext, Item.class);
                    pushData = ImModule.buildJumpData(push.getLabel());
                }
            }
        }
        // A data URI wins even over a non-empty payload taken from the extras above.
        if (this.getIntent().getData() != null) {
            pushData = this.getIntent().getData().toString();
        }

        if (TextUtils.isEmpty(pushData) && this.getIntent().getExtras() != null) {
            pushData = this.getIntent().getExtras().getString("JMessageExtra");
        }

        String selfPath = "";
        if (pushData == null || TextUtils.isEmpty(pushData)) {
            if (AppFlags.isPrimaryPushChannel() || AppFlags.isSecondaryPushChannel()) {
                HawkConfig.configure(this);
                // Only "push_data_h_v" is deleted after it is read; "self_path" stays stored and
                // is compared with the extracted path below.
                boolean contain = Hawk.contains("push_data_h_v");
                if (contain){
                    pushData = Hawk.get("push_data_h_v");
                    contain = Hawk.contains("self_path");
                    if (contain){
                        selfPath = Hawk.get("self_path");
                    }
                    Hawk.delete("push_data_h_v");
                }
            }
        }

        // Removing these extras keeps a later run from seeing the same push again. This method
        // runs from both onCreate and onResume.
        this.getIntent().removeExtra("JMessageExtra");
        this.getIntent().removeExtra("ext");
        this.getIntent().removeExtra("cn.jpush.android.EXTRA");

        if (!TextUtils.isEmpty(pushData) && pushData != null) {
            try {
                // The payload must be a JSON object whose "n_extras" value is itself a JSON
                // string. For example, {"n_extras":"{\"path\":\"/pages/a\"}"} yields the path
                // "/pages/a". A missing "n_extras" gives "", which new JSONObject rejects, so the
                // JSONException is swallowed and nothing is emitted.
                JSONObject jsonObject = new JSONObject(pushData);
                String nExtrasText = jsonObject.optString("n_extras");
                JSONObject nExtras = new JSONObject(nExtrasText);
                final String path = nExtras.optString("path");
                if (!TextUtils.isEmpty(path)) {
                    // A path equal to the stored self_path is dropped without an event. selfPath
                    // stays "" unless it was read from Hawk, and an empty path never reaches this
                    // check.
                    if (!selfPath.equals(path)) {
                        // The event is sent from a background thread after a delay. It waits 4000
                        // ms when is_first_start is "1", which onCreate sets, then stores "2" so
                        // later pushes in the same session wait only 1500 ms.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HawkConfig.configure(MainApplication.getInstance());
                                    Object flag = Hawk.get("is_first_start");
                                    if (flag.equals("1")) {
                                        Thread.sleep(4000);
                                        Hawk.put("is_first_start", "2");
                                    } else {
                                        Thread.sleep(1500);
                                    }
                                    if (reactContext != null) {
                                        WritableMap map = Arguments.createMap();
                                        map.putString("path", path);
                                        EventEmitter.sendEvent(reactContext, "EventRemoteNotification", map);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        return;
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    protected String getMainComponentName() {
        // Must match the component name registered on the JavaScript side, or the root view has
        // nothing to render.
        return "taroDemo";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A null result sends an empty filePath. Otherwise the extension after the last dot is
        // checked, case-sensitively, against the allow list: "report.PDF" gives "PDF", which is
        // not listed, so a toast is shown and the event still goes out with an empty filePath.
        if (requestCode == Constants.documentPickerRequestCode) {
            runWithReactContext(new DataCallback<ReactApplicationContext>() {
                @Override
                public void accept(ReactApplicationContext ctx) {
                    if (result == null) {
                        WritableMap map = Arguments.createMap();
                        map.putString("filePath", "");
                        EventEmitter.sendEvent(ctx, "EventPickDocumentSuccess", map);
                    } else {
                        Uri fileUri = result.getData();
                        String filePath = FileUtils.getPathFromUri(activityContext, fileUri);
                        // With no dot, the index is -1, the extension stays empty and the toast
                        // uses the placeholder word in place of an extension.
                        int index = filePath.lastIndexOf('.');
                        String fileExt = "";
                        if (index != -1) {
                            fileExt = filePath.substring(index + 1);
                        }
                        String[] allowExt = new String[]{
                                "pdf", "word", "excel", "ppt", "doc", "docx", "xls", "xlsx", "pptx"};
                        if (TextUtils.isEmpty(fileExt) || !Arrays.asList(allowExt).contains(fileExt)) {
                            if (TextUtils.isEmpty(fileExt)) fileExt = "该";
                            Toast.makeText(activityContext, "暂时不支持" + fileExt + "格式", Toast.LENGTH_SHORT).show();
                            filePath = "";
                        }
                        WritableMap map = Arguments.createMap();
                        map.putString("filePath", filePath);
                        if (!TextUtils.isEmpty(uploadFileCacheName)){
                            // For a rejected file the path is already "", so the fileName entry is
                            // also "".
                            map.putString("fileName", filePath.replace(uploadFileCacheName, ""));
                        }
                        EventEmitter.sendEvent(ctx, "EventPickDocumentSuccess", map);
                    }
                }
            });


        }

        if (requestCode == 10103){
            Tencent.onActivityResultData(requestCode, resultCode, result, QqShare.shareListener);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebroadcasts the change as an intent with the action "onConfigurationChanged", carrying
        // the Configuration as a parcelable extra, so receivers registered elsewhere can react.
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        this.sendBroadcast(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activityContext = this;
        // On API 21 and above, the content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);//把状态栏设置为透明。
        }
        // setSystemUiVisibility replaces the earlier flags, so LAYOUT_STABLE is dropped and
        // LIGHT_STATUS_BAR is added, which requests dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        HawkConfig.configure(MainApplication.getInstance());

        // Reset to "1" on every creation, so the first push handled afterwards takes the longer
        // 4000 ms delay.
        Hawk.put("is_first_start", "1");

        // Alipay intent handling runs before push handling, and both wait for the React context.
        // onResume calls handlePushIntent again, and removing the extras keeps those extras from
        // being handled twice.
        runWithReactContext(new DataCallback<ReactApplicationContext>() {
            @Override
            public void accept(ReactApplicationContext reactContext) {
                AlipayHelper.handleAlipayIntent(getIntent(), reactContext);
                handlePushIntent(reactContext);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
        // Only the listener stored most recently is removed; earlier queued listeners that were
        // replaced in the static field are not touched here.
        if (listener != null) {
            reactInstanceManager.removeReactInstanceEventListener(listener);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes the handlePushIntent call in the next onResume read this
        // intent's extras and data rather than those of the launching intent.
        setIntent(intent);
        AlipayHelper.handleAlipayIntent(intent, permissionsResultContext);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 取消添加的会话监听器
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array, as when the request is interrupted, emits nothing. A denial
        // emits 2 and any other result emits 3.
        if (requestCode == READ_PHONE_STATE) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    permissionsResultContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("EventUserChangePhotoAuthorization", 2);
                } else {
                    permissionsResultContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("EventUserChangePhotoAuthorization", 3);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handling runs on every resume, so push data that arrives while the activity is in the
        // background is picked up, and the listeners removed in onPause are registered again.
        runWithReactContext(new DataCallback<ReactApplicationContext>() {
            @Override
            public void accept(ReactApplicationContext reactContext) {
                handlePushIntent(reactContext);
                registerConversationListener(reactContext);
                registerAdvancedMsgListener(reactContext);
            }
        });

        if (cancelPayContext != null) {
            String cancelPay = (String) SharedPrefsUtil.getPrefFromFile(this, "cancel_pay", "", "cancel_pay");
            // A stored value of "1" is reported to JavaScript once with code -2, then reset to "0"
            // so the next resume does not report it again.
            if (cancelPay != null && cancelPay.equals("1")) {
                WritableMap map = Arguments.createMap();
                map.putInt("code", -2);
                EventEmitter.sendEvent(cancelPayContext, "EventWechatPayCancel", map);
                SharedPrefsUtil.putPrefToFile(this, "cancel_pay", "0", "cancel_pay");
            }
        }
    }

    public class CompleteReceiver extends BroadcastReceiver {

        MainActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            // 在广播中取出下载任务的id
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            long id = activity.downloadId;
        }
    }




}
