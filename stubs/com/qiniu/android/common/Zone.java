// Stand-in for the Qiniu upload SDK's Zone: names the region uploads would go to.
package com.qiniu.android.common;

public class Zone {
    private final String name;

    public Zone(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Zone{" + name + "}";
    }
}
