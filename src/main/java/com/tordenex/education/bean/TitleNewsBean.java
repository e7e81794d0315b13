/*
 * Serializable headline item held as string fields, including an img string, with no behaviour.
 */
package com.tordenex.education.bean;

import java.io.Serializable;

public class TitleNewsBean implements Serializable {
    public String id;
    public String title;
    public String content;
    public String created;
    public String img;
}
