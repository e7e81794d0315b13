/*
 * Public fields for one exam of a certificate subject, with int status fields and no behaviour.
 */
package com.tordenex.education.bean;

public class MyCertExamBean {
    public int examid;
    public String subject;
    public int c;
    public int isfinish;
    public int ispay;
    public int packing;
}
