/*
 * Drives LiuyaRNModule as JavaScript would and checks what it answers or emits. Every test but the
 * last starts its own AppHarness, and each test gets a fresh MockWebServer as the version server,
 * which replies in the order remoteVersion queued. The call and resolved helpers fail a test
 * unless a method answers exactly once, or when it rejects. Permissions are switched through
 * Robolectric shadows of the application or an activity.
 */
package com.calsavan;

import static com.calsavan.AppHarness.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PersistableBundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calsavan.common.Constants;
import com.calsavan.modules.LiuyaRNModule;
import com.calsavan.view.ResultActivity;
import com.calsavan.view.SplashActivity;
import com.facebook.react.bridge.Promise;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

/** Device info, permissions, the permanent store, analytics pages and ResultActivity, through LiuyaRN. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndPermissionsTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Read comes before write, because assertArrayEquals compares the requested permissions
     * position by position.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, WRITE};

    private MockWebServer versionServer;
    private String oldVersionServer;

    @Before
    public void pointVersionServerHere() throws Exception {
        versionServer = new MockWebServer();
        versionServer.start();
        oldVersionServer = Constants.versionServer;
        Constants.versionServer = versionServer.url("/").toString().replaceAll("/$", "");
    }

    @After
    public void resetVersionServer() throws Exception {
        // Constants.versionServer is static, so it is restored for tests that run later in the
        // same process.
        Constants.versionServer = oldVersionServer;
        versionServer.shutdown();
    }

    private void remoteVersion(String version) {
        // Queues one reply, and each request consumes one, so every version check needs its own
        // remoteVersion call.
        versionServer.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"" + version + "\"}"));
    }

    private static AppHarness.TestPromise call(Consumer<Promise> method) {
        AppHarness.TestPromise promise = new AppHarness.TestPromise();
        method.accept(promise);
        // Fails when the method never answered within the wait (answers 0) or answered twice
        // before this check.
        assertEquals("answers", 1, promise.await().answers);
        return promise;
    }

    private static Object resolved(Consumer<Promise> method) {
        AppHarness.TestPromise promise = call(method);
        assertTrue("rejected " + promise.code + " " + promise.message, promise.resolved());
        return promise.value;
    }

    @Test
    public void deviceInfo() {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);

        // 2.1.0 is the version the later remote replies are measured against; a remote 2.1.0
        // counts as up to date.
        assertEquals(1, resolved(liuya::getClientChannel));
        assertEquals("2.1.0", resolved(liuya::getClientVersion));
        ShadowBuild.setBrand("Xiaomi");
        assertEquals("Xiaomi", resolved(liuya::phoneBrand));

        NotificationManager notifications = app.activity.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(true);
        assertEquals(1, resolved(liuya::getPushPermission));
        shadowOf(notifications).setNotificationsEnabled(false);
        assertEquals(0, resolved(liuya::getPushPermission));

        assertEquals(false, resolved(liuya::isWechatInstalled));
        // WeChat counts as installed only once a package named com.tencent.mm is in the shadow
        // package manager.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.activity.getPackageManager()).installPackage(wechat);
        assertEquals(true, resolved(liuya::isWechatInstalled));
    }

    @Test
    public void photoAuthorization() throws Exception {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);

        // Without WRITE granted the status is 2; with it granted, the status is 3.
        assertEquals(2, resolved(liuya::photoAuthorizationStatus));
        // A remote 2.0.9 is older than 2.1.0, so the version is checked and storage permission is
        // requested under code 1; nothing is emitted until a result arrives.
        remoteVersion("2.0.9");
        liuya.requestPhotoAuthorization();
        assertEquals("/api/1.0/package/check-version?market_key=market_1", versionServer.takeRequest().getPath());
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertTrue(app.events("EventUserChangePhotoAuthorization").isEmpty());

        shadowOf(AppHarness.app()).grantPermissions(WRITE);
        assertEquals(3, resolved(liuya::photoAuthorizationStatus));
        remoteVersion("2.0.9");
        // With WRITE granted, an older remote still emits 3 without a new permission request.
        liuya.requestPhotoAuthorization();
        assertEquals(Collections.singletonList(3), app.events("EventUserChangePhotoAuthorization"));

        // up to date: 3 at once, without asking
        shadowOf(AppHarness.app()).denyPermissions(WRITE);
        remoteVersion("2.1.0");
        liuya.requestPhotoAuthorization();
        assertEquals(Arrays.asList(3, 3), app.events("EventUserChangePhotoAuthorization"));
        // The same request object as after the first call shows that neither later call asked the
        // system.
        assertSame(request, shadowOf(app.activity).getLastRequestedPermission());
    }

    @Test
    public void phoneStatePermission() {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);

        remoteVersion("2.0.9");
        liuya.requestReadPhoneState();
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(MainActivity.READ_PHONE_STATE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, WRITE}, request.requestedPermissions);

        String[] asked = request.requestedPermissions;
        // Results are fed under request code 1, the code the photo request used. Together the
        // three answers must leave exactly the events 2 then 3; the empty arrays cover an answer
        // with no permissions at all.
        app.activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        app.activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        app.activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(Arrays.asList(2, 3), app.events("EventUserChangePhotoAuthorization"));

        // setup runs the whole lifecycle; SplashActivity asks only for READ_PHONE_STATE and stays
        // open while the answer is pending.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertFalse(splash.isFinishing());
        shadowOf(splash).grantPermissions(Manifest.permission.READ_PHONE_STATE); // granted in the dialog
        request = shadowOf(splash).getLastRequestedPermission();
        // A GRANTED result, with the permission now held, lets the activity finish.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(splash.isFinishing());
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted app-wide beforehand, a new SplashActivity finishes in create
        // alone, without asking.
        assertTrue(Robolectric.buildActivity(SplashActivity.class).create().get().isFinishing());
    }

    @Test
    public void permanentStore() {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        // The store is the file download/liuya on external storage; its parent is made if missing,
        // and the file is deleted so no earlier run's keys leak in.
        File store = new File(Environment.getExternalStorageDirectory(), "download/liuya");
        assertTrue(store.getParentFile().isDirectory() || store.getParentFile().mkdirs());
        store.delete();

        // Without WRITE, both writing and reading reject with the message "not permission".
        AppHarness.TestPromise denied = call(p -> liuya.permanentStore(map("a", "1"), p));
        assertEquals("not permission", denied.message);
        assertEquals("not permission", call(p -> liuya.getPermanentStoreForKey("a", p)).message);

        shadowOf(AppHarness.app()).grantPermissions(WRITE);
        resolved(p -> liuya.permanentStore(map("a", "1", "b", "2"), p));
        // A second store merges into the file: b is overwritten with 3, while a from the first
        // store stays 1.
        resolved(p -> liuya.permanentStore(map("b", "3"), p));
        assertEquals("1", resolved(p -> liuya.getPermanentStoreForKey("a", p)));
        assertEquals("3", resolved(p -> liuya.getPermanentStoreForKey("b", p)));
        assertEquals("400", call(p -> liuya.getPermanentStoreForKey("c", p)).code);
    }

    @Test
    public void analyticsPagesReachJAnalyticsOnlyAfterInitJpush() {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        // noInit is a static field read and set by reflection and forced true for this test; the
        // finally block restores the saved value for later tests.
        boolean wasNoInit = ReflectionHelpers.getStaticField(LiuyaRNModule.class, "noInit");
        ReflectionHelpers.setStaticField(LiuyaRNModule.class, "noInit", true);
        JAnalyticsInterface.clearPageEvents();
        try {
            liuya.startLogPage(map("pageName", "home"));
            liuya.stopLogPage(map("pageName", "home"));
            assertTrue(JAnalyticsInterface.getPageEvents().isEmpty());

            // After initJpush the same two page calls go through, in order.
            liuya.initJpush();
            liuya.startLogPage(map("pageName", "home"));
            liuya.stopLogPage(map("pageName", "home"));
            assertEquals(Arrays.asList("start:home", "end:home"), JAnalyticsInterface.getPageEvents());
        } finally {
            ReflectionHelpers.setStaticField(LiuyaRNModule.class, "noInit", wasNoInit);
        }
    }

    @Test
    public void resultActivityWithPersistableStateToastsName() {
        Intent intent = new Intent(AppHarness.app(), ResultActivity.class).putExtra("name", "Li");
        // get() builds the activity without running its lifecycle, so onCreate runs only through
        // the next line.
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).get();
        // callActivityOnCreate with a PersistableBundle invokes the two-argument onCreate(Bundle,
        // PersistableBundle), the path this test checks, and the toast must show the name extra.
        InstrumentationRegistry.getInstrumentation().callActivityOnCreate(activity, null, new PersistableBundle());
        assertEquals("Li", ShadowToast.getTextOfLatestToast());
    }
}
