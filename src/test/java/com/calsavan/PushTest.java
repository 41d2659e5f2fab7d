/*
 * Robolectric tests for offline push registration and notification routing through LiuyaRNModule.
 * Each test clears the shared push token, starts a fresh harness and calls initJpush. The maker
 * set on ShadowBuild, plus the EMUI property for Huawei, picks which vendor's push path a login
 * takes. Results are read from the IM SDK's offline push config and from the vendor classes.
 * Pushes are delivered as broadcasts to the app's package, and notification clicks are replayed on
 * the running activity as new intents, after which the tests check the JavaScript events.
 */
package com.calsavan;

import static com.calsavan.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.calsavan.AppHarness.TestPromise;
import com.calsavan.modules.LiuyaRNModule;
import com.calsavan.thirdpush.PushTokenManager;
import com.facebook.react.bridge.ReadableMap;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.meizu.cloud.pushsdk.PushManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.vivo.push.PushClient;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * System property the Huawei steps set to an EMUI version string; it is reset to empty after
     * use.
     */
    private static final String EMUI = "ro.build.version.emui";
    /**
     * Broadcast action of Xiaomi push messages, used here both for register results and for
     * notification payloads.
     */
    private static final String XIAOMI = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private AppHarness app;
    private LiuyaRNModule liuya;

    @Before
    public void setUp() {
        // The token manager is a singleton that outlives each test, so its token is cleared before
        // the app starts.
        PushTokenManager.getInstance().setToken(null);
        app = AppHarness.start();
        liuya = app.module(LiuyaRNModule.class);
        // JPush is initialised in every test before any login or delivery.
        liuya.initJpush();
    }

    /**
     * Sets manufacturer and brand together, so checks on either field see the same maker.
     */
    private static void phone(String maker) {
        ShadowBuild.setManufacturer(maker);
        ShadowBuild.setBrand(maker);
    }

    /**
     * Reads the offline push config the IM SDK last received; it is null until something
     * registers.
     */
    private static V2TIMOfflinePushConfig config() {
        return V2TIMManager.getOfflinePushManager().getOfflinePushConfig();
    }

    private void loginIM() {
        TestPromise p = new TestPromise();
        // Logs in with fixed credentials and an empty avatar. The login is what starts push
        // registration for the current brand.
        liuya.loginIM(map("id", "alice", "sig", "sig", "nickName", "Alice", "avatarUrl", ""), p);
        assertTrue(p.await().resolved());
    }

    /** A notification click while the app is in the background: singleTask brings MainActivity back with the new intent. */
    private void open(Intent intent) {
        app.controller.pause().stop().newIntent(intent).start().resume();
    }

    /** What a push service delivers: a broadcast by its action to the app's package. */
    private static void deliver(Intent intent) {
        MainApplication context = AppHarness.app();
        // setPackage makes the broadcast explicit to this app. idle then runs the looper so the
        // receivers finish before the asserts.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        AppHarness.idle();
    }

    private void assertConfig(long businessId, String token) {
        // Polls until a config with this token exists, because registration finishes later, and
        // only then checks the business id.
        assertTrue(AppHarness.await(() -> config() != null && token.equals(config().getToken())));
        assertEquals(businessId, config().getBusinessID());
    }

    @Test
    public void loginRegistersPushPerBrand() {
        phone("Xiaomi");
        loginIM(); // Xiaomi's service answers with the register result, which the receiver registers
        assertTrue(AppHarness.await(() -> config() != null));
        // The Xiaomi path registers business id 20329 with a non-empty token.
        assertEquals(20329, config().getBusinessID());
        assertFalse(config().getToken().isEmpty());

        phone("HUAWEI");
        // The EMUI property is set alongside the brand for the Huawei step.
        ShadowSystemProperties.override(EMUI, "EmotionUI_10.1.0");
        loginIM();
        // Waits for both the HMS token and the Huawei business id, because the Xiaomi config stays
        // in place until it is replaced.
        assertTrue(AppHarness.await(() -> HmsInstanceId.getLastToken() != null && 20398 == config().getBusinessID()));
        assertConfig(20398, HmsInstanceId.getLastToken());
        ShadowSystemProperties.override(EMUI, "");

        phone("Meizu");
        // Clears the token left by earlier brands; the Meizu step checks only the registered app
        // id.
        PushTokenManager.getInstance().setToken(null);
        loginIM();
        assertEquals("YOUR_MEIZU_APP_ID", PushManager.getRegisteredAppId());

        phone("vivo");
        loginIM();
        // The vivo login has to initialise PushClient and switch push on before its reg id is
        // registered.
        assertTrue(PushClient.isInitialized() && PushClient.isPushOn());
        assertConfig(20400, PushClient.getInstance(app.activity).getRegId());

        phone("OPPO");
        loginIM();
        NotificationManager nm = app.activity.getSystemService(NotificationManager.class);
        // The OPPO path creates a notification channel with id liuya_im.
        assertEquals("liuya_im", nm.getNotificationChannel("liuya_im").getId());
        assertConfig(20401, HeytapPushManager.getRegisterId());

        // An unknown brand and an empty token register nothing
        phone("Samsung");
        // With an unknown brand, even a stale token leaves the config unchanged, so it still holds
        // OPPO's values.
        PushTokenManager.getInstance().setToken("stale");
        loginIM();
        phone("Xiaomi");
        // An empty token is not registered even for a known brand; the config stays at OPPO's
        // 20401.
        PushTokenManager.getInstance().setToken("");
        PushTokenManager.getInstance().registerOfflinePush();
        assertConfig(20401, HeytapPushManager.getRegisterId());
    }

    @Test
    public void deliveredTokensRegisterTheToken() throws Exception {
        phone("Xiaomi");
        // A register result with this failing result code and the argument mi-bad must leave no
        // config behind.
        deliver(new Intent(XIAOMI).putExtra("command", "register")
                .putExtra("commandArguments", new String[]{"mi-bad"}).putExtra("resultCode", 70000001L));
        assertNull(config()); // a failed register result registers nothing

        phone("HUAWEI");
        ShadowSystemProperties.override(EMUI, "EmotionUI_10.1.0");
        MainApplication context = AppHarness.app();
        // Starts the Huawei messaging service by action with a token extra. Robolectric only
        // records the start, so the next lines resolve the service and run it.
        context.startService(new Intent("com.huawei.push.action.MESSAGING_EVENT")
                .setPackage(context.getPackageName()).putExtra("token", "t-1"));
        Intent started = shadowOf(context).getNextStartedService();
        ResolveInfo service = context.getPackageManager().resolveService(started, 0);
        // Resolves the action to the service class declared for it, builds that service and
        // delivers the start command so its token handling runs.
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), started)
                .create().startCommand(0, 1);
        assertConfig(20398, "t-1");
        // JPush's Huawei plugin service also receives the same token.
        assertEquals("t-1", PluginHuaweiPlatformsService.getLastToken());
    }

    @Test
    public void notificationClicksOpenTheirPageInJavaScript() throws Exception {
        MainApplication context = AppHarness.app();
        // Clears earlier started activities, so getNextStartedActivity sees only what this test's
        // deliveries start.
        shadowOf(context).clearNextStartedActivities();
        deliver(new Intent(XIAOMI).putExtra("title", "no ext"));
        // A payload without ext opens nothing.
        assertNull(shadowOf(context).getNextStartedActivity());

        String ext = "/pages/messages/c2c-message?userId=bob&showName=Big Bob";
        // Spaces are removed from the path: "Big Bob" becomes "BigBob".
        String path = "/pages/messages/c2c-message?userId=bob&showName=BigBob";
        deliver(new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("ext", ext));
        Intent vivo = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vivo.getComponent().getClassName());
        // The vivo click starts MainActivity with the path wrapped as JSON under n_extras.path in
        // JMessageExtra.
        assertEquals("{\"n_extras\":{\"path\":\"" + path + "\"}}", vivo.getStringExtra("JMessageExtra"));

        deliver(new Intent(XIAOMI).putExtra("ext", "/pages/a?id=1"));
        // Replaying the started intent as a click on the backgrounded activity emits one
        // EventRemoteNotification carrying the ext path.
        open(shadowOf(context).getNextStartedActivity());
        assertTrue(AppHarness.await(() -> app.events("EventRemoteNotification").size() == 1));
        assertEquals("/pages/a?id=1", ((ReadableMap) app.events("EventRemoteNotification").get(0)).getString("path"));

        // A JPush message carries its path in the label field of the notificationExtras JSON.
        deliver(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").putExtra("notificationExtras", "{\"label\":\"/pages/b\"}"));
        Intent jpush = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), jpush.getComponent().getClassName());
        open(jpush);
        // An extra pause and resume checks that the same intent is not reported a second time.
        app.controller.pause().resume();
        assertTrue(app.events("EventRemoteNotification").toString(), AppHarness.await(() -> app.events("EventRemoteNotification").size() >= 2));
        assertEquals("/pages/b", ((ReadableMap) app.events("EventRemoteNotification").get(1)).getString("path"));
        // Waits a second and drains the looper so that any late duplicate would arrive before the
        // count is checked.
        Thread.sleep(1000);
        AppHarness.idle();
        assertEquals(2, app.events("EventRemoteNotification").size()); // once, not again on the next resume
    }
}
