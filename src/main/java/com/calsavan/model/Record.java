/*
 * A Serializable pair of strings, so it can be stored with DiskCache.putObject; key can be set but
 * not read here.
 */
package com.calsavan.model;

import java.io.Serializable;

public class Record implements Serializable {

    private String key;
    private String value;

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
