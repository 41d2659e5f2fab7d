/*
 * Robolectric tests of the instant-messaging calls LiuyaRNModule exposes to JavaScript; each
 * promise value is a JSON string parsed with fastjson. Several users share one client by logging
 * in one after another, so messages sent as one user show up as unread conversations after logging
 * in as the other. setUp registers BadgeProvider before each test, and start() launches the app,
 * fetches the module and initialises push. Tests then check returned JSON, emitted events, posted
 * notifications and recorded badge numbers, including that listeners stay quiet while the activity
 * is paused.
 */
package com.calsavan;

import static com.calsavan.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calsavan.AppHarness.TestPromise;
import com.calsavan.modules.LiuyaRNModule;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.imsdk.v2.V2TIMManager;

import cn.jpush.android.api.JPushInterface;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImTest {

    /** The Huawei launcher's badge provider: records the badge numbers it is given. */
    public static class BadgeProvider extends ContentProvider {
        /**
         * Static so the test can read what the provider instance received; setUp clears it before
         * each test.
         */
        static final List<Integer> badges = new ArrayList<>();

        /**
         * Only change_badge calls are recorded, taking the badgenumber extra; every call returns
         * null.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("change_badge".equals(method)) {
                badges.add(extras.getInt("badgenumber"));
            }
            return null;
        }

        /**
         * The remaining provider operations are unused and return empty results.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private AppHarness app;
    private LiuyaRNModule liuya;

    @Before
    public void setUp() {
        BadgeProvider.badges.clear();
        // Registered under the launcher authority the badge code addresses, so badge updates land
        // in BadgeProvider.
        Robolectric.setupContentProvider(BadgeProvider.class, "com.huawei.android.launcher.settings");
    }

    /**
     * Push is initialised before any IM call; chatBetweenTwoUsers shows IM calls made earlier,
     * with noInit set, never settle.
     */
    private void start() {
        app = AppHarness.start();
        liuya = app.module(LiuyaRNModule.class);
        liuya.initJpush();
    }

    /**
     * Runs one module call, waits for its promise, requires it to resolve, and parses the JSON
     * string value; a rejection fails the test here.
     */
    private JSONObject call(java.util.function.Consumer<TestPromise> call) {
        TestPromise p = new TestPromise();
        call.accept(p);
        assertTrue(p.await().resolved());
        return JSON.parseObject((String) p.value);
    }

    /**
     * The sig is derived from the id so it is never empty; loginWithoutSigAndUnknownMessageType
     * shows an empty sig fails.
     */
    private JSONObject login(String id, String nickName) {
        return call(p -> liuya.loginIM(map("id", id, "sig", "sig-" + id, "nickName", nickName, "avatarUrl", "http://img/" + id), p));
    }

    private JSONObject sendText(String to, String text) {
        return call(p -> liuya.sendC2CMessage(map("msgType", "text", "receiverId", to, "extId", to, "content", text, "showName", "x"), p));
    }

    /**
     * Newest payload of an event whose payload is a JSON string.
     */
    private String lastString(String event) {
        List<Object> found = app.events(event);
        return (String) found.get(found.size() - 1);
    }

    @Test
    public void chatBetweenTwoUsers() throws Exception {
        // With noInit set, the unread-count and login calls below stay unsettled until initJpush
        // runs.
        ReflectionHelpers.setStaticField(LiuyaRNModule.class, "noInit", true);
        app = AppHarness.start();
        liuya = app.module(LiuyaRNModule.class);
        TestPromise early = new TestPromise();
        liuya.getIMUnreadMessageCount(early);
        liuya.loginIM(map("id", "alice", "sig", "s"), early);
        AppHarness.idle();
        assertFalse(early.settled);

        liuya.initJpush();
        // The registration event carries the same ID that JPushInterface reports for this context.
        ReadableMap reg = (ReadableMap) app.events("EventRegistrationIdNotification").get(0);
        assertEquals(JPushInterface.getRegistrationID(app.activity), reg.getString("registrationID"));

        assertEquals(200, login("alice", "Alice").getIntValue("code"));
        // Login stores the user's own chat path, built from id and nickname, in Hawk.
        assertEquals("/pages/messages/c2c-message?userId=alice&showName=Alice", Hawk.get("self_path"));
        for (String text : new String[]{"one", "two", "three"}) {
            JSONObject sent = sendText("bob", text);
            assertEquals(200, sent.getIntValue("code"));
            assertEquals(text, sent.getJSONObject("data").getJSONObject("textElem").getString("text"));
            assertEquals("bob", sent.getJSONObject("data").getString("userID"));
        }

        File png = new File(app.activity.getCacheDir(), "pic.png"); // a 1x1 PNG
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        JSONObject sending = call(p -> liuya.sendC2CMessage(map("msgType", "image", "receiverId", "bob", "extId", "bob",
                "content", "file://" + png.getPath(), "showName", "x"), p));
        assertEquals("发送中", sending.getString("message"));
        JSONObject status = JSON.parseObject(lastString("EventIMSendNewMessageStatus"));
        assertEquals(3, status.getIntValue("elemType"));
        assertEquals("file://" + png.getPath(), status.getJSONObject("imageElem").getString("path"));
        JSONObject missing = call(p -> liuya.sendC2CMessage(map("msgType", "image", "receiverId", "bob", "extId", "bob",
                "content", "file:///none.png", "showName", "x"), p)); // fails before any progress
        assertEquals(V2TIMManager.ERR_FILE_NOT_FOUND, missing.getIntValue("code"));

        // As bob, alice's conversation holds four unread messages: three texts and the sent image;
        // the image with a missing file does not count.
        assertEquals(200, login("bob", "Bob").getIntValue("code"));
        JSONObject list = call(p -> liuya.getConversationList(map("page", 0, "count", 20), p));
        JSONObject conv = list.getJSONArray("data").getJSONObject(0);
        assertEquals("alice", conv.getString("userID"));
        assertEquals(4, conv.getIntValue("unreadCount"));
        assertEquals(3, conv.getJSONObject("lastMessage").getIntValue("elemType"));
        // One page covers the list: nextSeq is 1 and isFinishi is true.
        assertEquals(1, list.getLongValue("nextSeq"));
        assertTrue(list.getBooleanValue("isFinishi"));
        assertEquals(4, call(p -> liuya.getIMUnreadMessageCount(p)).getIntValue("data"));

        // Newest first: the image, then "three".
        JSONArray newest = call(p -> liuya.getC2CHistoryMessageList(map("receiverId", "alice", "count", 2), p)).getJSONArray("data");
        assertEquals(3, newest.getJSONObject(0).getIntValue("elemType"));
        assertEquals("three", newest.getJSONObject(1).getJSONObject("textElem").getString("text"));
        sendText("carol", "hi"); // another chat's history, loaded in between, moves no cursor here
        call(p -> liuya.getC2CHistoryMessageList(map("receiverId", "carol", "count", 2), p));
        // more true continues from where this receiver's last page ended, giving "two" then "one".
        JSONArray older = call(p -> liuya.getC2CHistoryMessageList(map("receiverId", "alice", "count", 2, "more", true), p)).getJSONArray("data");
        assertEquals("two", older.getJSONObject(0).getJSONObject("textElem").getString("text"));
        assertEquals("one", older.getJSONObject(1).getJSONObject("textElem").getString("text"));

        assertEquals(200, call(p -> liuya.markC2CMessageAsRead(map("receiverId", "alice"), p)).getIntValue("code"));
        // Marking alice's chat read drops the total unread count to 0.
        assertEquals(0, call(p -> liuya.getIMUnreadMessageCount(p)).getIntValue("data"));
        JSONObject info = call(p -> liuya.getIMUserInfo(map("userId", "alice"), p));
        assertEquals(200, info.getIntValue("code"));
        assertTrue(info.getString("data").contains("Alice"));
        assertEquals(200, call(p -> liuya.updateIMUserInfo(map("nickName", "Bobby", "avatarUrl", "http://img/b2"), p)).getIntValue("code"));
        // The nickname update is visible in bob's own user info.
        assertTrue(call(p -> liuya.getIMUserInfo(map("userId", "bob"), p)).getString("data").contains("Bobby"));
    }

    @Test
    public void loginWithoutSigAndUnknownMessageType() {
        start();
        // A login with an empty sig still resolves, carrying the invalid-parameters code and a
        // message that names userSig.
        JSONObject failed = call(p -> liuya.loginIM(map("id", "alice", "sig", "", "nickName", "A", "avatarUrl", ""), p));
        assertEquals(V2TIMManager.ERR_INVALID_PARAMETERS, failed.getIntValue("code"));
        assertTrue(failed.getString("message").contains("userSig"));

        login("alice", "Alice");
        TestPromise video = new TestPromise();
        // An unsupported msgType leaves the promise unsettled even after idling.
        liuya.sendC2CMessage(map("msgType", "video", "receiverId", "bob", "content", "v.mp4"), video);
        AppHarness.idle();
        assertFalse(video.settled);
    }

    @Test
    public void listenersTellJavaScriptOnlyWhileResumed() {
        start();
        login("alice", "Alice");
        login("bob", "Bob");
        // Bob sends "hi"; alice's next login delivers the conversation, unread count and
        // received-message events.
        sendText("alice", "hi");
        login("alice", "Alice");

        JSONObject conv = JSON.parseArray(lastString("EventIMConversationChanged")).getJSONObject(0);
        assertEquals("bob", conv.getString("userID"));
        assertEquals(1, conv.getIntValue("unreadCount"));
        assertEquals("1", lastString("EventImUnreadMessageCountChanged"));
        ReadableMap received = (ReadableMap) app.events("EventIMRecvMsg").get(0);
        assertEquals("bob", received.getString("sender"));
        assertEquals("hi", received.getMap("textElem").getString("text"));
        assertTrue(BadgeProvider.badges.isEmpty()); // not a Huawei ROM

        // While paused the same exchange adds no event at all, so the listeners forward only while
        // resumed.
        app.controller.pause();
        int before = app.events().getEvents().size();
        login("bob", "Bob");
        sendText("alice", "again");
        login("alice", "Alice");
        assertEquals(before, app.events().getEvents().size());
    }

    @Test
    public void backgroundOnHuaweiNotifiesCachesAndBadges() throws Exception {
        // Device build values and a system property that the background notification path checks
        // for.
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowBuild.setBrand("HUAWEI");
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.1.0");
        start();
        login("alice", "Alice");
        login("bob", "Bob");
        sendText("alice", "see you");

        // Stopping the activity puts the offline push manager out of foreground, so alice's login
        // turns bob's message into a notification.
        app.controller.pause().stop();
        assertFalse(V2TIMManager.getOfflinePushManager().isForeground());
        login("alice", "Alice");

        NotificationManager nm = app.activity.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("收到一条消息", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("see you", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The push payload is also cached in Hawk, pointing at bob's chat.
        assertTrue(String.valueOf((Object) Hawk.get("push_data_h_v")).contains("userId=bob"));
        // One badge update with count 1 reaches BadgeProvider.
        assertEquals(List.of(1), BadgeProvider.badges);

        app.controller.start().resume();
        assertTrue(V2TIMManager.getOfflinePushManager().isForeground());
        // A further pause and resume sends the cached push data as EventRemoteNotification with
        // bob's chat path.
        app.controller.pause().resume();
        assertTrue(AppHarness.await(() -> !app.events("EventRemoteNotification").isEmpty()));
        // The wait and idle show that no second EventRemoteNotification follows.
        Thread.sleep(1000);
        AppHarness.idle();
        List<Object> opened = app.events("EventRemoteNotification");
        assertEquals(1, opened.size());
        assertEquals("/pages/messages/c2c-message?userId=bob&showName=Bob", ((ReadableMap) opened.get(0)).getString("path"));
    }
}
