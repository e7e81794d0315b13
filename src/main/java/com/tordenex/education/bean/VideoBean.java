/*
 * Serializable course record with double price and packing values, cover and vaddr strings, and
 * payment states. For multi-part courses, list holds Detail items that each carry their own vaddr.
 * vtype is a boxed Integer, so it can be null where the other numbers default to 0.
 */
package com.tordenex.education.bean;

import java.io.Serializable;
import java.util.List;

public class VideoBean implements Serializable {
    public int id;
    public String name;
    public int num;
    public String ptypename;
    public double price;
    public int type; // 1 录播, 2 直播
    public String cover;
    public String vaddr;
    public Integer vtype;
    public String created;
    public List<Detail> list;
    public int payStatus;
    public int ptype; // 0 视频, 1 证书, 2 套餐
    public int certId;
    public int packingPayStatus;
    public double packing;

    public static class Detail implements Serializable {
        public String vaddr;
    }
}
