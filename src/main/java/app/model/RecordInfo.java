/*
 * Holds a record's title, URL, total, count and tag as plain public fields.
 */
package app.model;

import y.a_2;

public class RecordInfo {
    @a_2("")
    public String title;
    @a_2("")
    public String url;
    @a_2("")
    public int total;
    @a_2("")
    public int count;
    @a_2("")
    public String tag;
}
