package com.tordenex.education.common;

import com.tordenex.education.MyApplication;

import java.io.File;

/** Folders the app writes to, under its external files dir (its files dir when there is none). Read after MyApplication.onCreate set its instance. */
public class Constant {
    public static final String APPLICATION_PATH;
    public static final String IMAGE_FILE_PATH;
    public static final String FILE_PATH;

    static {
        MyApplication app = MyApplication.getInstance();
        File base = app.getExternalFilesDir(null);
        if (base == null) base = app.getFilesDir();
        APPLICATION_PATH = base.getAbsolutePath() + "/exam";
        IMAGE_FILE_PATH = APPLICATION_PATH + "/image/";
        FILE_PATH = APPLICATION_PATH + "/file";
    }
}
