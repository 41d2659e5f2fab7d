/*
 * A model with a single label string, readable only through its getter.
 */
package com.calsavan.model;

public class Item {

    private String label;
    public String getLabel() {
        return label;
    }
}
