package com.calsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.ReadableMap;
import com.calsavan.modules.LiuyaRNModule;
import com.calsavan.modules.PreGetPhoneNumberModule;
import com.calsavan.modules.QuickFetchPhoneNumberModule;
import com.calsavan.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** QQ share, the Alipay identity check and one-key phone login, called as JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndLoginTest {

    /**
     * Adds a bare package entry so the checks for an installed app find it.
     */
    private static void install(AppHarness app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.activity.getPackageManager()).installPackage(info);
    }

    /** One value of each payload sent under the event name. */
    private static List<Object> values(AppHarness app, String event, String key) {
        // Each payload is converted to a HashMap, so numeric values read as Double.
        List<Object> values = new ArrayList<>();
        for (Object data : app.events(event)) {
            values.add(((ReadableMap) data).toHashMap().get(key));
        }
        return values;
    }

    private static List<Object> qqStatuses(AppHarness app) {
        // Statuses of QQ share completions, in the order they were sent.
        return values(app, "EventQQShareComplete", "status");
    }

    private static void simState(int state) {
        // Sets the SIM state on the shadow of the application's TelephonyManager.
        TelephonyManager tm = (TelephonyManager) AppHarness.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(state);
    }

    @Test
    public void qqShareImageOpensQqAndReportsItsResult() {
        AppHarness app = AppHarness.start();
        install(app, "com.tencent.mobileqq");
        // An image share starts QQ for a result with request code 10103 and the local path. No
        // status is sent until the result comes back.
        app.module(LiuyaRNModule.class).qqShareImage(AppHarness.map("imageUrl", "/sdcard/a.png"));

        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(10103, started.requestCode);
        assertEquals("com.tencent.mobileqq", started.intent.getPackage());
        assertEquals("qq", started.intent.getStringExtra("share_target"));
        assertEquals("/sdcard/a.png", started.intent.getStringExtra("imageLocalUrl"));
        assertTrue(qqStatuses(app).isEmpty());

        // RESULT_OK becomes status 0, read back as a Double.
        shadowOf(app.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(0.0), qqStatuses(app));
    }

    @Test
    public void qqShareWebpageGoesToQzoneForScene1ElseToChat() {
        AppHarness app = AppHarness.start();
        install(app, "com.tencent.mobileqq");
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        // scene 1.0 sends the share to qzone, and the thumbnail goes into an imageUrl list.
        liuya.qqShareWebpage(AppHarness.map("webpageUrl", "https://a.example/p", "title", "T",
                "description", "D", "thumbImageUrl", "https://a.example/t.png", "scene", 1.0));
        ShadowActivity.IntentForResult qzone = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals("qzone", qzone.intent.getStringExtra("share_target"));
        assertEquals(List.of("https://a.example/t.png"), qzone.intent.getStringArrayListExtra("imageUrl"));
        assertTrue(qqStatuses(app).isEmpty());
        // A cancelled share gives status -1.
        shadowOf(app.activity).receiveResult(qzone.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(-1.0), qqStatuses(app));

        // Without scene, the share goes to a QQ chat with the page url and title.
        liuya.qqShareWebpage(AppHarness.map("webpageUrl", "https://a.example/p", "title", "T",
                "description", "D", "thumbImageUrl", "https://a.example/t.png"));
        ShadowActivity.IntentForResult chat = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals("qq", chat.intent.getStringExtra("share_target"));
        assertEquals("https://a.example/p", chat.intent.getStringExtra("targetUrl"));
        assertEquals("T", chat.intent.getStringExtra("title"));
        shadowOf(app.activity).receiveResult(chat.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(-1.0, -1.0), qqStatuses(app));
    }

    @Test
    public void qqSharesWithoutContentOrWithoutQqShareNothing() {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        // Without QQ installed, the share sends status -3 and starts nothing.
        liuya.qqShareImage(AppHarness.map("imageUrl", "/sdcard/a.png"));
        assertEquals(List.of(-3.0), qqStatuses(app));

        install(app, "com.tencent.mobileqq");
        // A missing imageUrl or an empty title starts nothing and sends no further status, so the
        // list still holds only the earlier -3.
        liuya.qqShareImage(AppHarness.map("title", "no image"));
        liuya.qqShareWebpage(AppHarness.map("webpageUrl", "https://a.example/p", "title", "",
                "description", "D", "thumbImageUrl", "https://a.example/t.png"));
        assertNull(shadowOf(app.activity).getNextStartedActivityForResult());
        assertEquals(List.of(-3.0), qqStatuses(app));
    }

    @Test
    public void alipayVerifyOpensTheCheckAndTheReturnLinkSendsTheToken() {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        AppHarness.TestPromise bizCode = new AppHarness.TestPromise();
        // getAlipayBizCode resolves with FACE_SDK.
        liuya.getAlipayBizCode(bizCode);
        assertEquals("FACE_SDK", bizCode.value);

        AppHarness.TestPromise verify = new AppHarness.TestPromise();
        // startAlipayVerify opens the url in a view intent and leaves the promise pending; the
        // result comes back later as an event.
        liuya.startAlipayVerify(AppHarness.map("bizCode", "FACE_ALIPAY_SDK",
                "url", "https://verify.example/check?id=1", "certifyId", "c1"), verify);
        Intent opened = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://verify.example/check?id=1", opened.getDataString());
        assertFalse(verify.settled);

        // Links with the wrong scheme or host, or without a token, are ignored.
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://alipayapi.example/?token=x")));
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("calsavan://elsewhere?token=x")));
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("calsavan://alipayapi")));
        assertTrue(app.events("EventAlipayVerifySuccess").isEmpty());
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("calsavan://alipayapi?token=abc")));
        assertEquals(List.of("abc"), values(app, "EventAlipayVerifySuccess", "token"));
    }

    @Test
    public void alipayReturnLinkStartingTheAppSendsTheToken() {
        // The same link used as the launching intent also sends the token, after start, so the
        // test polls for it.
        AppHarness app = AppHarness.start(new Intent(Intent.ACTION_VIEW, Uri.parse("calsavan://alipayapi?token=abc"))
                .setClass(AppHarness.app(), MainActivity.class));
        assertTrue(AppHarness.await(() -> !app.events("EventAlipayVerifySuccess").isEmpty()));
        assertEquals(List.of("abc"), values(app, "EventAlipayVerifySuccess", "token"));
    }

    @Test
    public void preGetPhoneNumberNeedsAReadySim() {
        AppHarness app = AppHarness.start();
        PreGetPhoneNumberModule module = app.module(PreGetPhoneNumberModule.class);
        // With a ready SIM, the pre-fetch resolves with its success message.
        simState(TelephonyManager.SIM_STATE_READY);
        AppHarness.TestPromise ready = new AppHarness.TestPromise();
        module.preGetPhoneNumber(ready);
        assertEquals("预取号成功", ready.await().value);

        simState(TelephonyManager.SIM_STATE_ABSENT);
        AppHarness.TestPromise absent = new AppHarness.TestPromise();
        module.preGetPhoneNumber(absent);
        // An absent SIM rejects with pre_phone_error and a message that names the state.
        assertEquals("pre_phone_error", absent.await().code);
        assertTrue(absent.message, absent.message.contains("SIM card absent"));
    }

    @Test
    public void quickFetchPhoneNumberOpensTheLoginPage() {
        AppHarness app = AppHarness.start();
        QuickFetchPhoneNumberModule module = app.module(QuickFetchPhoneNumberModule.class);
        simState(TelephonyManager.SIM_STATE_READY);
        // The counter is read before and after the call to show it opened exactly one login page.
        int opened = e.e.a.a.getLoginPageOpenCount();
        AppHarness.TestPromise promise = new AppHarness.TestPromise();
        module.quickFetchPhoneNumber(promise);
        assertEquals(opened + 1, e.e.a.a.getLoginPageOpenCount());
        // The promise stays pending after the page opens.
        assertFalse(promise.settled);

        simState(TelephonyManager.SIM_STATE_ABSENT);
        AppHarness.TestPromise failed = new AppHarness.TestPromise();
        module.quickFetchPhoneNumber(failed);
        // The code is read without awaiting, so an absent SIM rejects during the call.
        assertEquals("quick_fetch_error", failed.code);
        assertTrue(failed.message, failed.message.contains("SIM card absent"));
    }

    @Test
    public void openLoginActivityToastsWhyThePageFailed() {
        AppHarness app = AppHarness.start();
        simState(TelephonyManager.SIM_STATE_READY);
        AppHarness.app().openLoginActivity(app.activity);
        // A ready SIM shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        simState(TelephonyManager.SIM_STATE_ABSENT);
        AppHarness.app().openLoginActivity(app.activity);
        assertEquals("SIM card absent", ShadowToast.getTextOfLatestToast());

        simState(TelephonyManager.SIM_STATE_UNKNOWN);
        // SplashActivity's openLoginActivity toasts in the same way; SIM_STATE_UNKNOWN shows up as
        // its number, 0.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.openLoginActivity(splash);
        assertEquals("SIM card not ready (state 0)", ShadowToast.getTextOfLatestToast());
    }
}
