/*
 * A title string paired with an int res, with no behaviour.
 */
package com.tordenex.education.bean;

public class MeBean {
    public String title;
    public int res;
}
