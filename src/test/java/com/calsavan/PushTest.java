package com.calsavan;

import static com.calsavan.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.calsavan.AppHarness.TestPromise;
import com.calsavan.modules.LiuyaRNModule;
import com.calsavan.receiver.PushMessageReceiver;
import com.calsavan.thirdpush.HUAWEIHmsMessageService;
import com.calsavan.thirdpush.PushTokenManager;
import com.calsavan.thirdpush.VIVOPushMessageReceiverImpl;
import com.calsavan.thirdpush.XiaomiMsgReceiver;
import com.facebook.react.bridge.ReadableMap;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.meizu.cloud.pushsdk.PushManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.PluginHuaweiPlatformsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String EMUI = "ro.build.version.emui";
    private AppHarness app;
    private LiuyaRNModule liuya;

    @Before
    public void setUp() {
        PushTokenManager.getInstance().setToken(null);
        app = AppHarness.start();
        liuya = app.module(LiuyaRNModule.class);
        liuya.initJpush();
    }

    private static void phone(String maker) {
        ShadowBuild.setManufacturer(maker);
        ShadowBuild.setBrand(maker);
    }

    private static V2TIMOfflinePushConfig config() {
        return V2TIMManager.getOfflinePushManager().getOfflinePushConfig();
    }

    private void loginIM() {
        TestPromise p = new TestPromise();
        liuya.loginIM(map("id", "alice", "sig", "sig", "nickName", "Alice", "avatarUrl", ""), p);
        assertTrue(p.await().resolved());
    }

    /** A notification click while the app is in the background: singleTask brings MainActivity back with the new intent. */
    private void open(Intent intent) {
        app.controller.pause().stop().newIntent(intent).start().resume();
    }

    private void assertConfig(long businessId, String token) {
        assertTrue(AppHarness.await(() -> config() != null && token.equals(config().getToken())));
        assertEquals(businessId, config().getBusinessID());
    }

    @Test
    public void loginRegistersPushPerBrand() {
        phone("Xiaomi");
        loginIM();
        assertEquals("YOUR_MIPUSH_APP_ID", MiPushClient.getRegisteredAppId());
        assertNull(config()); // no token yet: the Xiaomi receiver brings it

        phone("HUAWEI");
        ShadowSystemProperties.override(EMUI, "EmotionUI_10.1.0");
        loginIM();
        assertTrue(AppHarness.await(() -> HmsInstanceId.getLastToken() != null && config() != null));
        assertConfig(20398, HmsInstanceId.getLastToken());
        ShadowSystemProperties.override(EMUI, "");

        phone("Meizu");
        PushTokenManager.getInstance().setToken(null);
        loginIM();
        assertEquals("YOUR_MEIZU_APP_ID", PushManager.getRegisteredAppId());

        phone("vivo");
        loginIM();
        assertTrue(PushClient.isInitialized() && PushClient.isPushOn());
        assertConfig(20400, PushClient.getInstance(app.activity).getRegId());

        phone("OPPO");
        loginIM();
        NotificationManager nm = app.activity.getSystemService(NotificationManager.class);
        assertEquals("liuya_im", nm.getNotificationChannel("liuya_im").getId());
        assertConfig(20401, HeytapPushManager.getRegisterId());

        // An unknown brand and an empty token register nothing
        phone("Samsung");
        PushTokenManager.getInstance().setToken("stale");
        loginIM();
        phone("Xiaomi");
        PushTokenManager.getInstance().setToken("");
        PushTokenManager.getInstance().registerOfflinePush();
        assertConfig(20401, HeytapPushManager.getRegisterId());
    }

    @Test
    public void vendorTokenCallbacksRegisterTheToken() {
        phone("Xiaomi");
        new XiaomiMsgReceiver().onReceiveRegisterResult(app.activity, new MiPushCommandMessage("register", List.of("mi-bad"), 70000001L));
        assertNull(config());
        new XiaomiMsgReceiver().onReceiveRegisterResult(app.activity, new MiPushCommandMessage("register", List.of("mi-token"), 0L));
        assertConfig(20329, "mi-token");

        phone("HUAWEI");
        ShadowSystemProperties.override(EMUI, "EmotionUI_10.1.0");
        new HUAWEIHmsMessageService().onNewToken("hw-token");
        assertConfig(20398, "hw-token");
        assertEquals("hw-token", PluginHuaweiPlatformsService.getLastToken());
    }

    @Test
    public void notificationClicksOpenTheirPageInJavaScript() throws Exception {
        MainApplication context = AppHarness.app();
        shadowOf(context).clearNextStartedActivities();
        new XiaomiMsgReceiver().onNotificationMessageClicked(context, new MiPushMessage(Map.of()));
        assertNull(shadowOf(context).getNextStartedActivity());

        String ext = "/pages/messages/c2c-message?userId=bob&showName=Big Bob";
        String path = "/pages/messages/c2c-message?userId=bob&showName=BigBob";
        new VIVOPushMessageReceiverImpl().onNotificationMessageClicked(context, new UPSNotificationMessage(Map.of("ext", ext)));
        Intent vivo = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vivo.getComponent().getClassName());
        assertEquals("{\"n_extras\":{\"path\":\"" + path + "\"}}", vivo.getStringExtra("JMessageExtra"));

        new XiaomiMsgReceiver().onNotificationMessageClicked(context, new MiPushMessage(Map.of("ext", ext)));
        Intent xiaomi = shadowOf(context).getNextStartedActivity();
        assertEquals(vivo.getStringExtra("JMessageExtra"), xiaomi.getStringExtra("JMessageExtra"));
        open(xiaomi);
        assertTrue(AppHarness.await(() -> app.events("EventRemoteNotification").size() == 1));
        assertEquals(path, ((ReadableMap) app.events("EventRemoteNotification").get(0)).getString("path"));

        new PushMessageReceiver().onNotifyMessageOpened(context, new NotificationMessage("1", "t", "c", "{\"label\": \"/pages/order?id=9\"}"));
        Intent jpush = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), jpush.getComponent().getClassName());
        open(jpush);
        app.controller.pause().resume();
        assertTrue(app.events("EventRemoteNotification").toString(), AppHarness.await(() -> app.events("EventRemoteNotification").size() >= 2));
        assertEquals("/pages/order?id=9", ((ReadableMap) app.events("EventRemoteNotification").get(1)).getString("path"));
        Thread.sleep(1000);
        AppHarness.idle();
        assertEquals(2, app.events("EventRemoteNotification").size()); // once, not again on the next resume
    }
}
