// Stand-in for the Tencent IM SDK's V2TIMImageElem: the local path of an image message and its
// original, thumbnail and large entries. No upload happens here: all three entries describe the
// local file itself (size, width and height read from it) with a file:// url.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Gives all three entries the same size, url and bounds-only dimensions, unlike the Tencent SDK,
 * whose thumbnail and large images are scaled copies; UUIDs are name-based on path, size and type;
 * a missing or undecodable file gives zeros.
 */
public class V2TIMImageElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private final String path;
    private final List<V2TIMImage> imageList;

    V2TIMImageElem(String path) {
        this.path = path;
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (file.isFile()) {
            BitmapFactory.decodeFile(path, options);
        }
        int size = (int) file.length();
        int width = Math.max(options.outWidth, 0);
        int height = Math.max(options.outHeight, 0);
        String url = "file://" + file.getAbsolutePath();
        List<V2TIMImage> list = new ArrayList<V2TIMImage>();
        for (int type = V2TIM_IMAGE_TYPE_ORIGIN; type <= V2TIM_IMAGE_TYPE_LARGE; type++) {
            String uuid = UUID.nameUUIDFromBytes((file.getAbsolutePath() + ":" + size + ":" + type).getBytes()).toString();
            list.add(new V2TIMImage(type, uuid, size, width, height, url));
        }
        this.imageList = Collections.unmodifiableList(list);
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        private final int type;
        private final String uuid;
        private final int size;
        private final int width;
        private final int height;
        private final String url;

        V2TIMImage(int type, String uuid, int size, int width, int height, String url) {
            this.type = type;
            this.uuid = uuid;
            this.size = size;
            this.width = width;
            this.height = height;
            this.url = url;
        }

        /** 0 original, 1 thumbnail, 2 large. */
        public int getType() {
            return type;
        }

        public String getUUID() {
            return uuid;
        }

        public int getSize() {
            return size;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }
    }
}
