package com.tordenex.education.bean;

/** One picked image: a local path, or the uploaded URL. */
public class UploadBean {
    public String path;
    public boolean isCheck;

    public UploadBean() {
    }

    public UploadBean(String path, boolean isCheck) {
        this.path = path;
        this.isCheck = isCheck;
    }
}
