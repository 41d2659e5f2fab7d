/*
 * Robolectric tests for the document, download and upload calls of LiuyaRNModule and
 * NetworkEngineManagerModule, driven through AppHarness. Remote files come from a MockWebServer
 * owned by each test instance and shut down after every test. Local inputs are small files holding
 * PDF, written into the activity's cache folder. Most tests first grant both storage permissions
 * with startWithStorage. They then call a module method with an AppHarness.TestPromise and wait on
 * the promise, wait for a started activity, or read the events the module emitted. Saved files are
 * read back and compared with PDF, so a copy or download must keep the bytes unchanged.
 */
package com.calsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.calsavan.common.Constants;
import com.calsavan.modules.LiuyaRNModule;
import com.calsavan.modules.NetworkEngineManagerModule;
import com.facebook.react.bridge.ReadableMap;
import com.qiniu.android.storage.UploadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Documents (reader, picker), downloads and uploads. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Body of every local file and mock response; read() results are compared with this text to
     * prove the bytes arrived unchanged.
     */
    private static final String PDF = "%PDF-1.4 a small report";

    /**
     * One server per test instance; each request it receives takes the next enqueued response, so
     * enqueue order must match call order.
     */
    private final MockWebServer server = new MockWebServer();

    /** A file manager's documents: the name by OpenableColumns (content: see pickedDocumentIsCachedAndSent). */
    public static class DocumentProvider extends MediaTest.MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
    }

    /**
     * Runs after every test, including tests that never enqueued a response, so the server is
     * always shut down.
     */
    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /**
     * Grants both storage permissions before any module call; downloadFileWithoutStorageAsksForIt
     * shows that a download without them is refused and a permission request is made instead.
     */
    private static AppHarness startWithStorage() {
        AppHarness app = AppHarness.start();
        shadowOf(app.activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /**
     * Writes PDF under the activity's cache folder and returns the file; an existing file with the
     * same name is overwritten.
     */
    private static File localFile(AppHarness app, String name) throws IOException {
        File file = new File(app.activity.getCacheDir(), name);
        Files.write(file.toPath(), PDF.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Reads a whole file as UTF-8 so it can be compared with PDF.
     */
    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Polls until the activity has started another activity and returns that intent.
     * getNextStartedActivity removes the intent it returns, so the one-element array keeps the
     * intent the lambda consumed instead of calling it a second time.
     */
    private static Intent awaitStarted(AppHarness app) {
        ShadowActivity activity = shadowOf(app.activity);
        Intent[] started = new Intent[1];
        AppHarness.await(() -> (started[0] = activity.getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Returns the "download" folder of external storage and creates it first. Tests call it before
     * downloading so the target exists, and again afterwards only to build the expected path
     * prefix.
     */
    private static File downloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        dir.mkdirs();
        return dir;
    }

    @Test
    public void openDocumentOpensLocalAndDownloadedFilesInTheReader() throws Exception {
        AppHarness app = startWithStorage();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        File local = localFile(app, "local.pdf");

        // Type "1" opens the given local path directly: the reader intent is ACTION_VIEW on the
        // file's own URI.
        liuya.openDocument(AppHarness.map("tempFilePath", local.getAbsolutePath(), "type", "1"), new AppHarness.TestPromise());
        Intent reader = awaitStarted(app);
        assertEquals(Intent.ACTION_VIEW, reader.getAction());
        assertEquals(Uri.fromFile(local), reader.getData());

        // Type "2" first downloads the URL. The path "/files/report" has no extension, yet the
        // saved copy must end in .pdf and sit under download/liuyaX5/, so the extension comes from
        // the application/pdf Content-Type.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/pdf").setBody(PDF));
        liuya.openDocument(AppHarness.map("tempFilePath", server.url("/files/report").toString(), "type", "2"),
                new AppHarness.TestPromise());
        Intent downloaded = awaitStarted(app);
        String path = downloaded.getData().getPath();
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/download/liuyaX5/"));
        assertTrue(path, path.endsWith(".pdf"));
        assertEquals(PDF, read(path));

        // Without tempFilePath nothing is started and the promise is never settled; idle() runs
        // queued main-looper work first, so a deferred start would have shown up.
        AppHarness.TestPromise none = new AppHarness.TestPromise();
        liuya.openDocument(AppHarness.map("type", "1"), none);
        AppHarness.idle();
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        assertFalse(none.settled);

        // A 404 and a refused connection on port 1 both reject with code "400". Only one response
        // is enqueued because the second URL never reaches this server.
        server.enqueue(new MockResponse().setResponseCode(404));
        for (String url : new String[]{server.url("/gone").toString(), "http://localhost:1/refused"}) {
            AppHarness.TestPromise failed = new AppHarness.TestPromise();
            liuya.openDocument(AppHarness.map("tempFilePath", url, "type", "2"), failed);
            // await() blocks until the rejection arrives, since the download completes off the
            // calling thread.
            assertEquals("400", failed.await().code);
        }
    }

    @Test
    public void pickedDocumentIsCachedAndSent() throws Exception {
        // Registers DocumentProvider under the authority used by the URIs below, so the resolver
        // can answer their display names.
        Robolectric.buildContentProvider(DocumentProvider.class).create("com.calsavan.test.documents");
        AppHarness app = AppHarness.start();
        // The picker must be an openable GET_CONTENT request for any type, tagged with the
        // module's request code; the recorded intent is then used to deliver the results.
        app.module(LiuyaRNModule.class).openDocumentPicker();
        ShadowActivity.IntentForResult picker = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("*/*", picker.intent.getType());
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals(Constants.documentPickerRequestCode, picker.requestCode);

        Uri pdf = Uri.parse("content://com.calsavan.test.documents/docs/report.pdf");
        Uri txt = Uri.parse("content://com.calsavan.test.documents/docs/report.txt");
        for (Uri document : new Uri[]{pdf, txt}) { // this JVM can't close a provider's ParcelFileDescriptor
            shadowOf(app.activity.getContentResolver()).registerInputStreamSupplier(document,
                    () -> new ByteArrayInputStream(PDF.getBytes(StandardCharsets.UTF_8)));
        }
        // Results are delivered in the order pdf, txt, cancel, so events 0, 1 and 2 below match
        // them one by one.
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(pdf));
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(txt));
        // The txt pick is rejected with a toast carrying this text, and no copy is made.
        assertEquals("暂时不支持txt格式", ShadowToast.getTextOfLatestToast());
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

        List<Object> sent = app.events("EventPickDocumentSuccess");
        // Three events: every result sends EventPickDocumentSuccess, including the rejected txt
        // and the cancelled pick.
        assertEquals(3, sent.size());
        ReadableMap picked = (ReadableMap) sent.get(0);
        assertEquals("report.pdf", picked.getString("fileName"));
        // The picked document is copied to cache/upload/ under the display name the provider
        // reported.
        assertEquals(new File(app.activity.getCacheDir(), "upload/report.pdf").getAbsolutePath(), picked.getString("filePath"));
        assertEquals(PDF, read(picked.getString("filePath")));
        // The rejected and cancelled picks send an empty filePath instead of no event.
        assertEquals("", ((ReadableMap) sent.get(1)).getString("filePath"));
        assertEquals("", ((ReadableMap) sent.get(2)).getString("filePath"));
    }

    @Test
    public void downloadFileCopiesLocalFiles() throws Exception {
        AppHarness app = startWithStorage();
        downloadDir();
        File local = localFile(app, "notes.pdf");
        AppHarness.TestPromise copied = new AppHarness.TestPromise();
        app.module(NetworkEngineManagerModule.class).downloadFile("file://" + local.getAbsolutePath(), AppHarness.map(), copied);
        assertTrue(copied.resolved());
        String path = ((ReadableMap) copied.value).getString("tempFilePath");
        // The copy lands in the download folder and keeps the .pdf extension.
        assertTrue(path, path.startsWith(downloadDir() + "/") && path.endsWith(".pdf"));
        assertEquals(PDF, read(path));
    }

    @Test
    public void downloadFileSavesTheResponseAndReportsProgress() throws Exception {
        AppHarness app = startWithStorage();
        downloadDir();
        NetworkEngineManagerModule network = app.module(NetworkEngineManagerModule.class);
        // Two responses in order: a 5000-byte zero-filled body for the first call and a 404 for
        // the second.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/pdf")
                .setBody(new Buffer().write(new byte[5000])));
        server.enqueue(new MockResponse().setResponseCode(404));

        AppHarness.TestPromise saved = new AppHarness.TestPromise();
        // The header map is forwarded to the request; the recorded request below checks the
        // Authorization value.
        network.downloadFile(server.url("/files/big.pdf").toString(), AppHarness.map("Authorization", "Bearer t"), saved);
        assertTrue(saved.await().resolved());
        RecordedRequest request = server.takeRequest();
        assertEquals("Bearer t", request.getHeader("Authorization"));
        String path = ((ReadableMap) saved.value).getString("tempFilePath");
        assertTrue(path, path.startsWith(downloadDir() + "/") && path.endsWith(".pdf"));
        // The whole body is written: the file length must be exactly 5000 bytes.
        assertEquals(5000, new File(path).length());
        List<Object> progress = app.events("downloadFileProgress");
        // Only the last progress value is asserted, which must be 100 once the download ends;
        // earlier values are not checked.
        assertEquals(100, ((Number) progress.get(progress.size() - 1)).intValue());

        AppHarness.TestPromise missing = new AppHarness.TestPromise();
        network.downloadFile(server.url("/files/gone.pdf").toString(), AppHarness.map(), missing);
        // A 404 rejects with this message; here the message is compared, not the code.
        assertEquals("下载失败", missing.await().message);
    }

    @Test
    public void downloadFileWithoutStorageAsksForIt() throws Exception {
        // No storage permission is granted in this test.
        AppHarness app = AppHarness.start();
        AppHarness.TestPromise denied = new AppHarness.TestPromise();
        app.module(NetworkEngineManagerModule.class).downloadFile(server.url("/x.pdf").toString(), AppHarness.map(), denied);
        // The rejection is checked without awaiting, so it happens synchronously before any
        // network work.
        assertEquals("400", denied.code);
        // The permission request is recorded, with WRITE_EXTERNAL_STORAGE as the second requested
        // entry.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[1]);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void uploadFileStoresItAndAnswersTheResponse() throws Exception {
        AppHarness app = startWithStorage();
        NetworkEngineManagerModule network = app.module(NetworkEngineManagerModule.class);
        File file = localFile(app, "upload.pdf");

        AppHarness.TestPromise uploaded = new AppHarness.TestPromise();
        // The token travels in the last map; uploadFileNeedsATokenAndAnActivity shows an empty map
        // fails.
        network.uploadFile("", AppHarness.map(), "file://" + file.getAbsolutePath(), "", AppHarness.map("token", "t"), uploaded);
        assertTrue(uploaded.await().resolved());
        Map<String, Object> answer = ((ReadableMap) uploaded.value).toHashMap();
        String hash = (String) answer.get("hash");
        // The response uses the content hash as the key, and the stored copy is found under that
        // hash in UploadManager.getStoreDir().
        assertEquals(hash, answer.get("key"));
        // fsize arrives as a string that may be in floating-point form, so it is parsed as a
        // double before comparing with the file length.
        assertEquals(file.length(), (long) Double.parseDouble((String) answer.get("fsize")));
        assertEquals("application/pdf", answer.get("mimeType"));
        assertEquals(PDF, read(new File(UploadManager.getStoreDir(), hash).getPath()));
        List<Object> progress = app.events("EventProgressUpdate");
        ReadableMap last = (ReadableMap) progress.get(progress.size() - 1);
        assertEquals(1.0, last.getDouble("value"), 0);
        assertEquals(file.getAbsolutePath(), last.getString("url"));

        AppHarness.TestPromise missing = new AppHarness.TestPromise();
        // A path to a file that does not exist rejects with the upload failure message.
        network.uploadFile("", AppHarness.map(), file.getAbsolutePath() + ".gone", "", AppHarness.map("token", "t"), missing);
        assertEquals("上传失败", missing.await().message);
    }

    @Test
    public void uploadFileNeedsATokenAndAnActivity() throws Exception {
        AppHarness app = startWithStorage();
        NetworkEngineManagerModule network = app.module(NetworkEngineManagerModule.class);
        File file = localFile(app, "untold.pdf");
        AppHarness.TestPromise noToken = new AppHarness.TestPromise();
        // No token in the params map: the promise is rejected synchronously, and no progress event
        // is ever sent.
        network.uploadFile("t", AppHarness.map(), file.getAbsolutePath(), "", AppHarness.map(), noToken);
        assertEquals("上传失败", noToken.message);
        assertTrue(app.events("EventProgressUpdate").isEmpty());

        // Pause, stop and destroy leave the module without a current activity, so the next upload
        // is refused with this message even though a token is present.
        app.controller.pause().stop().destroy();
        AppHarness.TestPromise noActivity = new AppHarness.TestPromise();
        network.uploadFile("", AppHarness.map(), file.getAbsolutePath(), "", AppHarness.map("token", "t"), noActivity);
        assertEquals("当前界面为空", noActivity.message);
    }
}
