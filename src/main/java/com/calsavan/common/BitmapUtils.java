/*
 * Converts bitmaps to and from Base64 text and JPEG bytes, and shrinks a bitmap's dimensions
 * toward a target encoded size in kilobytes.
 */
package com.calsavan.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * decodeByteArray returns null when the decoded bytes are not an image it can read.
     */
    public static Bitmap decodeBase64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Returns null for a null bitmap or when an IOException occurs; otherwise the JPEG at quality
     * 100, Base64-encoded with DEFAULT flags, which inserts line breaks in the output.
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        if (bitmap != null) {
            String result = null;
            ByteArrayOutputStream baos = null;

            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray on the next line
                // still returns every written byte.
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null)
                        baos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return result;
        }

        return null;
    }

    /**
     * The bitmap is recycled only after compression, and when recycle is true the caller must not
     * use it afterwards.
     */
    public static byte[] toJpegBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (recycle)
            bitmap.recycle();
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Encodes once at quality 100 to measure the size; under desiredKB the same bitmap is
     * returned. Otherwise each side is scaled by desiredKB/currentKB and then by 0.9, so a
     * 1000x800 bitmap that encodes to 400 KB with a 100 KB target becomes 225x180.
     */
    public static Bitmap compressToSize(Bitmap bitmap, double desiredKB) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int bytesLength = baos.toByteArray().length;
        double currentKB = bytesLength / 1024.0;
        if (currentKB < desiredKB) {
            return bitmap;
        } else {
            double sampleSize = desiredKB / currentKB;
            double newWidth = bitmap.getWidth() * sampleSize;
            double newHeight = bitmap.getHeight() * sampleSize;
            newWidth *= 0.9;
            newHeight *= 0.9;
            return scaleBitmap(bitmap, newWidth, newHeight);
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, double w, double h) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) w / width;
        float scaleHeight = (float) h / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // The matrix is applied over the full source rectangle with filtering on, so the result
        // comes out at about w by h pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }
}
