/*
 * Robolectric tests drive LiuyaRNModule's album, photo, rotate, save and preview calls, and the
 * image and video view managers, all through an AppHarness instance. They check promise results,
 * started intents and view state. A nested content provider under the "media" authority serves a
 * fixed four-row table, so album and photo queries see known buckets and dates; the tests that
 * query it create the provider before starting the harness. Helpers build real JPEG bytes, wrap a
 * themed React context, find a view manager by class and collect the paths of one album. The only
 * state shared across tests is Glide's process-wide singleton, which the image test tears down
 * first.
 */
package com.calsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calsavan.manager.ReactImageManager;
import com.calsavan.manager.RnTxCloudVideoViewManager;
import com.calsavan.modules.LiuyaRNModule;
import com.calsavan.view.RNTXCloudVideoView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.image.ReactImageView;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Albums from the media store, images (rotate, save, preview) and the two native views. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /** The device's media store (authority "media"): three images in two buckets, and their thumbnails. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Maps a column name to its index in each IMAGES row, so the order here must match the row
         * layout.
         */
        static final List<String> COLUMNS = Arrays.asList("_id", "bucket_id", "bucket_display_name", "_data", "date_modified");
        /**
         * Rows hold id, bucket id, bucket name, path and date modified. Two rows are in bucket
         * "11" and two in "22", so the album call sees two buckets. Dates 300, 200, 100 and 50 fix
         * the newest-first order as c, b, a, d.
         */
        static final Object[][] IMAGES = {
                {1L, "11", "Camera", "/sdcard/DCIM/Camera/a.jpg", 100L},
                {2L, "22", "Screenshots", "/sdcard/Pictures/Screenshots/b.jpg", 200L},
                {3L, "11", "Camera", "/sdcard/DCIM/Camera/c.jpg", 300L},
                {4L, "22", "Screenshots", "/sdcard/Pictures/v1.2/d", 50L}, // no extension, a dot in a folder
        };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are exactly the caller's projection, in the caller's order.
            // Selection and args are ignored, so every query returns all four rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Object[]> images = new ArrayList<>(Arrays.asList(IMAGES));
            // Only the exact string "date_modified desc" sorts the rows; any other sort order
            // keeps table order 1, 2, 3, 4.
            if ("date_modified desc".equals(sortOrder)) {
                // Negating the Long date sorts the rows descending: 300, 200, 100, 50 become -300,
                // -200, -100, -50, giving ids 3, 2, 1, 4.
                images.sort(Comparator.comparing((Object[] image) -> -(Long) image[4]));
            }
            for (Object[] image : images) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projection that names image_id reads each row's _id value; any name not in
                    // COLUMNS gets index -1.
                    int column = COLUMNS.indexOf(projection[i].equals("image_id") ? "_id" : projection[i]);
                    // Unknown columns come back as null instead of throwing, so extra projection
                    // columns do not break a query.
                    row[i] = column < 0 ? null : image[column];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports a successful start; the provider has no state to set up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Encodes a blank ARGB bitmap of the given size as a JPEG at quality 90. This gives real JPEG
     * bytes with known dimensions for the rotate and Glide tests.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Pairs the harness's React context with its activity, the kind of context that createView
     * takes.
     */
    private static ThemedReactContext themed(AppHarness app) {
        return new ThemedReactContext(app.context, app.activity);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewManager> T manager(AppHarness app, Class<T> type) {
        // Returns the first registered manager that is an instance of the type, subclasses
        // included. Throwing AssertionError makes a missing manager fail the test instead of
        // returning null.
        for (ViewManager manager : app.context.getViewManagers()) {
            if (type.isInstance(manager)) {
                return (T) manager;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Calls fetchPhotos for one album id, requires the promise to resolve, and returns the
     * resolved array as a plain list of path strings.
     */
    private static List<Object> photos(LiuyaRNModule liuya, int albumId) {
        AppHarness.TestPromise photos = new AppHarness.TestPromise();
        liuya.fetchPhotos(albumId, photos);
        assertTrue(photos.await().resolved());
        return ((ReadableArray) photos.value).toArrayList();
    }

    @Test
    public void albumsListBucketsAndPhotosNewestFirst() throws Exception {
        // Registers the provider under "media" before the app starts, so the module's media
        // queries read these rows.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        AppHarness app = AppHarness.start();
        // Grants both storage permissions before any album call is made.
        shadowOf(app.activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);

        AppHarness.TestPromise albums = new AppHarness.TestPromise();
        liuya.fetchAlbums(albums);
        assertTrue(albums.await().resolved());
        List<Object> list = ((ReadableArray) albums.value).toArrayList();
        // Three entries: one fixed all-photos album plus the two buckets.
        assertEquals(3, list.size());
        // The first entry is always the all-photos album with id -1. It is compared as a HashMap
        // against the decoded list element.
        assertEquals(AppHarness.map("albumName", "全部相册", "albumId", -1).toHashMap(), list.get(0));
        Map<Object, Integer> ids = new HashMap<>();
        for (Object album : list.subList(1, 3)) {
            // Album ids arrive as Double after toArrayList, so they are narrowed to int before
            // being passed back to fetchPhotos.
            ids.put(((Map<?, ?>) album).get("albumName"), ((Double) ((Map<?, ?>) album).get("albumId")).intValue());
        }
        // Only the bucket names are checked. The ids are whatever the module derives and are used
        // only to query again.
        assertEquals(2, ids.size());
        assertTrue(ids.containsKey("Screenshots"));

        // Id -1 lists every photo newest first. Dates 300, 200, 100 and 50 give c, b, a, d, and d
        // keeps its extensionless path.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c.jpg", "/sdcard/Pictures/Screenshots/b.jpg",
                "/sdcard/DCIM/Camera/a.jpg", "/sdcard/Pictures/v1.2/d"), photos(liuya, -1));
        // The Camera bucket holds only rows 1 and 3, newest first.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c.jpg", "/sdcard/DCIM/Camera/a.jpg"),
                photos(liuya, ids.get("Camera")));

        // An id that matches no album rejects with code "400".
        AppHarness.TestPromise unknown = new AppHarness.TestPromise();
        liuya.fetchPhotos(99, unknown);
        assertEquals("400", unknown.await().code);
    }

    @Test
    public void albumsWithoutActivityReject() {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        AppHarness.TestPromise loading = new AppHarness.TestPromise();
        // The albums call starts while the activity is alive; the activity is then destroyed
        // before the promise is awaited.
        liuya.fetchAlbums(loading); // the page closes while the albums load
        app.controller.pause().stop().destroy();
        // The pending call rejects with "400" once the activity is gone.
        assertEquals("400", loading.await().code);
        AppHarness.TestPromise albums = new AppHarness.TestPromise();
        liuya.fetchAlbums(albums);
        AppHarness.TestPromise photos = new AppHarness.TestPromise();
        liuya.fetchPhotos(-1, photos);
        // The codes are read without awaiting, so after destruction both calls reject during the
        // call itself.
        assertEquals("400", albums.code);
        assertEquals("400", photos.code);
    }

    @Test
    public void rotateImageTurnsTheJpeg() throws Exception {
        LiuyaRNModule liuya = AppHarness.start().module(LiuyaRNModule.class);
        AppHarness.TestPromise rotated = new AppHarness.TestPromise();
        // A 40x30 JPEG, encoded as base64 with default flags, is turned by 90 degrees.
        liuya.rotateImage(Base64.encodeToString(jpeg(40, 30), Base64.DEFAULT), 90f, rotated);
        // The value is read without awaiting, so the rotation resolves within the call.
        byte[] bytes = Base64.decode((String) rotated.value, Base64.DEFAULT);
        // Masks each signed byte to 0..255 before combining the two bytes big-endian.
        assertEquals(0xFFD8, (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF)); // JPEG's start of image
        BufferedImage turned = ImageIO.read(new ByteArrayInputStream(bytes));
        // A 90-degree turn swaps the sides: 40x30 becomes 30 wide and 40 high.
        assertEquals(30, turned.getWidth());
        assertEquals(40, turned.getHeight());

        AppHarness.TestPromise none = new AppHarness.TestPromise();
        // A null base64 string rejects with that fixed message.
        liuya.rotateImage(null, 90f, none);
        assertEquals("base64不能为空", none.message);
    }

    @Test
    public void savePhotosAnswersTheList() {
        LiuyaRNModule liuya = AppHarness.start().module(LiuyaRNModule.class);
        AppHarness.TestPromise saved = new AppHarness.TestPromise();
        // savePhotos resolves with the same list it was given.
        liuya.savePhotos(Arguments.makeNativeArray(Arrays.asList("a", "b")), saved);
        assertEquals(Arrays.asList("a", "b"), ((ReadableArray) saved.value).toArrayList());
        AppHarness.TestPromise empty = new AppHarness.TestPromise();
        // An empty array rejects with code "400".
        liuya.savePhotos(Arguments.createArray(), empty);
        assertEquals("400", empty.code);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void previewImagesHandsTheViewerPixelPositions() {
        AppHarness app = AppHarness.start();
        // xhdpi gives density 2, so every dp value in the positions below doubles.
        assertEquals(2f, app.activity.getResources().getDisplayMetrics().density, 0);
        app.module(LiuyaRNModule.class).previewImages(AppHarness.map(
                "urls", Arrays.asList("http://h/1.jpg", "http://h/2.jpg"),
                "currentUrl", "http://h/2.jpg",
                "positions", Arrays.asList(AppHarness.map("x", 10, "y", 20, "width", 100, "height", 50),
                        AppHarness.map("x", 0, "y", 0, "width", 30.5, "height", 30))));

        // The module starts a view intent that carries the urls, the index of currentUrl and one
        // position string per image.
        Intent viewer = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Arrays.asList("http://h/1.jpg", "http://h/2.jpg"), viewer.getStringArrayListExtra("urls"));
        // currentUrl is the second url, so the index is 1.
        assertEquals(1, viewer.getIntExtra("index", -1));
        // x 10, y 20, width 100 and height 50 at density 2 become left 20, top 40, right
        // (10+100)*2 = 220 and bottom (20+50)*2 = 140.
        String first = "20 40 220 140";
        // Width 30.5 doubles to 61 and height 30 to 60; the numbers are written without decimals.
        String second = "0 0 61 60";
        // Each entry repeats the same rectangle four times, joined by "#".
        assertEquals(Arrays.asList(String.join("#", first, first, first, first),
                String.join("#", second, second, second, second)), viewer.getStringArrayListExtra("positions"));
    }

    @Test
    public void albumImageViewShowsTheLocalFileThroughGlide() throws Exception {
        Glide.tearDown(); // Glide is a JVM-wide singleton: start it on this test's application
        AppHarness app = AppHarness.start();
        ReactImageManager images = manager(app, ReactImageManager.class);
        // The image manager's createView returns a ReactImageView.
        ImageView image = images.createView(themed(app));
        assertTrue(image instanceof ReactImageView);
        image.setLayoutParams(new ViewGroup.LayoutParams(40, 30)); // sized as React lays it out

        // An empty imageId loads nothing, so the view keeps no drawable.
        images.updateProperty(image, "imageId", "");
        assertNull(image.getDrawable());

        File file = new File(app.activity.getCacheDir(), "photo.jpg");
        // Writes a real 40x30 JPEG so Glide can decode it from disk.
        Files.write(file.toPath(), jpeg(40, 30));
        images.updateProperty(image, "imageId", file.getAbsolutePath());
        // Glide loads asynchronously, so the test polls until a drawable appears.
        assertTrue(AppHarness.await(() -> image.getDrawable() != null));
        // An intrinsic width of 40 matches the width of the file on disk.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void videoViewBindsThePlayerAndPlaysTheUrl() {
        AppHarness app = AppHarness.start();
        RnTxCloudVideoViewManager videos = manager(app, RnTxCloudVideoViewManager.class);
        RNTXCloudVideoView view = videos.createView(themed(app));
        // Takes the player that createView just made, as the most recently created one.
        TXLivePlayer player = TXLivePlayer.getLastCreated();
        assertNotNull(view.findViewById(R.id.tx_cloud_video_view));
        // The player draws into the view's tx_cloud_video_view child.
        assertSame(view.findViewById(R.id.tx_cloud_video_view), player.getPlayerView());

        // Setting url starts playback of that url right away.
        videos.updateProperty(view, "url", "rtmp://live.local/stream");
        assertTrue(player.isPlaying());
        assertEquals("rtmp://live.local/stream", player.getPlayUrl());

        // off the screen the stream stops; back on it, it plays again
        ViewGroup screen = app.activity.findViewById(android.R.id.content);
        // The view is added first so that removing it really detaches it.
        screen.addView(view);
        screen.removeView(view);
        assertFalse(player.isPlaying());
        screen.addView(view);
        assertTrue(player.isPlaying());
    }
}
