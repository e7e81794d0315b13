/*
 * Plain holder for one help entry's text, hint and url, filled by the three-argument constructor
 * or field by field.
 */
package com.tordenex.education.bean;

public class HelpBean {
    public String text;
    public String hint;
    public String url;

    public HelpBean() {
    }

    public HelpBean(String text, String hint, String url) {
        this.text = text;
        this.hint = hint;
        this.url = url;
    }
}
