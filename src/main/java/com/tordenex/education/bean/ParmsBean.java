package com.tordenex.education.bean;

/** One request field for RequestUtils. */
public class ParmsBean {
    public String key;
    public Object value;

    public ParmsBean(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
