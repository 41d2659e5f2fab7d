// Stand-in for the Qiniu upload SDK's FixedZone: the fixed regions (only zone0 is used). No
// vendor host is contacted by the stand-in upload, so a zone is just a name.
package com.qiniu.android.common;

public class FixedZone extends Zone {
    public static final FixedZone zone0 = new FixedZone("z0");

    public FixedZone(String name) {
        super(name);
    }
}
