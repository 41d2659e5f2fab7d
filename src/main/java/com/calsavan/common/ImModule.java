/*
 * Bridges a React Native layer to the instant-messaging SDK. Each bridge method reads its
 * arguments from a ReadableMap, calls the SDK asynchronously and resolves the Promise with a JSON
 * string: code 200 plus data on success, or the SDK's code and message on error, since no path
 * here rejects. Conversations and messages are flattened into plain maps by conversationsToList,
 * messagesToList, messageToMap and imageElemToMap before encoding. The only in-memory state is the
 * lastMessages paging cursor. Other shared state lives in Hawk under keys such as content, time,
 * push_data_h_v, self_path and notification_object, which cacheOfflinePushInfo,
 * sendRemoteNotificationEvent and showNotification read and write so that one newest message
 * raises one alert. registerPush picks a vendor push service by device brand and passes tokens to
 * PushTokenManager.
 */
package com.calsavan.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.calsavan.MainActivity;
import com.calsavan.MainApplication;
import com.calsavan.R;
import com.calsavan.thirdpush.HeytapCallbackReceiver;
import com.calsavan.thirdpush.PushTokenManager;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImModule {

    // Paging cursor of each conversation, by the user id it was loaded for.
    private static Map<String, V2TIMMessage> lastMessages = new HashMap<String, V2TIMMessage>();

    /**
     * Records the newest conversation's last message for offline push, on devices where
     * AppFlags.isHuawei() is true only. The data is built before the brand check, so other devices
     * pay for it and store nothing. It shares its Hawk keys and their string forms with
     * sendRemoteNotificationEvent, so whichever of the two sees a message first makes the other
     * return early for that same message.
     */
    public static void cacheOfflinePushInfo(List<V2TIMConversation> v2TIMConversationList) {
        Map<String, Object> data = buildLastMessageData(v2TIMConversationList);
        if (AppFlags.isHuawei() == false) {
            return;
        }
        // String.valueOf turns a missing key into the text "null". An empty conversation list is
        // therefore compared and stored as content "null" and time "null".
        String content = String.valueOf(data.get("content"));
        String time = String.valueOf(data.get("time"));
        HawkConfig.configure(MainApplication.getInstance());
        // First duplicate check. If the stored Huawei pair equals this content and time, the
        // pending push_data_h_v is dropped and nothing new is written.
        if (Hawk.contains("huawei_offline_push_text") && Hawk.contains("huawei_offline_push_time")) {
            if (Hawk.get("huawei_offline_push_text").equals(content) && Hawk.get("huawei_offline_push_time").equals(time)) {
                Hawk.delete("push_data_h_v");
                return;
            }
        }
        Hawk.put("huawei_offline_push_text", data.get("content"));
        Hawk.put("huawei_offline_push_time", String.valueOf(data.get("time")));

        // Second duplicate check, on the generic content/time pair. The Huawei pair above has
        // already been overwritten when this runs, so a match here still leaves that pair updated.
        if (Hawk.contains("content") && Hawk.contains("time")) {
            if (Hawk.get("content").equals(content) && Hawk.get("time").equals(time)) {
                Hawk.delete("push_data_h_v");
                return;
            }
        }
        Hawk.put("content", content);
        Hawk.put("time", time);
        // The jump_data JSON, of the form {"n_extras":{"path":...}}, is kept under push_data_h_v
        // until one of the duplicate checks above deletes it.
        Hawk.put("push_data_h_v", String.valueOf(data.get("jump_data")));
    }

    /**
     * The cast requires the native map implementation that the bridge passes in. Any other
     * ReadableMap throws ClassCastException. toHashMap turns JavaScript numbers into Double, which
     * is why callers strip a trailing ".0" before parsing integers.
     */
    public static HashMap<String, Object> readableMapToHashMap(ReadableMap data) {
        return ((ReadableNativeMap) data).toHashMap();
    }

    /**
     * Keeps the SDK's order and turns each conversation into one map of display fields plus its
     * flattened last message.
     */
    public static List<Object> conversationsToList(List<V2TIMConversation> v2TIMConversations) {
        List<Object> conversationData = new ArrayList<Object>();
        for (int i = 0; i < v2TIMConversations.size(); i++) {
            Map<String, Object> conversationDetail = new HashMap<String, Object>();
            V2TIMConversation conversation = v2TIMConversations.get(i);

            conversationDetail.put("conversationID", conversation.getConversationID());
            conversationDetail.put("userID", conversation.getUserID());
            conversationDetail.put("showName", conversation.getShowName());
            conversationDetail.put("faceUrl", conversation.getFaceUrl());
            conversationDetail.put("unreadCount", conversation.getUnreadCount());
            // A conversation with no messages, such as one whose history was cleared, has no last
            // message.
            conversationDetail.put("lastMessage", conversation.getLastMessage() != null ? messageToMap(conversation.getLastMessage()) : "");

            conversationData.add(conversationDetail);
        }

        return conversationData;
    }

    /**
     * Reads receiverId, more, count and getType. count defaults to 20 and getType to 1 when
     * absent. For example, count 30 from JavaScript arrives as 30.0, becomes "30.0", then "30",
     * and parses to 30.
     */
    public static void getMessageHistory(ReadableMap data, Promise promise) {
        HashMap<String, Object> hashMapData = readableMapToHashMap(data);
        // A missing receiverId becomes the user id "null". That text is then used both for the
        // query and as the cursor key.
        String userId = String.valueOf(hashMapData.get("receiverId"));
        Boolean more = false;
        if (hashMapData.containsKey("more")) {
            more = (Boolean) hashMapData.get("more");
        }
        String count = String.valueOf(hashMapData.get("count"));
        String getType = String.valueOf(hashMapData.get("getType"));
        // String.valueOf never returns null, so the "null" comparison is what catches a missing
        // key. The null test after isEmpty has no effect.
        if (TextUtils.isEmpty(count) || count == null || count.equals("null")) {
            count = "20";
        }
        count = count.replace(".0", "");

        if (TextUtils.isEmpty(getType) || getType == null || getType.equals("null")) {
            getType = "1";
        }
        getType = getType.replace(".0", "");

        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setUserID(userId);
        // parseInt throws NumberFormatException for text that is still not an integer after
        // trimming, such as "2.5". The exception escapes before any SDK call, and the promise is
        // not resolved.
        option.setCount(Integer.parseInt(count));
        option.setGetType(Integer.parseInt(getType));

        if (more) {
            // Paging cursor of this conversation. Each non-empty result, in either branch, moves
            // it to the last message returned. An empty result leaves it unchanged. With more set
            // but no cursor yet, the call fetches the same page as a first load.
            V2TIMMessage lastMessage = ImModule.lastMessages.get(userId);
            if (lastMessage != null)
                option.setLastMsg(lastMessage);

            // On success the promise gets {"code":200,"data":[message maps]}. On error it gets the
            // SDK code and desc.
            V2TIMManager.getMessageManager().getHistoryMessageList(
                option,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        if (v2TIMMessages.size() > 0) {
                            ImModule.lastMessages.put(userId, v2TIMMessages.get(v2TIMMessages.size() - 1));
                        }

                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("code", 200);
                        resultMap.put("data", ImModule.messagesToList(v2TIMMessages));

                        promise.resolve(new JSONObject(resultMap).toJSONString());
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("code", code);
                        resultMap.put("message", desc);

                        promise.resolve(new JSONObject(resultMap).toString());
                    }
                })
            ;

        } else {
            // A first load sets no cursor. It still stores the last message returned, so a
            // following call with more set continues from there.
            V2TIMManager.getMessageManager().getHistoryMessageList(
                option,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {

                        if (v2TIMMessages.size() > 0) {
                            ImModule.lastMessages.put(userId, v2TIMMessages.get(v2TIMMessages.size() - 1));
                        }

                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("code", 200);
                        resultMap.put("data", ImModule.messagesToList(v2TIMMessages));
                        promise.resolve(new JSONObject(resultMap).toJSONString());
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("code", code);
                        resultMap.put("message", desc);
                        promise.resolve(new JSONObject(resultMap).toJSONString());
                    }
                });
        }
    }

    /**
     * count defaults to 20. JavaScript is expected to send back the nextSeq from the previous
     * result as page, to get the following page.
     */
    public static void getConversationList(ReadableMap data, Promise promise) {
        HashMap<String, Object> hashMapData = readableMapToHashMap(data);
        long nextSeq = 0;
        int count = 20;

        if (hashMapData.containsKey("page")) {
            // page carries a nextSeq cursor, not a page number; 0 starts from the beginning. A
            // value of 0 arrives as "0.0" and is trimmed to "0" before Long.parseLong.
            String nextSeqStr = hashMapData.get("page").toString().replace(".0", "");
            // For example, page 40 arrives as the Double 40.0, becomes "40.0" and then "40", and
            // Long.parseLong gives 40. Text that is not a whole number after trimming throws
            // NumberFormatException before the SDK is called.
            nextSeq = Long.parseLong(nextSeqStr);
        }

        if (hashMapData.containsKey("count")) {
            String countStr = hashMapData.get("count").toString().replace(".0", "");
            count = Integer.parseInt(countStr);
        }

        V2TIMManager.getConversationManager().getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("code", 200);
                // The result carries nextSeq for the next call and a finished flag under the key
                // isFinishi. JavaScript must read that key exactly as spelled.
                resultMap.put("data", conversationsToList(v2TIMConversationResult.getConversationList()));
                resultMap.put("nextSeq", v2TIMConversationResult.getNextSeq());
                resultMap.put("isFinishi", v2TIMConversationResult.isFinished());

                promise.resolve(new JSONObject(resultMap).toString());
            }

            @Override
            public void onError(int code, String desc) {
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("code", code);
                resultMap.put("message", desc);
                promise.resolve(new JSONObject(resultMap).toJSONString());
            }
        });
    }

    /**
     * One map per message, in the order the SDK returned them.
     */
    private static List<Map<String, Object>> messagesToList(List<V2TIMMessage> v2TIMMessageList) {
        List<Map<String, Object>> messageData = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < v2TIMMessageList.size(); i++) {
            V2TIMMessage msg = v2TIMMessageList.get(i);
            messageData.add(ImModule.messageToMap(msg));
        }
        return messageData;
    }

    //获取消息总未读数
    public static void getTotalUnreadCount(Promise promise) {
        // Resolves with the total unread count as a Long under data. Errors resolve with the SDK
        // code and message.
        V2TIMManager.getConversationManager()
            .getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
                @Override
                public void onSuccess(Long data) {
                    Map<String, Object> resultMap = new HashMap<String, Object>();
                    resultMap.put("code", 200);
                    //总未读数
                    resultMap.put("data", data);
                    promise.resolve(new JSONObject(resultMap).toJSONString());
                }

                @Override
                public void onError(int code, String desc) {
                    Map<String, Object> resultMap = new HashMap<String, Object>();
                    resultMap.put("code", code);
                    resultMap.put("message", desc);

                    promise.resolve(new JSONObject(resultMap).toString());
                }
            });
    }

    /**
     * Queries a single user. A missing userId is sent as the id "null".
     */
    public static void getUserInfo(ReadableMap data, Promise promise) {
        HashMap<String, Object> hashMapData = readableMapToHashMap(data);
        String userId = String.valueOf(hashMapData.get("userId"));

        List<String> userIDList = new ArrayList<String>();
        userIDList.add(userId);

        V2TIMManager.getInstance().getUsersInfo(userIDList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("code", 200);
                // data holds the text form of the result list, not per-field maps, so JavaScript
                // receives one string.
                resultMap.put("data", v2TIMUserFullInfos.toString());

                promise.resolve(new JSONObject(resultMap).toString());
            }

            @Override
            public void onError(int code, String desc) {
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("code", code);
                resultMap.put("message", desc);

                promise.resolve(new JSONObject(resultMap).toString());
            }
        });
    }

    /**
     * Two if-chains run in turn. The first starts one brand's push SDK: the first matching brand
     * wins, in the order Xiaomi, Huawei, Meizu, Vivo, then Heytap support. The second fetches a
     * token for Huawei, Vivo or Heytap-capable devices and hands it to PushTokenManager.
     * HeytapPushManager is initialised on every device first, because isSupportPush is queried
     * below.
     */
    public static void registerPush(Activity activity) {
        HeytapPushManager.init(activity, true);
        if (AppFlags.isXiaomi()) {//小米推送
            String appId = "YOUR_MIPUSH_APP_ID";
            String appKey = "YOUR_MIPUSH_APP_KEY";
            MiPushClient.registerPush(activity, appId, appKey);
        } else if (AppFlags.isHuawei()) {//华为推送
            HmsMessaging.getInstance(activity).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });
        } else if (MzSystemUtils.isBrandMeizu(activity)) {//魅族推送
            String appId = "YOUR_MEIZU_APP_ID";
            String appKey = "YOUR_MEIZU_APP_KEY";
            PushManager.register(activity, appId, appKey);
        } else if (AppFlags.isVivo()) {//Vivo推送
            PushClient.getInstance(activity).initialize();
        } else if (HeytapPushManager.isSupportPush()) {//OPPO推送
        }

        // Runs before any token from this call is known, with whatever token PushTokenManager
        // already holds. The Huawei and Vivo branches call it again once their token arrives.
        PushTokenManager.getInstance().registerOfflinePush();
        if (AppFlags.isHuawei()) {
            // HmsInstanceId.getToken blocks, so it runs on a separate thread. An ApiException is
            // swallowed, and an empty token skips registration, leaving only the earlier
            // registerOfflinePush call.
            new Thread() {
                public void run() {
                    try {
                        String appId = AGConnectServicesConfig.fromContext(activity).getString("client/app_id");
                        String token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM");
                        if(!TextUtils.isEmpty(token)) {
                            PushTokenManager.getInstance().setToken(token);
                            PushTokenManager.getInstance().registerOfflinePush();
                        }
                    } catch (ApiException e) { }
                }
            }.start();
        } else if (AppFlags.isVivo()) {
            Log.d("vivo_data", "准备实例化vivo");
            PushClient.getInstance(activity).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // 0表示状态成功，其他表示状态失败。
                    if (state == 0) {
                        // The Vivo registration id is read only after turnOnPush reports state 0.
                        // It is then stored as the token and offline push is registered again.
                        String sRegID = PushClient.getInstance(activity).getRegId();
                        PushTokenManager.getInstance().setToken(sRegID);
                        PushTokenManager.getInstance().registerOfflinePush();
                    }
                }
            });
        } else if (HeytapPushManager.isSupportPush()) {
            HeytapCallbackReceiver heytapCallbackReceiver = new HeytapCallbackReceiver();
            // The notification channel is created before registering, so that it exists when the
            // receiver is handed to HeytapPushManager.register.
            heytapCallbackReceiver.createNotificationChannel(activity);

            //注册oppo推送push
            HeytapPushManager.init(activity, false);
            String appId = "YOUR_OPPO_APP_KEY";
            String appKey = "YOUR_OPPO_APP_SECRET";

            HeytapPushManager.register(activity, appId, appKey, heytapCallbackReceiver);
        }
    }

    /**
     * Initialises the SDK with a fixed app id and a config that sets only the log level. Every
     * V2TIMManager call elsewhere in this class depends on this initialisation.
     */
    public static void initImSdk(Context applicationContext) {
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(0);
        int sdkAppId = 1400582771;
        V2TIMManager.getInstance().initSDK(applicationContext, sdkAppId, config);
    }

    /**
     * Summarises the first conversation in the list, which is treated as the newest. Returns
     * content, which is the text of a text message and 【图片】 for every other element type, the raw
     * SDK timestamp as time, and jump_data. jump_data is a JSON string for the chat page. For
     * example, sender 42 with nickname X gives the path
     * /pages/messages/c2c-message?userId=42&showName=X.
     */
    public static Map<String, Object> buildLastMessageData(List<V2TIMConversation> conversationList) {
        Map<String, Object> data = new HashMap<String, Object>();
        // An empty list, or a newest conversation with no last message, gives an empty map with no
        // content, time or jump_data.
        if (conversationList.size() < 1 || conversationList.get(0).getLastMessage() == null) {
            return data;
        }

        //取消息列表的第一条最新的消息，进行内容显示
        V2TIMMessage lastMessage = conversationList.get(0).getLastMessage();
        String userId = lastMessage.getSender();
        String showName = lastMessage.getNickName();
        String content = "";
        if (lastMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            content = lastMessage.getTextElem().getText();
        } else {
            content = "【图片】";
        }
        data.put("content", content);
        data.put("time", lastMessage.getTimestamp());

        Map<String, Object> extras = new HashMap<String, Object>();
        // Same path format as sendRemoteNotificationEvent, sendMessageWithCallback and login's
        // self_path. Duplicate checks compare these strings exactly.
        extras.put("path", "/pages/messages/c2c-message?userId=" + userId + "&showName=" + showName);

        Map<String, Object> jumpData = new HashMap<String, Object>();
        jumpData.put("n_extras", extras);
        data.put("jump_data", new JSONObject(jumpData).toString());

        return data;
    }

    /**
     * Reads id, avatarUrl, nickName and sig, and signs in with id and sig. On success the promise
     * is resolved by setSelfInfo, not here. A successful login therefore reports the profile
     * update's result, and a failed profile update reports failure even though the sign-in
     * succeeded.
     */
    public static void login(ReadableMap data,  Promise promise) {
        HashMap<String, Object> hashMapData = readableMapToHashMap(data);
        String id = String.valueOf(hashMapData.get("id"));
        String avatarUrl = String.valueOf(hashMapData.get("avatarUrl"));
        String nickName = String.valueOf(hashMapData.get("nickName"));
        String userSig = String.valueOf(hashMapData.get("sig"));
        V2TIMManager.getInstance().login(id, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                HawkConfig.configure(MainApplication.getInstance());
                // self_path is the chat path pointing at the user's own id.
                // sendRemoteNotificationEvent compares against it to skip events for the user's
                // own messages.
                Hawk.put("self_path", "/pages/messages/c2c-message?userId=" + id + "&showName=" + nickName);
                ImModule.setSelfInfo(nickName, avatarUrl, promise);
            }

            @Override
            public void onError(int code, String desc) {
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("code", code);
                resultMap.put("message", desc);

                promise.resolve(new JSONObject(resultMap).toString());
            }
        });
    }


    //设置消息已读
    public static void markC2CMessageRead(ReadableMap data, Promise promise) {
        HashMap<String, Object> hashMapData = readableMapToHashMap(data);
        // A missing receiverId is sent to the SDK as the user id "null".
        String userId = String.valueOf(hashMapData.get("receiverId"));
        V2TIMManager.getMessageManager()
            .markC2CMessageAsRead(userId, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    Map<String, Object> resultMap = new HashMap<String, Object>();
                    resultMap.put("code", code);
                    resultMap.put("message", desc);

                    promise.resolve(new JSONObject(resultMap).toString());
                }

                @Override
                public void onSuccess() {
                    Map<String, Object> resultMap = new HashMap<String, Object>();
                    resultMap.put("code", 200);
                    resultMap.put("data", "设置消息已读成功");

                    promise.resolve(new JSONObject(resultMap).toString());
                }
            });
    }

    /**
     * Wraps a path in the same {"n_extras":{"path":...}} shape that buildLastMessageData produces.
     * For example, "/p" gives {"n_extras":{"path":"/p"}}.
     */
    public static String buildJumpData(String path) {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("path", path);

        Map<String, Object> jumpData = new HashMap<String, Object>();
        jumpData.put("n_extras", extras);

        return new JSONObject(jumpData).toJSONString();
    }

    /**
     * Emits EventRemoteNotification with the chat path of the newest message. The guards run in
     * this order: empty list or no last message, then non-Huawei device, then app in the
     * foreground, then duplicate content and time, then the user's own path. Only a message that
     * passes all of them leads to an event.
     */
    public static void sendRemoteNotificationEvent(ReactApplicationContext reactContext, List<V2TIMConversation> conversationList) {
        //有新消息时，使用消息List里的第一条消息
        if (conversationList.size() < 1 || conversationList.get(0).getLastMessage() == null) {
            return;
        }

        if (AppFlags.isHuawei() == false) {
            return;
        }
        HawkConfig.configure(MainApplication.getInstance());

        // is_Foreground must already be stored in Hawk, because equals is called on the value read
        // back. The value "1" stops the method before any Hawk write.
        if (Hawk.get("is_Foreground").equals("1")) {
            return;
        }
        V2TIMMessage lastMessage = conversationList.get(0).getLastMessage();
        String userId = lastMessage.getSender();
        String showName = lastMessage.getNickName();
        // The timestamp is stored as its decimal string, the same form cacheOfflinePushInfo
        // produces from the Long in buildLastMessageData. This keeps duplicate checks between the
        // two methods working.
        String time = String.valueOf(lastMessage.getTimestamp());
        String content = "";
        if (lastMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            content = lastMessage.getTextElem().getText();
        } else {
            content = "【图片】";
        }
        // If both key pairs match the newest message's content and time, push_data_h_v is deleted
        // from Hawk and the method returns before anything is written. The time compared here is the
        // string form of the SDK timestamp.
        if (Hawk.contains("huawei_offline_push_text") && Hawk.contains("huawei_offline_push_time")) {
            if (Hawk.get("huawei_offline_push_text").equals(content) && Hawk.get("huawei_offline_push_time").equals(time)) {
                Hawk.delete("push_data_h_v");
                return;
            }
        }

        if (Hawk.contains("content") && Hawk.contains("time")) {
            if (Hawk.get("content").equals(content) && Hawk.get("time").equals(time)) {
                Hawk.delete("push_data_h_v");
                return;
            }
        }
        // Both key pairs are written before the self_path check, so even the user's own message
        // counts as seen for later duplicate checks.
        Hawk.put("huawei_offline_push_text", content);
        Hawk.put("huawei_offline_push_time", time);

        Hawk.put("content", content);
        Hawk.put("time", time);
        Hawk.put("huawei_offline_push_time", time);

        String path = "/pages/messages/c2c-message?userId=" + userId + "&showName=" + showName;
        HawkConfig.configure(MainApplication.getInstance());
        // Any pending push_data_h_v is cleared for every message that reaches this point, whether
        // or not an event follows.
        Hawk.delete("push_data_h_v");

        // login stores self_path from the user's own id and nickname. When the newest message
        // builds the same path, no event is sent. The content, time and push_data_h_v calls above
        // have already run by then.
        if (Hawk.contains("self_path")) {
            if (Hawk.get("self_path").equals(path)) {
                return;
            }
        }

        // Emits from a new thread after a 1500 ms sleep, so the caller returns at once. An
        // interrupt during the sleep skips the event, and a null reactContext skips it silently.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1500);
                    if (reactContext != null) {
                        WritableMap data = Arguments.createMap();
                        data.putString("path", path);
                        EventEmitter.sendEvent(reactContext, "EventRemoteNotification", data);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Removes every space from path, wraps it with buildJumpData and passes it as the
     * JMessageExtra extra, the same key showNotification uses. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start the activity. CLEAR_TOP reuses an existing MainActivity and drops
     * the activities above it.
     */
    public static void startMainActivityWithExtra(String path, Context context, Class<MainActivity> cls) {
        Intent intent = new Intent(context, cls);
        path = path.replace(" ", "");
        intent.putExtra("JMessageExtra", buildJumpData(path));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Sends a one-to-one message: the group id is null, priority is default and onlineUserOnly is
     * false, so offline push applies. The message goes to receiverId, but the offline-push ext
     * path is built from extId and showName. getBytes uses the platform default charset.
     */
    private static void sendMessageWithCallback(V2TIMMessage msg, String receiverId, Promise promise, String msgType, ReactApplicationContext reactContext, String showName, String extId) {
        //1、创建离线推送信息
        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        offlinePushInfo.setTitle("收到一条消息");
        String ext = "/pages/messages/c2c-message?userId=" + extId + "&showName=" + showName;
        offlinePushInfo.setExt(ext.getBytes());

        //2、发送消息
        V2TIMManager.getMessageManager()
            .sendMessage(msg, receiverId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                // Only the first progress callback of an image send resolves the promise, with a
                // "sending" result. After that, image completion and failure are reported through
                // EventIMSendNewMessageStatus, not the promise. An image send that ends before any
                // progress resolves the promise as a text send does.
                int stage = 1;

                @Override
                public void onProgress(int progress) {
                    // Text sends never act on progress. Only an image send's first progress report
                    // resolves the promise and then moves stage to 2.
                    if (msgType.equals("image") && stage == 1) {
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("code", 200);
                        resultMap.put("message", "发送中");
                        resultMap.put("data", ImModule.messageToMap(msg));
                        promise.resolve(new JSONObject(resultMap).toJSONString());

                        stage = 2;
                    }
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {

                    // Once the promise is settled by progress, the final result of an image send
                    // can only reach JavaScript as an event. Here it is the sent message,
                    // JSON-encoded.
                    if (msgType.equals("image") && stage == 2) {
                        EventEmitter.sendStringEvent(reactContext, "EventIMSendNewMessageStatus",
                            new JSONObject(ImModule.messageToMap(v2TIMMessage)).toJSONString());
                        return;
                    }
                    Map<String, Object> resultMap = new HashMap<String, Object>();
                    resultMap.put("code", 200);
                    resultMap.put("message", "发送成功");
                    resultMap.put("data", ImModule.messageToMap(v2TIMMessage));
                    promise.resolve(new JSONObject(resultMap).toJSONString());
                }

                @Override
                public void onError(int code, String desc) {

                    // The failure event for an image send also carries code 200. It is told apart
                    // from success by the SDK desc in message and an empty data string.
                    if (msgType.equals("image") && stage == 2) {
                        WritableMap data = Arguments.createMap();
                        data.putInt("code", 200);
                        data.putString("message", desc);
                        data.putString("data", "");

                        EventEmitter.sendEvent(reactContext, "EventIMSendNewMessageStatus", data);
                        return;
                    }
                    Map<String, Object> resultMap = new HashMap<String, Object>();
                    resultMap.put("code", code);
                    resultMap.put("message", desc);
                    // Error results for sends also carry an empty content key, unlike the other
                    // error maps in this class.
                    resultMap.put("content", "");
                    promise.resolve(new JSONObject(resultMap).toString());
                }
            })
        ;
    }

    /**
     * Reads msgType, receiverId, extId, content and showName. String.valueOf makes a missing
     * msgType the text "null", so the switch never sees null. For any msgType other than text or
     * image, msg stays null, nothing is sent and this method does not touch the promise.
     */
    public static void createAndSendMessage(ReadableMap data, final Promise promise, ReactApplicationContext reactContext) {
        HashMap<String, Object> hashMapData = readableMapToHashMap(data);
        String msgType = String.valueOf(hashMapData.get("msgType"));
        String receiverId = String.valueOf(hashMapData.get("receiverId"));
        String extId = String.valueOf(hashMapData.get("extId"));
        String content = String.valueOf(hashMapData.get("content"));
        String showName = String.valueOf(hashMapData.get("showName"));

        V2TIMMessage msg = null;

        switch (msgType) {
            case "text":
                msg = V2TIMManager.getMessageManager().createTextMessage(content);
                break;
            case "image":
                content = content.replace("file://", "");
                msg = V2TIMManager.getMessageManager().createImageMessage(content);
                break;
        }
        if (msg != null) {
            sendMessageWithCallback(msg, receiverId, promise, msgType, reactContext, showName, extId);
        }
    }

    /**
     * Sets nickname and face URL together. Both login and updateProfile settle their promise
     * through this callback.
     */
    public static void setSelfInfo(final String nickName, String avatarUrl, final Promise promise) {
        V2TIMUserFullInfo userfullInfo = new V2TIMUserFullInfo();
        userfullInfo.setNickname(nickName);
        userfullInfo.setFaceUrl(avatarUrl);
        V2TIMManager.getInstance().setSelfInfo(userfullInfo, new V2TIMCallback() {
            // The anonymous callback owns one result map per call, and only one of its two methods
            // fills it.
            Map<String, Object> resultMap = new HashMap<String, Object>();

            @Override
            public void onError(int code, String desc) {
                resultMap.put("code", code);
                resultMap.put("message", desc);

                promise.resolve(new JSONObject(resultMap).toString());
            }

            @Override
            public void onSuccess() {
                resultMap.put("code", 200);
                resultMap.put("message", "修改用户信息成功");

                promise.resolve(new JSONObject(resultMap).toString());
            }
        });
    }

    /**
     * Posts a local notification for the newest conversation's last message. A result equal to the
     * stored notification_object returns early. The key is written only when it is absent, so
     * later calls compare against that first stored map.
     */
    public static void showNotification(Context context, List<V2TIMConversation> conversationList) {
        Map<String, Object> data = buildLastMessageData(conversationList);
        HawkConfig.configure(MainApplication.getInstance());

        if (Hawk.contains("notification_object")) {
            if (data.equals(Hawk.get("notification_object"))) {
                return;
            }
        } else {
            Hawk.put("notification_object", data);
        }

        // An empty summary, from an empty list or a conversation without a last message, stops
        // here, after it may already have been stored as notification_object.
        if (data.containsKey("jump_data") == false) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.
            getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(context, MainActivity.class);

        // On Vivo or Huawei devices the intent carries no JMessageExtra, so tapping the
        // notification opens MainActivity without a target path.
        if (AppFlags.isVivo() || AppFlags.isHuawei()) {

        } else {
            resultIntent.putExtra("JMessageExtra", String.valueOf(data.get("jump_data")));
        }

        // Request code 1001 is fixed, and FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent whose extras are replaced by the latest ones.
        PendingIntent resultPendingIntent =
            PendingIntent.getActivity(context, 1001, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        // Channel id "10001" must match the channel created below. The text is the message content
        // or 【图片】.
        Notification notification = new NotificationCompat.Builder(context, "10001")
            .setContentTitle("收到一条消息")
            .setContentText(String.valueOf(data.get("content")))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(resultPendingIntent)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
            .setAutoCancel(true)
            .build();

        // Notification channels exist only from API 26. Creating one with an existing id again
        // does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            String channelId = "10001";
            NotificationChannel channel = new NotificationChannel(channelId, "im_line_push", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 100 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(100, notification);
    }

    /**
     * Missing avatarUrl or nickName fields reach the SDK as the text "null".
     */
    public static void updateProfile(ReadableMap data,  Promise promise) {
        HashMap<String, Object> hashMapData = readableMapToHashMap(data);
        String avatarUrl = String.valueOf(hashMapData.get("avatarUrl"));
        String nickName = String.valueOf(hashMapData.get("nickName"));

        setSelfInfo(nickName, avatarUrl,  promise);
    }

    /**
     * Returns "" for a message without an image element, so imageElem is either "" or a map. SDK
     * image types 0, 1 and 2 map to 1, 2 and 4; any other type is left out of imageList.
     */
    private static Object imageElemToMap(V2TIMImageElem imageElem) {
        if (imageElem == null) {
            return "";
        }

        List<V2TIMImageElem.V2TIMImage> imageList = imageElem.getImageList();
        Map<String, Object> imageData = new HashMap<String, Object>();
        List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < imageList.size(); i++) {
            V2TIMImageElem.V2TIMImage image = imageList.get(i);
            Map<String, Object> detail = new HashMap<String, Object>();

            detail.put("uuid", image.getUUID());
            detail.put("size", image.getSize());
            detail.put("width", image.getWidth());
            detail.put("height", image.getHeight());
            detail.put("url", image.getUrl());

            //本地路径加上file://前缀
            imageData.put("path", "file://" + imageElem.getPath());

            if (image.getType() == 2) {
                detail.put("type", 4);
                images.add(detail);
            } else if (image.getType() == 0) {
                detail.put("type", 1);
                images.add(detail);
            } else if (image.getType() == 1) {
                detail.put("type", 2);
                images.add(detail);
            }
        }
        imageData.put("imageList", images);

        return imageData;
    }

    /**
     * Flattens one message into the map shape JavaScript reads. textElem is always present,
     * imageElem is "" or a map, and date is always empty.
     */
    public static Map<String, Object> messageToMap(V2TIMMessage msg) {
        Map<String, Object> msgMap = new HashMap<String, Object>();

        msgMap.put("msgID", msg.getMsgID());
        //消息时间戳
        String timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm")
            .format(msg.getTimestamp() * 1000l);
        msgMap.put("timestamp", timestamp);
        //消息发送者用户 ID
        msgMap.put("sender", msg.getSender());
        //消息发送者昵称
        msgMap.put("nickName", msg.getNickName());
        //消息发送者头像
        msgMap.put("faceURL", msg.getFaceUrl());

        msgMap.put("userID", msg.getUserID());
        //获取消息序列号
        msgMap.put("seq", msg.getSeq());
        //消息随机数
        msgMap.put("random", msg.getRandom());
        //检查消息是否是自己发送
        msgMap.put("isSelf", msg.isSelf());
        //检查消息是否是已读
        msgMap.put("isRead", msg.isRead());
        //检查对端用户是否"已读"，true - 已读，false - 未读
        msgMap.put("isPeerRead", msg.isPeerRead());
        //消息状态
        msgMap.put("status", msg.getStatus());
        //获取消息元素类型
        msgMap.put("elemType", msg.getElemType());

        Map<String, Object> textElem = new HashMap<String, Object>();
        msgMap.put("textElem", textElem);
        // Non-text messages still get a textElem, holding text "".
        textElem.put("text", msg.getTextElem() != null ? msg.getTextElem().getText() : "");

        Object imageElem = imageElemToMap(msg.getImageElem());
        msgMap.put("imageElem", imageElem);

        msgMap.put("date", "");

        return msgMap;
    }
}
