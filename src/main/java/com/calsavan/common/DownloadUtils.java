/*
 * Network and file helpers: a blocking version check against Constants.versionServer, dotted
 * version comparison, asynchronous OkHttp downloads, and saving a response body under external
 * storage's download folder. saveResponseBody chains the file helpers: it maps the content-type to
 * an extension, lets a document extension found in the Content-Disposition text override it,
 * derives a file name from the attname part, makes that name unique in the folder, then streams
 * the body there. One lazily built Qiniu UploadManager is kept in a static field and returned to
 * every caller.
 */
package com.calsavan.common;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtils {
    private static UploadManager uploadManager;

    /**
     * Blocking call, so keep it off the main thread. Returns the JSON "data" field, null when that
     * field is absent, and "" on a non-200 status, an I/O error or a body that is not JSON with a
     * string data field.
     */
    public static String fetchVersionInfo(String market) {
        try {
            String serviceUrl = Constants.versionServer + "/api/1.0/package/check-version?market_key=" + market;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(serviceUrl).build();
            Response response = client.newCall(request).execute();
            if (response.code() == 200) {
                String text = Objects.requireNonNull(response.body()).string();
                Map<String, String> map = new HashMap();
                map = new Gson().fromJson(text, map.getClass());
                return map.get("data");
            }
            response.close();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 1, 0 or -1. Parts are compared left to right as integers at the first difference,
     * and if one list is a prefix of the other the longer wins, so "1.2.10" against "1.2.9" gives
     * 1 and "1.2" against "1.2.0" gives -1. A differing part that is not a number throws
     * NumberFormatException.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        } else {
            String[] v1Array = version1.split("\\.");
            String[] v2Array = version2.split("\\.");
            int v1Len = v1Array.length;
            int v2Len = v2Array.length;
            int minLen = v1Len < v2Len ? v1Len : v2Len;

            for (int i = 0; i < minLen; ++i) {
                if (!v1Array[i].equals(v2Array[i])) {
                    if (Integer.parseInt(v1Array[i]) > Integer.parseInt(v2Array[i])) {
                        return 1;
                    }

                    return -1;
                }
            }

            if (v1Len != v2Len) {
                return v1Len > v2Len ? 1 : -1;
            }

            return 0;
        }
    }

    /**
     * File.getName strips any directory part from the header-derived name, and an empty name falls
     * back to the current time in milliseconds; contentDisposition must not be null.
     */
    public static String buildDownloadPath(String contentDisposition, String ext) {
        String name = new File(getFileNameFromHeader(contentDisposition)).getName();
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        String dirPath = Environment.getExternalStorageDirectory() + "/download/";
        name = uniqueFileName(name, dirPath, ext);
        return dirPath + name + ext;
    }

    /**
     * Tries the name itself, then name_1 through name_20, and returns the first free one without
     * its extension; if all 21 exist the current millisecond time is used unchecked. With
     * report.pdf and report_1.pdf present, the result is "report_2".
     */
    public static String uniqueFileName(String fileName, String dirPath, String ext) {
        File file = new File(dirPath + fileName + ext);
        if (file.exists()) {
            int index;
            for (index = 1; index < 21; ++index) {
                File candidate = new File(dirPath + fileName + "_" + index + ext);
                if (!candidate.exists()) {
                    break;
                }
            }

            if (index >= 21) {
                fileName = String.valueOf(System.currentTimeMillis());
            } else {
                fileName = fileName + "_" + index;
            }
        }

        return fileName;
    }

    /**
     * An unknown or null MIME type yields a single space rather than an empty string, so the
     * non-empty check in saveResponseBody still passes.
     */
    public static String getExtensionForMime(String mime) {
        Map<String, String> mimeMap = buildMimeExtensionMap();
        if (mimeMap.get(mime) != null) {
            return mimeMap.get(mime);
        } else {
            return " ";
        }
    }

    /**
     * A new map is built on every call; note that octet-stream maps to ".rar" and image/jpeg to
     * ".jpeg".
     */
    public static Map<String, String> buildMimeExtensionMap() {
        Map<String, String> mimeMap = new HashMap();
        mimeMap.put("application/msword", ".doc");
        mimeMap.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", ".docx");
        mimeMap.put("application/rtf", ".rtf");
        mimeMap.put("application/vnd.ms-excel", ".xls");
        mimeMap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", ".xlsx");
        mimeMap.put("application/vnd.ms-powerpoint", ".ppt");
        mimeMap.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", ".pptx");
        mimeMap.put("application/vnd.openxmlformats-officedocument.presentationml.template", ".potx");
        mimeMap.put("application/vnd.openxmlformats-officedocument.presentationml.slideshow", ".ppsx");
        mimeMap.put("application/vnd.ms-powerpoint.addin.macroEnabled.12", ".ppam");
        mimeMap.put("application/pdf", ".pdf");
        mimeMap.put("application/octet-stream", ".rar");
        mimeMap.put("application/x-tar", ".tar");
        mimeMap.put("application/x-zip-compressed", ".zip");
        mimeMap.put("audio/mpeg", ".mp3");
        mimeMap.put("image/bmp", ".bmp");
        mimeMap.put("image/gif", ".gif");
        mimeMap.put("image/png", ".png");
        mimeMap.put("video/mp4", ".mp4");
        mimeMap.put("image/jpeg", ".jpeg");
        mimeMap.put("application/vnd.openxmlformats-officedocument.wordprocessingml.template", ".dotx");
        mimeMap.put("application/vnd.ms-word.document.macroEnabled.12", ".docm");
        mimeMap.put("application/vnd.ms-word.template.macroEnabled.12", ".dotm");
        mimeMap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.template", ".xltx");
        mimeMap.put("application/vnd.ms-excel.sheet.macroEnabled.12", ".xlsm");
        mimeMap.put("application/vnd.ms-excel.template.macroEnabled.12", ".xltm");
        mimeMap.put("application/vnd.ms-excel.addin.macroEnabled.12", ".xlam");
        mimeMap.put("application/vnd.ms-excel.sheet.binary.macroEnabled.12", ".xlsb");
        return mimeMap;
    }

    /**
     * Takes the text after the last '.', so "...attname=report.docx" gives ".docx", and keeps it
     * only if it is one of the seven listed document extensions; otherwise the MIME extension
     * stands. With no '.' the whole header text is tested.
     */
    public static String getDocExtension(String contentDisposition, String mimeExt) {
        String[] docExtensions = new String[]{".pdf", ".doc", ".docx", ".xlsx", ".xls", ".ppt", ".pptx"};
        String ext = contentDisposition.substring(contentDisposition.lastIndexOf(".") + 1);
        if (Arrays.asList(docExtensions).contains("." + ext)) {
            return "." + ext;
        } else {
            return mimeExt;
        }
    }

    public static UploadManager getUploadManager() {
        if (uploadManager == null) {
            // Both timeouts are 90 seconds, uploads go over HTTPS with three concurrent resumable
            // tasks, and the zone is fixed to zone0.
            Configuration config = (new Configuration.Builder()).connectTimeout(90).useHttps(true).useConcurrentResumeUpload(true).concurrentTaskCount(3).responseTimeout(90).zone(FixedZone.zone0).build();
            uploadManager = new UploadManager(config);
        }

        return uploadManager;
    }

    /**
     * For a non-null status-200 response the map gets "type" set to the MIME extension and "path"
     * set to the saved file, or "" if writing or closing failed; any other response gives an empty
     * map.
     */
    public static Map<String, Object> saveResponseBody(Response response, String contentDisposition) {
        Map<String, Object> map = new HashMap();
        if (response != null && response.code() == 200) {
            String mimeExt = getExtensionForMime(response.headers().get("content-type"));
            map.put("type", mimeExt);
            if (!TextUtils.isEmpty(mimeExt) && response.body() != null) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                String filePath = buildDownloadPath(contentDisposition, getDocExtension(contentDisposition, mimeExt));

                try {
                    int len = 0;
                    is = response.body().byteStream();
                    File file = new File(filePath);
                    fos = new FileOutputStream(file);

                    // Copies in 2048-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }

                    fos.flush();
                    map.put("path", filePath);
                } catch (Exception e) {
                    map.put("path", "");
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                        map.put("path", "");
                    }

                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        map.put("path", "");
                    }

                }
            }
        }

        return map;
    }

    /**
     * The GET runs on OkHttp's dispatcher threads, so the callback's methods are invoked off the
     * main thread.
     */
    public static void enqueueDownload(String downloadUrl, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(downloadUrl).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Without "attname", or when the base name is empty, returns the current millisecond time.
     * Otherwise takes the text after the last '=' up to its first '.' and URL-decodes it as UTF-8,
     * so "attname=my%20file.pdf" gives "my file".
     */
    public static String getFileNameFromHeader(String contentDisposition) {
        if (!contentDisposition.contains("attname")) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            int begin = contentDisposition.lastIndexOf("=");
            String attName = contentDisposition.substring(begin + 1);
            int end = attName.indexOf(".");
            String name = attName.substring(0, end);
            if (TextUtils.isEmpty(name)) {
                return String.valueOf(System.currentTimeMillis());
            } else {
                try {
                    return URLDecoder.decode(name, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return String.valueOf(System.currentTimeMillis());
                }
            }
        }
    }
}
