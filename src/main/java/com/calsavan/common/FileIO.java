/*
 * Small helpers that copy, read and write whole files by path. copyFile turns any I/O failure into
 * an unchecked exception, while readFile and writeFile report status through returned strings:
 * "-1" when nothing was read or there was nothing to write, "1" for a completed write, and a
 * message string when a write or close fails.
 */
package com.calsavan.common;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileIO {
    // 拷贝文件
    public static void copyFile(String src, String dest) {
        // Both streams start as null so the finally block can tell which ones were opened before a
        // failure.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dest));
            //提供一个缓存（一个byte[]对象）
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream; each chunk writes only len bytes, so the last
            // partial buffer does not copy stale bytes from the previous read.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e){
            throw new RuntimeException("文件写入失败");
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }

    // 读取文件
    public static String readFile(String srcPath) {
        File src = new File(srcPath);
        // A missing or zero-length file gives "-1", the same value a read error gives, so a caller
        // cannot tell an empty file from a failure.
        if (!src.exists() || 0 == src.length()) {
            return "-1";
        }
        try {
            FileInputStream fis = new FileInputStream(src);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[1024];
            int len;
            while ((len = br.read(buffer)) != -1) {
                stringBuilder.append(buffer, 0, len);//保存
            }
            br.close();
            fis.close();
            return String.valueOf(stringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
            return "-1";
        }
    }

    // 写入文件
    public static String writeFile(String writeStr, String path) {
        // Null or empty text writes nothing and leaves any existing file untouched.
        if (TextUtils.isEmpty(writeStr)) {
            return "-1";
        }
        FileWriter fw = null;
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter opened with only a path truncates the file, so the new text replaces the
            // old content instead of being appended.
            fw = new FileWriter(path);
            fw.write(writeStr);
        } catch (Exception e) {
            e.printStackTrace();
            return "文件写入失败";
        } finally {
            try {
                if (fw != null) {
                    fw.flush();
                    fw.close();
                }
            } catch (IOException e) {
                return "文件关闭失败";
            }
        }
        return "1";
    }
}
