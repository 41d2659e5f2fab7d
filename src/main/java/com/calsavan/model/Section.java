/*
 * A Serializable group of Records with a title and a count that starts at 0.
 */
package com.calsavan.model;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable {

    public String title;

    public int count = 0;

    public List<Record> items;

}
