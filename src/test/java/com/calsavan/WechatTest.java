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
import android.os.Bundle;
import android.os.Environment;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReadableMap;
import com.calsavan.common.Constants;
import com.calsavan.common.SharedPrefsUtil;
import com.calsavan.modules.LiuyaRNModule;
import com.calsavan.wxapi.WXEntryActivity;
import com.calsavan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * WeChat through the real OpenSDK 6.8.0, with an installed com.tencent.mm playing WeChat. In 6.8.0
 * createWXAPI(context, appId) too checks WeChat's signature, which only the genuine app passes, so
 * each request is followed up to that check. WeChat's answers reach the entry activities as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private static final byte[] PDF = "%PDF-1.4\n%test\n".getBytes();

    private static AppHarness startWithWeChat() {
        AppHarness app = AppHarness.start();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("0a0b0c0d")};
        shadowOf(app.activity.getPackageManager()).installPackage(weChat);
        return app;
    }

    /** Requests that reached the SDK's check of WeChat's signature and stopped there. */
    private static int stoppedAtSignatureCheck() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (item.msg.equals("sendReq failed for wechat app signature check failed")) {
                count++;
            }
        }
        return count;
    }

    private static void assertNothingSentToWeChat(AppHarness app) {
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        assertNull(shadowOf(AppHarness.app()).getNextStartedActivity());
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static MockWebServer server(byte[] png) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith(".pdf")) {
                    return new MockResponse().setHeader("Content-Type", "application/pdf").setBody(new Buffer().write(PDF));
                }
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
            }
        });
        server.start();
        return server;
    }

    private static List<String> paths(MockWebServer server) throws Exception {
        List<String> paths = new ArrayList<>();
        while (paths.size() < server.getRequestCount()) {
            paths.add(server.takeRequest().getPath());
        }
        return paths;
    }

    /** WeChat's answer: the SDK's own intent, sent as from com.tencent.mm, with WeChat's token. */
    private static void answer(Class<? extends Activity> entry, BaseResp resp) {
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
        resp.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(weChat, args));
        Intent intent = shadowOf(AppHarness.app()).getNextStartedActivity();
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Robolectric.buildActivity(entry, intent).setup();
    }

    private static String cancelPay() {
        return (String) SharedPrefsUtil.getPrefFromFile(AppHarness.app(), "cancel_pay", "", "cancel_pay");
    }

    @Test
    public void shareWebpageFetchesTheThumbnailAndAnnouncesTheShare() throws Exception {
        AppHarness app = startWithWeChat();
        MockWebServer server = server(png());
        try {
            app.module(LiuyaRNModule.class).wechatShareWebpage(AppHarness.map("webpageUrl", "https://a.example/p",
                    "title", "T", "description", "D", "scene", 1.0, "thumbImageUrl", server.url("/t.png").toString()));
            assertEquals(List.of("/t.png"), paths(server));
            assertEquals(List.of(" "), app.events("EventWechatShareBegin"));
            assertEquals(1, stoppedAtSignatureCheck());
            assertNothingSentToWeChat(app);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void shareImageNeedsAnImageUrl() throws Exception {
        AppHarness app = startWithWeChat();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        MockWebServer server = server(png());
        try {
            liuya.wechatShareImage(AppHarness.map("imageUrl", server.url("/i.png").toString(), "scene", 2.0));
            assertEquals(List.of("/i.png"), paths(server));
            assertEquals(1, app.events("EventWechatShareBegin").size());
            assertEquals(1, stoppedAtSignatureCheck());

            JSApplicationIllegalArgumentException error = assertThrows(JSApplicationIllegalArgumentException.class,
                    () -> liuya.wechatShareImage(AppHarness.map("imageUrl", "", "scene", 0.0)));
            assertTrue(error.getMessage(), error.getMessage().startsWith("唤起微信分享失败"));
            assertEquals(1, app.events("EventWechatShareBegin").size());
            assertEquals(1, stoppedAtSignatureCheck());
            assertNothingSentToWeChat(app);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void shareMiniAppTakesTheThumbnailOrTheAppIcon() throws Exception {
        AppHarness app = startWithWeChat();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        MockWebServer server = server(png());
        try {
            liuya.wechatShareMiniApp(AppHarness.map("path", "pages/a?id=1", "title", "T",
                    "thumbImageUrl", server.url("/m.png").toString()));
            assertEquals(List.of("/m.png"), paths(server));
            liuya.wechatShareMiniApp(AppHarness.map("path", "pages/a?id=1", "title", "T"));
            assertEquals(2, stoppedAtSignatureCheck());
            assertNothingSentToWeChat(app);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void launchMiniAppGoesToTheSdk() {
        AppHarness app = startWithWeChat();
        AppHarness.TestPromise promise = new AppHarness.TestPromise();
        app.module(LiuyaRNModule.class).wechatLaunchMiniApp(AppHarness.map("path", "pages/a", "appOriginId", "gh_1"), promise);
        assertEquals(1, stoppedAtSignatureCheck());
        assertFalse(promise.settled);
        assertNothingSentToWeChat(app);
    }

    @Test
    public void sendFileSavesItUnderDownloadAndFetchesThePdfThumbnail() throws Exception {
        AppHarness app = startWithWeChat();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        File download = new File(Environment.getExternalStorageDirectory(), "download");
        assertTrue(download.mkdirs());
        MockWebServer server = server(png());
        String fileServer = Constants.fileServer;
        Constants.fileServer = "http://" + server.getHostName() + ":" + server.getPort();
        try {
            assertThrows(JSApplicationIllegalArgumentException.class,
                    () -> liuya.wechatSendFile(AppHarness.map("fileUrl", "", "title", "report")));
            assertEquals(0, server.getRequestCount());

            liuya.wechatSendFile(AppHarness.map("fileUrl", server.url("/files/report.pdf").toString(), "title", "report"));
            assertTrue(AppHarness.await(() -> stoppedAtSignatureCheck() == 1));
            assertEquals(List.of("/files/report.pdf", "/FkPlVI06iPGvMg6PU-tYv-tuetNN"), paths(server));
            File[] saved = download.listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName(), saved[0].getName().endsWith(".pdf"));
            assertArrayEquals(PDF, Files.readAllBytes(saved[0].toPath()));
            assertNothingSentToWeChat(app);
        } finally {
            Constants.fileServer = fileServer;
            server.shutdown();
        }
    }

    @Test
    public void payLeavesACancelForOnResumeUnlessWeChatAnswers() {
        AppHarness app = startWithWeChat();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        ReadableMap order = AppHarness.map("appid", "wx1", "partnerid", "p1", "prepayid", "pp1",
                "package", "Sign=WXPay", "noncestr", "n1", "timestamp", 1.7e9, "sign", "s1");
        liuya.wechatPay(order);
        assertEquals(1, stoppedAtSignatureCheck());
        assertEquals("1", cancelPay());

        app.controller.pause().resume();
        app.controller.pause().resume();
        assertEquals(1, app.events("EventWechatPayCancel").size());
        assertEquals(-2, ((ReadableMap) app.events("EventWechatPayCancel").get(0)).getInt("code"));
        assertEquals("0", cancelPay());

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
    public void loginStopsAtTheSignatureCheckAndWeChatsAnswersReachJavaScript() {
        AppHarness app = startWithWeChat();
        app.module(LiuyaRNModule.class).wechatLogin();
        assertEquals(1, stoppedAtSignatureCheck());
        assertNothingSentToWeChat(app);

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        auth.code = "code1";
        auth.state = "wechat_login_test";
        answer(WXEntryActivity.class, auth);
        ReadableMap login = (ReadableMap) app.events("EventWechatLogin").get(0);
        assertEquals(0, login.getInt("code"));
        assertEquals("code1", login.getString("authCode"));
        assertEquals("wechat_login_test", login.getString("state"));

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = -2;
        answer(WXEntryActivity.class, share);
        assertEquals(-2, ((ReadableMap) app.events("EventWechatShare").get(0)).getInt("code"));
        assertEquals(1, app.events("EventWechatLogin").size());
    }
}
