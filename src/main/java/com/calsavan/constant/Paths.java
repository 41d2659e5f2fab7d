/*
 * Holds the location of dist.zip in the app's external Download directory.
 */
package com.calsavan.constant;

import java.io.File;

public class Paths {
  public static final String ZIP_PATH = "/storage/emulated/0/Android/data/com.calsavan/files/Download/"
          + File.separator + "dist.zip";
}
