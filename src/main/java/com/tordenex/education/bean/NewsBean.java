/*
 * Serializable news item whose fields, including id, created and isread, are all strings; the
 * five-argument constructor fills them in order and the empty one leaves them null.
 */
package com.tordenex.education.bean;

import java.io.Serializable;

public class NewsBean implements Serializable {
    public String id;
    public String title;
    public String content;
    public String created;
    public String isread;

    public NewsBean() {
    }

    public NewsBean(String id, String title, String content, String created, String isread) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.created = created;
        this.isread = isread;
    }
}
