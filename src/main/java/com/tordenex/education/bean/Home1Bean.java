/*
 * One home tile: a text label and two int fields, bg and icon, with no behaviour.
 */
package com.tordenex.education.bean;

public class Home1Bean {
    public String text;
    public int bg;
    public int icon;
}
