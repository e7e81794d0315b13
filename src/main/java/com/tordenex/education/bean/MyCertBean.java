/*
 * Serializable record of one certificate: name, id, packing and paystatus numbers, and its
 * subjects, each pointing back through cert_id. isShow is a display flag kept on the record.
 */
package com.tordenex.education.bean;

import java.io.Serializable;
import java.util.List;

public class MyCertBean implements Serializable {
    public String cert;
    public int certId;
    public int packing;
    public int paystatus;
    public List<SubjectsBean> subjects;
    public boolean isShow;

    public static class SubjectsBean implements Serializable {
        public int id;
        public String name;
        public int c;
        public int cert_id;
    }
}
