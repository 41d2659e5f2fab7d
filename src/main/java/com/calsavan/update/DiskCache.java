/*
 * Stores byte arrays and serialized objects as one file per key under a cache directory, with
 * optional expiry per entry. Size and count limits are kept by evicting the least recently used
 * file. forDir hands out one DiskCache per directory and process id, each owning a SizeTracker
 * that keeps running totals and last-use times. Reads go through touchFile to refresh last use,
 * strip Codec's expiry header, and delete entries that have lapsed. Writes delete any earlier file
 * for the key, write the new bytes and call commitFile, which evicts old files until both limits
 * allow the new one.
 */
package com.calsavan.update;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {

  private SizeTracker store;

  /**
   * Keyed by absolute directory path plus "_" and the process id, so each process gets its own
   * instance for a directory.
   */
  private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

  /**
   * The SizeTracker constructor starts a background scan, so its totals can still read zero just
   * after construction.
   */
  private DiskCache(File cacheDir, long max_size, int max_count) {
    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
      throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
    }
    store = new SizeTracker(cacheDir, max_size, max_count);
  }

  public static DiskCache fromContext(Context context) {
    return forName(context, "ACache");
  }

  /**
   * Uses a directory of that name inside the app's internal cache dir, capped at 50,000,000 bytes
   * (1000 * 1000 * 50) and Integer.MAX_VALUE files.
   */
  public static DiskCache forName(Context context, String cacheName) {
    final File dir = new File(context.getCacheDir(), cacheName);
    return forDir(dir, 1000 * 1000 * 50, Integer.MAX_VALUE);
  }

  public static DiskCache forDir(File cacheDir, long max_size, int max_count) {
    // getAbsoluteFile() concatenates as its absolute path string, so this lookup key matches the
    // key stored below.
    DiskCache manager = instances.get(cacheDir.getAbsoluteFile() + processSuffix());
    if (manager == null) {
      manager = new DiskCache(cacheDir, max_size, max_count);
      instances.put(cacheDir.getAbsolutePath() + processSuffix(), manager);
    }
    return manager;
  }

  private static String processSuffix() {
    return "_" + android.os.Process.myPid();
  }

  /**
   * Returns the stored bytes without any expiry header. It returns null when the file is missing,
   * has expired or cannot be read. An expired entry is removed in finally, after the file has been
   * closed.
   */
  public byte[] getBytes(String key) {
    RandomAccessFile RAFile = null;
    boolean removeFile = false;
    try {
      // touchFile marks the entry as just used, which moves it to the back of the eviction order.
      File file = store.touchFile(key);
      if (!file.exists())
        return null;
      RAFile = new RandomAccessFile(file, "r");
      // The whole file is read into one array sized from its length.
      byte[] byteArray = new byte[(int) RAFile.length()];
      RAFile.read(byteArray);
      if (Codec.isExpired(byteArray)) {
        removeFile = true;
        return null;
      }
      return Codec.unwrap(byteArray);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (RAFile != null) {
        try {
          RAFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (removeFile)
        remove(key);
    }
  }

  /**
   * Deserializes the bytes from getBytes; any failure, including an unknown class, gives null.
   */
  public Object getObject(String key) {
    byte[] data = getBytes(key);
    if (data != null) {
      ByteArrayInputStream valueStream = null;
      ObjectInputStream ois = null;
      try {
        valueStream = new ByteArrayInputStream(data);
        ois = new ObjectInputStream(valueStream);
        return ois.readObject();
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      } finally {
        if (valueStream != null) {
          try {
            valueStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (ois != null) {
          try {
            ois.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return null;
  }

  public void putObject(String key, Serializable value) {
    putObjectExpiring(key, value, -1);
  }

  /**
   * A saveTime of -1 stores the value with no header, so it never expires; any other value is a
   * time-to-live in seconds.
   */
  public void putObjectExpiring(String key, Serializable value, int saveTime) {
    ObjectOutputStream objectOS = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      objectOS = new ObjectOutputStream(baos);
      objectOS.writeObject(value);
      byte[] data = baos.toByteArray();
      if (saveTime != -1) {
        putBytesExpiring(key, data, saveTime);
      } else {
        putBytes(key, data);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        objectOS.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * The earlier file is deleted first, so its size and count leave the totals before commitFile
   * adds the new file.
   */
  public void putBytes(String key, byte[] data) {
    File file = store.fileForKey(key);
    // A value stored before under this key leaves the tally before the new one is counted
    store.deleteKey(key);
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      fos.write(data);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.flush();
          fos.close();
        } catch (final IOException e) {
          e.printStackTrace();
        }
      }
      // Runs after the stream is closed, so sizeOf sees the final length; it may evict other
      // entries to make room.
      store.commitFile(file);
    }
  }

  /**
   * The stored file is longer than data by the header length, and that length counts against the
   * size limit.
   */
  public void putBytesExpiring(String key, byte[] data, int saveTimeSeconds) {
    data = Codec.wrap(saveTimeSeconds, data);
    putBytes(key, data);
  }

  /**
   * Returns false when no file could be deleted, for instance when no entry exists; the totals are
   * then unchanged.
   */
  public boolean remove(String key) {
    return store.deleteKey(key);
  }

  // Expiring values are prefixed with a 13-digit timestamp, '-', the TTL in seconds and a space
  private static class Codec {
    /**
     * Left-pads the millisecond clock to 13 digits so that '-' always sits at index 13; a TTL of
     * 60 gives 13 digits followed by "-60 ".
     */
    private static String timestampPrefix(int ttlSeconds) {
      String ts = "" + System.currentTimeMillis();
      while (ts.length() < 13) ts = "0" + ts;
      return ts + "-" + ttlSeconds + " ";
    }

    /**
     * Returns a new array holding the header bytes (platform default charset) followed by the
     * data.
     */
    private static byte[] wrap(int secondsTTL, byte[] data) {
      String ts = timestampPrefix(secondsTTL);
      byte[] ts_bytes = ts.getBytes();
      byte[] copy = new byte[ts_bytes.length + data.length];
      System.arraycopy(ts_bytes, 0, copy, 0, ts_bytes.length);
      System.arraycopy(data, 0, copy, ts_bytes.length, data.length);
      return copy;
    }

    /**
     * Data without a header is returned unchanged. Otherwise everything after the first space is
     * returned, so 13 digits, "-60 " and a payload give back just the payload.
     */
    private static byte[] unwrap(byte[] data) {
      if (!hasHeader(data))
        return data;
      int pos = indexOf(data, ' ') + 1;
      return copyRange(data, pos, data.length);
    }

    private static int indexOf(byte[] target, char c) {
      for (int i = 0; i < target.length; ++i) {
        if (target[i] == c) return i;
      }
      return -1;
    }

    /**
     * Copies src[from, to) into a new array of length to - from; if to runs past the end of src,
     * the extra tail stays zero.
     */
    private static byte[] copyRange(byte[] src, int from, int to) {
      int range = to - from;
      if (range < 0) throw new IllegalArgumentException(from + " > " + to);
      byte[] copy = new byte[range];
      System.arraycopy(src, from, copy, 0, Math.min(src.length - from, range));
      return copy;
    }

    /**
     * Splits a header into the 13-digit timestamp (bytes 0 to 12) and the TTL text between index
     * 14 and the first space; returns null when there is no header.
     */
    private static String[] splitHeader(byte[] data) {
      if (!hasHeader(data))
        return null;
      return new String[]{
        new String(copyRange(data, 0, "0123456789012".length())),
        new String(copyRange(data, "0123456789012 ".length(), indexOf(data, ' ')))
      };
    }

    /**
     * An entry is expired once the current time passes write time plus TTL: a TTL of 60 lapses
     * 60,000 ms after the write. Data without a header never expires.
     */
    private static boolean isExpired(byte[] data) {
      String[] header = splitHeader(data);
      if (header == null || header.length != 2)
        return false;
      String timePart = header[0];
      while (timePart.startsWith("0")) {
        timePart = timePart.substring(1, timePart.length());
      }
      long then = Long.valueOf(timePart);
      long ttlSeconds = Long.valueOf(header[1]);
      return System.currentTimeMillis() > then + ttlSeconds * 1000;
    }

    /**
     * A header needs more than 15 bytes, '-' at index 13 and its first space after index 14, so at
     * least one TTL digit. For example, TTL 5 puts '5' at index 14 and the space at 15.
     */
    private static boolean hasHeader(byte[] target) {
      return target != null
              && target.length > 15
              && target["0123456789012".length()] == '-'
              && indexOf(target, ' ') > "0123456789012 ".length();
    }
  }

  /**
   * Keeps a running byte total and file count for the directory, plus a last-use time per file
   * that drives least-recently-used eviction. The map is synchronized and the totals are atomics.
   */
  public class SizeTracker {
    protected File cacheDir;
    private final AtomicLong size;
    private final Map<File, Long> lastModified = Collections.synchronizedMap(new HashMap<File, Long>());
    private final long sizeLimit;
    private final int countLimit;
    private final AtomicInteger count;

    private SizeTracker(File cacheDir, long sizeLimit, int countLimit) {
      this.cacheDir = cacheDir;
      this.sizeLimit = sizeLimit;
      this.countLimit = countLimit;
      size = new AtomicLong();
      count = new AtomicInteger();
      scanExistingFiles();
    }

    /**
     * Totals the files already in the directory on a new thread and sets size and count only when
     * that scan ends.
     */
    private void scanExistingFiles() {
      new Thread(new Runnable() {
        @Override
        public void run() {
          int size = 0;
          int count = 0;
          File[] cachedFiles = cacheDir.listFiles();
          // listFiles returns null when the directory cannot be listed, which leaves the totals as
          // they were.
          if (cachedFiles != null) {
            for (File cachedFile : cachedFiles) {
              size += sizeOf(cachedFile);
              count += 1;
              lastModified.put(cachedFile, cachedFile.lastModified());
            }
            SizeTracker.this.size.set(size);
            SizeTracker.this.count.set(count);
          }
        }
      }).start();
    }

    private long sizeOf(File file) {
      return file.length();
    }

    /**
     * Updates both the file's timestamp and its map entry, so a read counts as a use for eviction.
     */
    private File touchFile(String key) {
      File file = fileForKey(key);
      long currentTime = System.currentTimeMillis();
      file.setLastModified(currentTime);
      lastModified.put(file, currentTime);
      return file;
    }

    /**
     * The file name is the decimal hashCode of the key.
     */
    private File fileForKey(String key) {
      return new File(cacheDir, "" + key.hashCode());
    }

    /**
     * Makes room for a newly written file, by count first and then by size, and adds it to the
     * totals. With countLimit 3 and count 3, one file is evicted (count 2) before the count
     * becomes 3 again. With sizeLimit 100, size 90 and a 20-byte file, the oldest files are
     * evicted until size + 20 ≤ 100.
     */
    private void commitFile(File file) {
      int currentCount = count.get();
      while (currentCount + 1 > countLimit) {
        long size = evictOldest();
        this.size.addAndGet(-size);
        currentCount = count.addAndGet(-1);
      }
      count.addAndGet(1);
      long currentSize = size.get();
      long fileSize = sizeOf(file);
      while (currentSize + fileSize > sizeLimit) {
        long size = evictOldest();
        currentSize = this.size.addAndGet(-size);
      }
      this.size.addAndGet(fileSize);
      long currentTime = System.currentTimeMillis();
      file.setLastModified(currentTime);
      // The new file enters the map with the current time, which makes it the last candidate for
      // eviction.
      lastModified.put(file, currentTime);
    }

    /**
     * Measures the length before deleting, since File.length reports 0 for a missing file; only a
     * successful delete changes the map and totals.
     */
    private boolean deleteKey(String key) {
      File file = fileForKey(key);
      long fileSize = sizeOf(file);
      if (file.delete()) {
        lastModified.remove(file);
        size.addAndGet(-fileSize);
        count.addAndGet(-1);
        return true;
      }
      return false;
    }

    /**
     * Finds the map entry with the smallest last-use time, deletes that file and returns its
     * length as measured before deletion. An empty map returns 0 and deletes nothing.
     */
    private long evictOldest() {
      if (lastModified.isEmpty()) {
        return 0;
      }

      File leastRecent = null;
      long oldestTime = 0;

      Set<Map.Entry<File, Long>> entries = lastModified.entrySet();
      // The lock is held for the whole loop because synchronizedMap guards only single calls, not
      // an iteration over its entries.
      synchronized (lastModified) {
        for (Map.Entry<File, Long> entry : entries) {
          if (leastRecent == null) {
            leastRecent = entry.getKey();
            oldestTime = entry.getValue();
          } else {
            Long storedTime = entry.getValue();
            if (storedTime < oldestTime) {
              leastRecent = entry.getKey();
              oldestTime = storedTime;
            }
          }
        }
      }

      long fileSize = sizeOf(leastRecent);
      // The entry is dropped when the file was deleted or is already gone, so it cannot be chosen
      // again.
      if (leastRecent.delete() || !leastRecent.exists()) {
        lastModified.remove(leastRecent);
      }
      return fileSize;
    }
  }
}
