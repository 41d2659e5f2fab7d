/*
 * File-system helpers for the bundle update. unzip extracts the archive at Paths.ZIP_PATH into a
 * given folder, keeping only entries whose names start with dist, and isInside skips any entry
 * whose canonical path would fall outside that folder. cleanDownloads removes old dist archives
 * from the download folder, while deleteFile and deleteRecursively remove a single file or a whole
 * tree. Failures are printed and swallowed, so callers get no signal that extraction stopped
 * early.
 */
package com.calsavan.update;

import com.calsavan.constant.Paths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    public static void unzip(String dirPath) {
        ZipInputStream inZip;
        try {
            // A missing archive just returns; nothing is extracted and no error reaches the
            // caller.
            inZip = new ZipInputStream(new FileInputStream(Paths.ZIP_PATH));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            ZipEntry zipEntry;
            String szName = "";
            // 读取每个条目
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Any name that begins with dist passes, so dist/index.android.bundle and distx
                // both pass and assets/a.png is skipped.
                if (szName.startsWith("dist") || szName.startsWith("dist/index.android.bundle")) {
                    if (zipEntry.isDirectory()) {
                        //获取部件的文件夹名
                        szName = szName.substring(0, szName.length() - 1);
                        File folder = new File(dirPath + File.separator + szName);
                        // Entries that resolve outside dirPath, such as dist/../../x, are skipped
                        // instead of being created.
                        if (!isInside(dirPath, folder)) {
                            continue;
                        }
                        folder.mkdirs();
                    } else {
                        File file = new File(dirPath + File.separator + szName);
                        if (!isInside(dirPath, file)) {
                            continue;
                        }
                        // File entries rely on their parent folders already existing from earlier
                        // directory entries, because neither createNewFile nor FileOutputStream
                        // creates parent folders.
                        file.createNewFile();
                        // 获取文件的输出流
                        FileOutputStream out = new FileOutputStream(file);
                        // inZip.read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one entry.
                        try {
                            int len;
                            byte[] buffer = new byte[1024];
                            // 读取(字节)字节到缓冲区
                            while ((len = inZip.read(buffer)) != -1) {
                                // 从缓冲区(0)位置写入(字节)字节
                                out.write(buffer, 0, len);
                                out.flush();
                            }
                        } finally {
                            out.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inZip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Comparing canonical paths resolves .. and symbolic links, and requiring basePath plus a
     * separator stops a sibling such as dist2 from counting as inside dist.
     */
    private static boolean isInside(String dirPath, File target) throws IOException {
        String basePath = new File(dirPath).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    public static void cleanDownloads() {
        String folderPath = "/storage/emulated/0/Android/data/com.calsavan/files/Download/";
        File folder = new File(folderPath);
        // listFiles returns null when the folder is missing or cannot be listed, and then nothing
        // is deleted.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Removes names starting with dist- and the exact name dist.zip; all other files
                // and folders stay.
                if (file.getName().startsWith("dist-")) {
                    deleteFile("/storage/emulated/0/Android/data/com.calsavan/files/Download/" + file.getName());
                }
                if (file.getName().equals("dist.zip")) {
                    deleteFile("/storage/emulated/0/Android/data/com.calsavan/files/Download/" + "dist.zip");
                }
            }
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Works depth first, deleting children before the folder itself, because File.delete removes
     * only empty directories.
     */
    public static void deleteRecursively(String folderPath) {
        File folder = new File(folderPath);
        if (folder.exists()) {
            File[] files = folder.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteRecursively(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
            folder.delete();
        }
    }
}
