package com.tordenex.education.bean;

import java.io.Serializable;

/** A named choice: education, province, school, major, certificate. */
public class TempleBean implements Serializable {
    public String id;
    public String name;
    public int isshow;
}
