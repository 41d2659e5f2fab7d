/*
 * Builds photo album sections from the device's external image store on a background thread and
 * hands them to a callback. doInBackground takes a Boolean reload flag as its first parameter and
 * passes it to getAlbums, which runs loadAlbums on first use or when forced. loadAlbums first
 * fills the image-id-to-thumbnail-path map, then groups image rows by bucket id into Section
 * objects that hold Record key/value pairs. init must be given a Context before the task runs,
 * since contentResolver is only set there, and setCallback must be called before the task
 * finishes, since onPostExecute calls the callback directly.
 */
package com.calsavan.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.calsavan.model.Record;
import com.calsavan.model.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumLoader extends AsyncTask<Object, Object, Object> {
    final String tag = AlbumLoader.class.getSimpleName();
    private LoadCallback callback;
    /**
     * Keys are image ids written as decimal strings and values are thumbnail file paths;
     * readThumbnailCursor fills it and nothing here clears it, so later queries overwrite entries
     * with the same id.
     */
    HashMap<String, String> pathByImageId;
    /**
     * Keyed by bucket id string, plus the "-1" entry for the combined section; as a HashMap it
     * gives getAlbums its sections in no defined order.
     */
    HashMap<String, Section> albumsByBucket;
    ContentResolver contentResolver;
    Context context;
    /**
     * Set true only at the end of loadAlbums; getAlbums reloads while it is false.
     */
    boolean loaded;

    private AlbumLoader() {
        pathByImageId = new HashMap<>();
        albumsByBucket = new HashMap<>();
        loaded = false;
    }

    public static AlbumLoader newInstance() {
        return new AlbumLoader();
    }

    private void queryThumbnails() {
        String[] projection = new String[]{
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };
        Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnails(contentResolver,
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Thumbnails.MINI_KIND,
                projection
        );

        readThumbnailCursor(cursor);
        cursor.close();
    }

    /**
     * An empty cursor adds nothing; the column indexes are looked up once and reused for every
     * row, and an id of 42 is stored under the key "42".
     */
    private void readThumbnailCursor(Cursor cursor) {
        if (cursor.moveToFirst()) {
            int imageIdCol = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataCol = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                int imageId = cursor.getInt(imageIdCol);
                String path = cursor.getString(dataCol);
                pathByImageId.put("" + imageId, path);
            } while (cursor.moveToNext());
        }

    }

    /**
     * Clearing albumsByBucket first means a forced reload rebuilds every section instead of
     * appending duplicate records to sections from an earlier run.
     */
    void loadAlbums() {
        queryThumbnails();
        albumsByBucket.clear();

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        // Rows come most recently modified first, so every section's items, the combined one
        // included, keep that order.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // "-1" holds every image across all buckets
        Section allAlbum = new Section();
        albumsByBucket.put("-1", allAlbum);
        allAlbum.items = new ArrayList();
        allAlbum.title = "全部相册";
        if (cursor.moveToFirst()) {
            int idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketNameCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

            do {
                // The file name after the last '/', up to its last '.' if it has one, with spaces
                // removed; entries that come out empty, such as "/x/.jpg", are skipped.
                String fileName = cursor.getString(dataCol).substring(cursor.getString(dataCol).lastIndexOf("/") + 1);
                String name = (fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName).replaceAll(" ", "");
                if (name.length() > 0) {
                    String imageId = cursor.getString(idCol);
                    String imagePath = cursor.getString(dataCol);
                    String albumName = cursor.getString(bucketNameCol);
                    String bucketId = cursor.getString(bucketIdCol);
                    // The first row seen for a bucket creates its section and fixes its title from
                    // that row's bucket display name.
                    Section album = albumsByBucket.get(bucketId);
                    if (album == null) {
                        album = new Section();
                        albumsByBucket.put(bucketId, album);
                        album.items = new ArrayList();
                        album.title = albumName;
                    }

                    // The same Record object goes into both the bucket's section and the combined
                    // section, and each count grows by one per item added to it.
                    ++album.count;
                    Record record = new Record();
                    record.setKey(imageId);
                    record.setValue(imagePath);
                    album.items.add(record);
                    ++allAlbum.count;
                    allAlbum.items.add(record);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        loaded = true;
    }

    public List<Section> getAlbums(boolean forceReload) {
        // Loads when forced or when nothing has been loaded yet; otherwise the cached sections are
        // returned.
        if (forceReload || !forceReload && !loaded) {
            loadAlbums();
        }

        List<Section> albums = new ArrayList();
        Iterator iterator = albumsByBucket.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Section> entry = (Map.Entry<String, Section>) iterator.next();
            albums.add(entry.getValue());
        }

        return albums;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] is unboxed as the forceReload flag, so a missing or null first parameter
        // throws before any loading.
        return this.getAlbums((Boolean) params[0]);
    }

    /**
     * Only the first context is kept; later calls leave context and contentResolver unchanged.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            contentResolver = context.getContentResolver();
        }

    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Runs on the main thread with the list returned by doInBackground; a callback that was
        // never set makes this throw NullPointerException.
        callback.onAlbumsLoaded((List) o);
        queryThumbnails();
    }

    public interface LoadCallback {
        void onAlbumsLoaded(List<Section> sections);

    }
}
