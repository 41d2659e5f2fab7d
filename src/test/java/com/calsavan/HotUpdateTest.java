/*
 * Robolectric tests of the JavaScript bundle hot update. LiuyaRNModule.updateRN asks the update
 * server for a newer version, downloads its zip, and unpacks it under the Download folder; the
 * next start of the React host picks the bundle to load. Constants.bundleUpdateServer is pointed
 * at a MockWebServer, and serveUpdate enqueues two responses per update, the version check and
 * then the zip, in the order one updateRN call consumes them. UpdateChecker's static flags,
 * DiskCache's static instances map and the Download folder survive between tests, so setUp resets
 * them and tearDown restores the server address and deletes the folder. restart() drops the host's
 * instance manager so the next start chooses its bundle again.
 */
package com.calsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReadableNativeMap;
import com.calsavan.common.Constants;
import com.calsavan.common.UpdateChecker;
import com.calsavan.modules.LiuyaRNModule;
import com.calsavan.update.DiskCache;
import com.calsavan.update.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/** Hot update of the JavaScript bundle: LiuyaRN.updateRN, the download, and the bundle the next start loads. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    /**
     * Root of the update folders; expected bundle paths are built from it and compared as exact
     * strings.
     */
    private static final String FILES = "/storage/emulated/0/Android/data/com.calsavan/files";
    private static final String DOWNLOAD = FILES + "/Download";
    /**
     * An applied update's bundle: the zip's own dist/ entry nested inside Download/dist. A pending
     * update sits at Download/future/dist instead.
     */
    private static final String DIST_BUNDLE = DOWNLOAD + "/dist/dist/index.android.bundle";

    /**
     * Captured when the test instance is built, so tearDown can restore the address that setUp
     * overwrites.
     */
    private final String savedServer = Constants.bundleUpdateServer;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        new File(FILES).mkdirs();
        // Removes bundles left by earlier tests, so each test starts on the asset bundle.
        FileUtils.deleteRecursively(DOWNLOAD);
        // UpdateChecker keeps its state in static fields; noUpdate shows that a state left at 1
        // makes updateRN reply at once with no check.
        UpdateChecker.updateState = 0;
        UpdateChecker.forceFlag = 0;
        UpdateChecker.pendingFlag = 0;
        UpdateChecker.latestVersion = null;
        // Clears DiskCache's private static instances map by reflection, so nothing cached by an
        // earlier test is reused.
        Field instances = DiskCache.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        server = new MockWebServer();
        server.start();
        // The trailing slash of url("") is stripped because the request path is appended after it,
        // as the asserted /api/1.0/... path shows.
        Constants.bundleUpdateServer = server.url("").toString().replaceAll("/$", "");
        // Write permission is required for a check at all; noUpdate denies it to show no request
        // is made.
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        Constants.bundleUpdateServer = savedServer;
        server.shutdown();
        FileUtils.deleteRecursively(DOWNLOAD);
    }

    @Test
    public void firstUpdateIsLoadedByTheNextStart() throws Exception {
        AppHarness app = AppHarness.start();
        assertEquals(ReactInstanceManager.DEFAULT_JS_BUNDLE, loadedBundle());
        serveUpdate("2.0.200", 0, zip("bundle 200"));

        // isForceUpdate is 0.0 and force_update is 0, yet the ready event below reports isForce
        // true for this first update.
        app.module(LiuyaRNModule.class).updateRN(AppHarness.map("isForceUpdate", 0.0));

        assertTrue(isForce(awaitEvent(app, "EventNewRNVersionReady")));
        RecordedRequest check = server.takeRequest();
        // With no apk_version recorded the client reports version 2.0.168 and client_version
        // 2.1.0.
        assertEquals("/api/1.0/package/diff-version?platform=1&version=2.0.168&client_version=2.1.0", check.getPath());
        assertEquals("2.0.200", pref("apk_version"));
        // After the first update, the version is recorded and updateState is 2.
        assertEquals(2, UpdateChecker.updateState);

        // The restarted host loads the unpacked bundle from dist instead of DEFAULT_JS_BUNDLE.
        restart();
        assertEquals(DIST_BUNDLE, loadedBundle());
        assertEquals("bundle 200", read(DIST_BUNDLE));
    }

    @Test
    public void laterUpdatesWaitInFutureUntilTheNextStart() throws Exception {
        AppHarness app = AppHarness.start();
        // Simulates an applied 2.0.200: its bundle in dist and its version recorded.
        writeDist("bundle 200");
        putPref("apk_version", "2.0.200");
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);

        // not forced: ready with isForce false, kept in future; a forced check then answers at once
        serveUpdate("2.0.201", 0, zip("bundle 201"));
        liuya.updateRN(AppHarness.map("isForceUpdate", 0.0));
        assertFalse(isForce(awaitEvent(app, "EventNewRNVersionReady")));
        // The check now sends the recorded 2.0.200 instead of 2.0.168.
        assertTrue(server.takeRequest().getPath().contains("version=2.0.200&"));
        // future_update "1" marks a pending bundle in future, while dist keeps bundle 200 until
        // the next start.
        assertEquals("1", pref("future_update"));
        assertEquals("bundle 201", read(DOWNLOAD + "/future/dist/index.android.bundle"));
        assertEquals("bundle 200", read(DIST_BUNDLE));
        assertEquals("2.0.201", pref("apk_version"));

        app.events().clear();
        // Answered from the pending download: exactly one ready event with isForce true, and the
        // request count stays at 2.
        liuya.updateRN(AppHarness.map("isForceUpdate", 1.0));
        assertEquals(1, app.events("EventNewRNVersionReady").size());
        assertTrue(isForce(awaitEvent(app, "EventNewRNVersionReady")));
        assertEquals(2, server.getRequestCount());

        // The start moves future into dist, deletes the future folder and sets future_update to
        // "-1".
        app = restart();
        assertEquals(DIST_BUNDLE, loadedBundle());
        assertEquals("bundle 201", read(DIST_BUNDLE));
        assertFalse(new File(DOWNLOAD + "/future").exists());
        assertEquals("-1", pref("future_update"));

        // a forced update reports isForce true
        serveUpdate("2.0.202", 1, zip("bundle 202"));
        app.module(LiuyaRNModule.class).updateRN(AppHarness.map("isForceUpdate", 0.0));
        assertTrue(isForce(awaitEvent(app, "EventNewRNVersionReady")));
        // The app runs a dist bundle now, so this update also waits in future.
        assertEquals("bundle 202", read(DOWNLOAD + "/future/dist/index.android.bundle"));
    }

    @Test
    public void noUpdate() throws Exception {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);

        // a server error, then a failed request
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        // Each failure sends EventNoNewRNVersion asynchronously; the loop waits for the count to
        // reach 1, then 2.
        for (int i = 1; i <= 2; i++) {
            liuya.updateRN(AppHarness.map("isForceUpdate", 0.0));
            final int n = i;
            assertTrue(AppHarness.await(() -> app.events("EventNoNewRNVersion").size() == n));
        }
        assertEquals(2, server.getRequestCount());

        // while a download runs, no new check
        UpdateChecker.updateState = 1;
        // updateState 1 marks a download in progress; updateRN replies with no new version
        // synchronously and contacts no server.
        liuya.updateRN(AppHarness.map("isForceUpdate", 0.0));
        assertEquals(3, app.events("EventNoNewRNVersion").size());
        // Reset by hand, because the static state would block the remaining checks.
        UpdateChecker.updateState = 0;

        // no storage permission
        shadowOf(AppHarness.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        liuya.updateRN(AppHarness.map("isForceUpdate", 0.0));
        assertEquals(4, app.events("EventNoNewRNVersion").size());
        // Still 2: neither the blocked check nor the check without permission reached the server.
        assertEquals(2, server.getRequestCount());
        assertTrue(app.events("EventNewRNVersionReady").isEmpty());

        // a recorded version of 2.0.168 or lower keeps the bundle in the assets
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A dist bundle exists, but a recorded 2.0.168 is not above the base version, so the
        // restarted host keeps DEFAULT_JS_BUNDLE.
        writeDist("bundle");
        putPref("apk_version", "2.0.168");
        restart();
        assertEquals(ReactInstanceManager.DEFAULT_JS_BUNDLE, loadedBundle());
    }

    /** The cache BundleUpdater keeps "firstUpdate" in, under a small limit: a miss, a rewrite, a removal. */
    @Test
    public void diskCacheKeepsWhatItStores() throws Exception {
        // With a limit of 100, two 60-byte values cannot be held together; each value is still
        // read back right after its put.
        DiskCache cache = DiskCache.forDir(new File(AppHarness.app().getCacheDir(), "small"), 100, Integer.MAX_VALUE);
        assertNull(cache.getBytes("missing"));
        Thread.sleep(300); // the scan of the new folder ends
        // "a" twice covers a rewrite; "b" is removed before "c" is put.
        for (String key : new String[]{"a", "a", "b", "c"}) {
            if (key.equals("c")) {
                cache.remove("b");
            }
            // Each put runs on a daemon thread joined for at most five seconds, so a put that
            // blocks fails the assertion instead of hanging the run.
            Thread put = new Thread(() -> cache.putBytes(key, new byte[60]));
            put.setDaemon(true);
            put.start();
            put.join(5000);
            assertFalse("put " + key + " ends", put.isAlive());
            assertEquals(60, cache.getBytes(key).length);
        }
    }

    @Test
    public void upToDateOrBrokenDownloadTellsNoNewVersion() throws Exception {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        // First check reports the 2.0.168 already running; the second serves a zip whose
        // connection drops during the body.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"version\":\"2.0.168\",\"force_update\":0}}"));
        serveUpdate("2.0.200", 0, zip("bundle 200").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        for (int i = 1; i <= 2; i++) {
            liuya.updateRN(AppHarness.map("isForceUpdate", 0.0));
            final int n = i;
            assertTrue(AppHarness.await(() -> app.events("EventNoNewRNVersion").size() == n));
        }
        // Both end with EventNoNewRNVersion, updateState back at 0 and no ready event.
        assertEquals(0, UpdateChecker.updateState);
        assertTrue(app.events("EventNewRNVersionReady").isEmpty());
    }

    /** A fresh app start: the host has no React instance yet, as in a new process. */
    private static AppHarness restart() throws Exception {
        // Clears ReactNativeHost's private reactInstanceManager by reflection, so
        // getReactInstanceManager builds a new one and chooses its bundle again.
        Field manager = ReactNativeHost.class.getDeclaredField("reactInstanceManager");
        manager.setAccessible(true);
        manager.set(AppHarness.app().getReactNativeHost(), null);
        return AppHarness.start();
    }

    private static String loadedBundle() {
        // The JS bundle file the host's current instance manager was built with.
        return AppHarness.app().getReactNativeHost().getReactInstanceManager().getJSBundleFile();
    }

    private void serveUpdate(String version, int force, MockResponse zip) {
        // The download_url points back at this server, so the zip is served as the next enqueued
        // response.
        String url = server.url("/bundle-" + version + ".zip").toString();
        server.enqueue(new MockResponse().setBody("{\"data\":{\"download_url\":\"" + url + "\",\"version\":\""
                + version + "\",\"force_update\":" + force + "}}"));
        server.enqueue(zip);
    }

    /** The zip the server hands out: the "dist/" folder with index.android.bundle in it. */
    private static MockResponse zip(String bundle) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // A directory entry for dist/ comes before the bundle file inside it.
            zip.putNextEntry(new ZipEntry("dist/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("dist/index.android.bundle"));
            zip.write(bundle.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new MockResponse().setBody(new Buffer().write(bytes.toByteArray()));
    }

    private static Map<?, ?> awaitEvent(AppHarness app, String name) {
        // Waits for at least one event of that name and returns the newest; earlier events stay,
        // so callers clear events when only new ones should count.
        assertTrue(name, AppHarness.await(() -> !app.events(name).isEmpty()));
        List<Object> events = app.events(name);
        return ((ReadableNativeMap) events.get(events.size() - 1)).toHashMap();
    }

    private static boolean isForce(Map<?, ?> payload) {
        // Unboxes the isForce flag of a ready-event payload; a missing flag throws
        // NullPointerException.
        return (Boolean) payload.get("isForce");
    }

    private static void writeDist(String bundle) throws Exception {
        new File(DIST_BUNDLE).getParentFile().mkdirs();
        Files.write(new File(DIST_BUNDLE).toPath(), bundle.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static String pref(String name) {
        // Each value is kept in a preferences file named after its key, so the same name serves as
        // file and key.
        return AppHarness.app().getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, null);
    }

    private static void putPref(String name, String value) {
        // commit() writes synchronously, so the value is stored before the module reads it.
        AppHarness.app().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(name, value).commit();
    }
}
