/*
 * Plain public fields for one collected item: id, title, an int progress and a duration string,
 * plus isChoose, a selection flag kept on the row itself.
 */
package com.tordenex.education.bean;

public class CollectedBean {
    public int id;
    public boolean isChoose;
    public String title;
    public int progress;
    public String duration;

    public CollectedBean() {
    }

    public CollectedBean(int id, boolean isChoose, String title, int progress, String duration) {
        this.id = id;
        this.isChoose = isChoose;
        this.title = title;
        this.progress = progress;
        this.duration = duration;
    }
}
