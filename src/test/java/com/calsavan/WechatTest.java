/*
 * Checks LiuyaRN's WeChat features by recording the requests the app hands the SDK and by
 * delivering answers to the entry activities. RecordingWXAPIFactory shadows WXAPIFactory so each
 * IWXAPI the app creates is wrapped, and startWithWeChat clears its static lists, starts the app
 * and installs the package playing WeChat. sent() then asserts how many requests were recorded,
 * that the same number stopped at the signature check and that no activity was started. answer()
 * builds WeChat's intent through the SDK and runs the entry activity. The tests then read the
 * events and the cancel_pay preference.
 */
package com.calsavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.calsavan.common.Constants;
import com.calsavan.common.SharedPrefsUtil;
import com.calsavan.modules.LiuyaRNModule;
import com.calsavan.wxapi.WXEntryActivity;
import com.calsavan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.*;
import okio.Buffer;

/**
 * WeChat through the real OpenSDK 6.8.0, with an installed com.tencent.mm playing WeChat. A spy on
 * WXAPIFactory records each request the app hands the SDK's IWXAPI.sendReq (and the checkSignature
 * its API was made with), then lets the real SDK go on: in 6.8.0 every API checks WeChat's
 * signature, which only the genuine app passes, so each request still stops at that check and
 * nothing reaches WeChat. WeChat's answers reach the entry activities as sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WechatTest.RecordingWXAPIFactory.class)
public class WechatTest {
    /**
     * A minimal PDF body served for .pdf paths; the file sendFile saves is compared byte for byte
     * with it.
     */
    private static final byte[] PDF = "%PDF-1.4\n%test\n".getBytes();

    /** Calls the real createWXAPI and wraps its IWXAPI to record each request on its way in. */
    @Implements(WXAPIFactory.class)
    public static class RecordingWXAPIFactory {
        /**
         * Static so the proxies and the tests share them; copy-on-write lists because the sendFile
         * request is sent while the test is still waiting on another thread.
         */
        static final List<BaseReq> sent = new CopyOnWriteArrayList<>();
        static final List<Boolean> checkSignature = new CopyOnWriteArrayList<>();

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId, boolean check) {
            // Shadow.directlyOn runs the SDK's own createWXAPI rather than this shadow again, so
            // the call does not recurse.
            IWXAPI real = Shadow.directlyOn(WXAPIFactory.class, "createWXAPI", ClassParameter.from(Context.class, context),
                    ClassParameter.from(String.class, appId), ClassParameter.from(boolean.class, check));
            // Every IWXAPI method is passed on to the real API; sendReq is noted first, together
            // with the check flag its API was made with, so a request the real API rejects is
            // still recorded.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
                if (m.getName().equals("sendReq")) {
                    sent.add((BaseReq) args[0]);
                    checkSignature.add(check);
                }
                try {
                    return m.invoke(real, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so callers get the SDK's own exception rather
                    // than InvocationTargetException.
                    throw e.getCause();
                }
            });
        }
    }

    private static AppHarness startWithWeChat() {
        // The lists are static and outlive each test, so they are emptied before each start.
        RecordingWXAPIFactory.sent.clear();
        RecordingWXAPIFactory.checkSignature.clear();
        AppHarness app = AppHarness.start();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Any signature other than WeChat's own fails the SDK's check, which is where each request
        // stops.
        weChat.signatures = new Signature[]{new Signature("0a0b0c0d")};
        shadowOf(app.activity.getPackageManager()).installPackage(weChat);
        return app;
    }

    /** Requests that reached the SDK's check of WeChat's signature and stopped there. */
    private static int stoppedAtSignatureCheck() {
        // Counts log lines under the SDK's tag with exactly this message, one per request the
        // check turned back.
        return (int) ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(item -> item.msg.equals("sendReq failed for wechat app signature check failed")).count();
    }

    /** The requests the app handed the SDK: each one stopped at the signature check, none reached WeChat. */
    private static List<BaseReq> sent(AppHarness app, int count) {
        assertEquals(count, RecordingWXAPIFactory.sent.size());
        assertEquals(count, stoppedAtSignatureCheck());
        // Neither the activity nor the application started anything, so no request left the app.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        assertNull(shadowOf(AppHarness.app()).getNextStartedActivity());
        return RecordingWXAPIFactory.sent;
    }

    private static WXMediaMessage message(BaseReq req, int scene) {
        assertEquals(scene, ((SendMessageToWX.Req) req).scene);
        return ((SendMessageToWX.Req) req).message;
    }

    /** Width and height of a JPEG thumbnail. */
    private static int[] jpegSize(byte[] data) throws Exception {
        // The first two bytes must be the JPEG start-of-image marker 0xFFD8 before the image is
        // decoded.
        assertEquals(0xFFD8, ((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        return new int[]{image.getWidth(), image.getHeight()};
    }

    private static MockWebServer server() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 300x200 PNG, so a thumbnail's size shows how it was scaled: 150x150 for the
        // webpage and file thumbnails, 299x199 for mini apps.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // .pdf paths get the PDF body; every other path, including the second request
                // sendFile makes, gets the PNG.
                if (request.getPath().endsWith(".pdf")) {
                    return new MockResponse().setHeader("Content-Type", "application/pdf").setBody(new Buffer().write(PDF));
                }
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
            }
        });
        server.start();
        return server;
    }

    /** WeChat's answer: the SDK's own intent, sent as from com.tencent.mm, with WeChat's token. */
    private static void answer(Class<? extends Activity> entry, BaseResp resp) {
        // Reports WeChat's package name so the SDK sends the answer as coming from it.
        Context weChat = new ContextWrapper(AppHarness.app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.calsavan";
        args.targetClassName = entry.getName();
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.bundle = new Bundle();
        // The response writes its fields into the bundle, which the entry activity reads back.
        resp.toBundle(args.bundle);
        // send must report success; the start it asks for is only queued, so the intent is taken
        // from the application's queue and built by hand.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent intent = shadowOf(AppHarness.app()).getNextStartedActivity();
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // setup runs the entry activity through its lifecycle, where it handles the answer and
        // sends the event the test then checks.
        Robolectric.buildActivity(entry, intent).setup();
    }

    private static String cancelPay() {
        // Reads cancel_pay from the preferences file of the same name, with "" as the default; the
        // tests expect "1" while a payment waits and "0" once it is settled.
        return (String) SharedPrefsUtil.getPrefFromFile(AppHarness.app(), "cancel_pay", "", "cancel_pay");
    }

    @Test
    public void shareWebpageSendsTheSceneAndA150pxJpegThumbnail() throws Exception {
        AppHarness app = startWithWeChat();
        MockWebServer server = server();
        try {
            String thumb = server.url("/t.png").toString();
            // Scenes 1.0 and 2.0 are passed; null leaves scene out, and that request goes out with
            // scene 0.
            for (Double scene : new Double[]{1.0, 2.0, null}) {
                WritableMap share = AppHarness.map("webpageUrl", "https://a.example/p", "title", "T",
                        "description", "D", "thumbImageUrl", thumb);
                if (scene != null) {
                    share.putDouble("scene", scene);
                }
                app.module(LiuyaRNModule.class).wechatShareWebpage(share);
            }
            // no thumbnail: the window's own picture, which it still draws with
            app.module(LiuyaRNModule.class).wechatShareWebpage(AppHarness.map("webpageUrl", "https://a.example/q"));
            assertFalse(app.activity.getWindow().getDecorView().getDrawingCache().isRecycled());
            // Three fetches, one for each share that had a thumbImageUrl; the share without one
            // fetches nothing.
            assertEquals(3, server.getRequestCount());
            // Each of the four shares sends a begin event whose payload is a single space.
            assertEquals(List.of(" ", " ", " ", " "), app.events("EventWechatShareBegin"));
            List<BaseReq> sent = sent(app, 4);
            // Only the first three requests are checked in detail; the fourth, with the window's
            // picture, is only counted.
            for (int i = 0; i < 3; i++) {
                WXMediaMessage msg = message(sent.get(i), new int[]{1, 2, 0}[i]);
                assertEquals(List.of("https://a.example/p", "T", "D"),
                        List.of(((WXWebpageObject) msg.mediaObject).webpageUrl, msg.title, msg.description));
                // The 300x200 PNG arrives as a 150x150 JPEG, so the picture is not scaled in
                // proportion.
                assertArrayEquals(new int[]{150, 150}, jpegSize(msg.thumbData));
            }
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void shareImageSendsTheImage() throws Exception {
        AppHarness app = startWithWeChat();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        MockWebServer server = server();
        try {
            liuya.wechatShareImage(AppHarness.map("imageUrl", server.url("/i.png").toString(), "scene", 2.0));
            // Scene 2.0 arrives as 2, and the media is an image object.
            assertTrue(message(sent(app, 1).get(0), 2).mediaObject instanceof WXImageObject);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void shareMiniAppTakesTheThumbnailOrTheAppIcon() throws Exception {
        AppHarness app = startWithWeChat();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        MockWebServer server = server();
        try {
            liuya.wechatShareMiniApp(AppHarness.map("path", "pages/a?id=1", "title", "T",
                    "thumbImageUrl", server.url("/m.png").toString()));
            liuya.wechatShareMiniApp(AppHarness.map("path", "pages/a?id=1", "title", "T"));
            Bitmap icon = BitmapFactory.decodeResource(app.activity.getResources(), R.mipmap.ic_launcher);
            // The 300x200 PNG arrives as 299x199, and the icon one pixel smaller each way, so both
            // mini app thumbnails lose a pixel in width and height.
            int[][] sizes = {{299, 199}, {icon.getWidth() - 1, icon.getHeight() - 1}};
            List<BaseReq> sent = sent(app, 2);
            for (int i = 0; i < 2; i++) {
                // No scene was passed, yet both requests go to the session scene.
                WXMediaMessage msg = message(sent.get(i), SendMessageToWX.Req.WXSceneSession);
                assertEquals("pages/a?id=1", ((WXMiniProgramObject) msg.mediaObject).path);
                assertEquals("T", msg.title);
                // Each thumbnail must stay under 128 KiB.
                assertTrue(msg.thumbData.length < 128 * 1024);
                assertArrayEquals(sizes[i], jpegSize(msg.thumbData));
            }
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void launchMiniAppSendsTheIdAndPath() {
        AppHarness app = startWithWeChat();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        AppHarness.TestPromise promise = new AppHarness.TestPromise();
        // The second call has no appOriginId, so its request carries the fixed userName asserted
        // below.
        liuya.wechatLaunchMiniApp(AppHarness.map("path", "pages/a", "appOriginId", "gh_1"), promise);
        liuya.wechatLaunchMiniApp(AppHarness.map("path", "pages/b"), promise);
        List<BaseReq> sent = sent(app, 2);
        WXLaunchMiniProgram.Req withId = (WXLaunchMiniProgram.Req) sent.get(0);
        WXLaunchMiniProgram.Req withoutId = (WXLaunchMiniProgram.Req) sent.get(1);
        assertEquals(List.of("gh_1", "pages/a"), List.of(withId.userName, withId.path));
        assertEquals(List.of("YOUR_MINI_PROGRAM_ID", "pages/b"), List.of(withoutId.userName, withoutId.path));
        // Sending settles nothing: the promise is still open after both calls.
        assertFalse(promise.settled);
    }

    @Test
    public void sendFileSavesItUnderDownloadAndSendsItWithThePdfThumbnail() throws Exception {
        AppHarness app = startWithWeChat();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        // The download folder under external storage is created here; the test deletes it later to
        // check the path where saving fails.
        File download = new File(Environment.getExternalStorageDirectory(), "download");
        assertTrue(download.mkdirs());
        MockWebServer server = server();
        String fileServer = Constants.fileServer;
        // Constants.fileServer is a static field, so it points at the mock server only inside try
        // and is restored in finally.
        Constants.fileServer = "http://" + server.getHostName() + ":" + server.getPort();
        try {
            assertThrows(JSApplicationIllegalArgumentException.class,
                    () -> liuya.wechatSendFile(AppHarness.map("fileUrl", "", "title", "report")));
            assertEquals(0, server.getRequestCount());

            liuya.wechatSendFile(AppHarness.map("fileUrl", server.url("/files/report.pdf").toString(), "title", "report"));
            // The file is fetched and sent off the test thread, so the test waits for the
            // signature-check log line instead of asserting at once.
            assertTrue(AppHarness.await(() -> stoppedAtSignatureCheck() == 1));
            assertEquals("/files/report.pdf", server.takeRequest().getPath());
            // The second request is for a fixed path on Constants.fileServer, which is now the
            // mock server, so it is answered with the PNG.
            assertEquals("/FkPlVI06iPGvMg6PU-tYv-tuetNN", server.takeRequest().getPath());
            File[] saved = download.listFiles();
            assertEquals(1, saved.length);
            assertArrayEquals(PDF, Files.readAllBytes(saved[0].toPath()));
            WXMediaMessage msg = message(sent(app, 1).get(0), SendMessageToWX.Req.WXSceneSession);
            assertEquals(saved[0].getPath(), ((WXFileObject) msg.mediaObject).filePath);
            // The title comes from the file name in the URL, not from the title option.
            assertEquals("report.pdf", msg.title);
            assertArrayEquals(new int[]{150, 150}, jpegSize(msg.thumbData));

            // no download folder: the file can't be saved, so nothing is shared
            assertTrue(saved[0].delete() && download.delete());
            liuya.wechatSendFile(AppHarness.map("fileUrl", server.url("/files/lost.pdf").toString(), "title", "lost"));
            assertEquals("/files/lost.pdf", server.takeRequest().getPath());
            // No second request within a second: once the PDF can't be saved, nothing follows its
            // download.
            assertNull(server.takeRequest(1, java.util.concurrent.TimeUnit.SECONDS));
        } finally {
            Constants.fileServer = fileServer;
            server.shutdown();
        }
    }

    @Test
    public void payLeavesACancelForOnResumeUnlessWeChatAnswers() {
        AppHarness app = startWithWeChat();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        // timestamp is a double, as JavaScript sends it; 1.7e9 must arrive as "1700000000", with
        // no exponent or decimal part.
        ReadableMap order = AppHarness.map("appid", "wx1", "partnerid", "p1", "prepayid", "pp1",
                "package", "Sign=WXPay", "noncestr", "n1", "timestamp", 1.7e9, "sign", "s1");
        liuya.wechatPay(order);
        PayReq pay = (PayReq) sent(app, 1).get(0);
        assertEquals(List.of("wx1", "p1", "pp1", "Sign=WXPay", "n1", "1700000000", "s1"), List.of(pay.appId,
                pay.partnerId, pay.prepayId, pay.packageValue, pay.nonceStr, pay.timeStamp, pay.sign));
        // The flag is "1" as soon as the request is sent, before any answer.
        assertEquals("1", cancelPay());

        // The first resume finds "1", sends one cancel with code -2 and sets the flag to "0", so
        // the second resume sends nothing.
        app.controller.pause().resume();
        app.controller.pause().resume();
        assertEquals(1, app.events("EventWechatPayCancel").size());
        assertEquals(-2, ((ReadableMap) app.events("EventWechatPayCancel").get(0)).getInt("code"));
        assertEquals("0", cancelPay());

        // A second payment sets the flag again; WeChat's answer this time clears it, so the resume
        // after it sends no cancel.
        liuya.wechatPay(order);
        assertEquals("1", cancelPay());
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = "pp1";
        answer(WXPayEntryActivity.class, resp);
        assertEquals(0, ((ReadableMap) app.events("EventWechatPay").get(0)).getInt("code"));
        assertEquals("0", cancelPay());
        app.controller.pause().resume();
        assertEquals(1, app.events("EventWechatPayCancel").size());
    }

    @Test
    public void loginSendsAnAuthRequestAndWeChatsAnswersReachJavaScript() {
        AppHarness app = startWithWeChat();
        app.module(LiuyaRNModule.class).wechatLogin();
        SendAuth.Req auth = (SendAuth.Req) sent(app, 1).get(0);
        // The login request asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", auth.scope);
        // One request so far, made through an API created with signature checking on.
        assertEquals(List.of(true), RecordingWXAPIFactory.checkSignature);

        SendAuth.Resp authResp = new SendAuth.Resp();
        authResp.errCode = 0;
        authResp.code = "code1";
        authResp.state = "wechat_login_test";
        answer(WXEntryActivity.class, authResp);
        ReadableMap login = (ReadableMap) app.events("EventWechatLogin").get(0);
        assertEquals(0, login.getInt("code"));
        assertEquals("code1", login.getString("authCode"));
        // WeChat's code arrives as authCode and its state unchanged, next to code 0 from errCode.
        assertEquals("wechat_login_test", login.getString("state"));

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = -2;
        // A share answer to the same entry activity becomes an EventWechatShare with its errCode,
        // and adds no second login event.
        answer(WXEntryActivity.class, share);
        assertEquals(-2, ((ReadableMap) app.events("EventWechatShare").get(0)).getInt("code"));
        assertEquals(1, app.events("EventWechatLogin").size());
    }
}
