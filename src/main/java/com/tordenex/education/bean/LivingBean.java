package com.tordenex.education.bean;

import java.util.List;

/** A live course: its Pili namespace and stream, and its sessions. */
public class LivingBean {
    public String namespace;
    public String stream;
    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public String vname;
        public String play_time; // yyyy-MM-dd HH:mm:ss
    }
}
