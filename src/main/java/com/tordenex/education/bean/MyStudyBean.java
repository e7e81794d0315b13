/*
 * Serializable study item with id, name and code, plus an isCheck selection flag kept on the item.
 */
package com.tordenex.education.bean;

import java.io.Serializable;

public class MyStudyBean implements Serializable {
    public int id;
    public String name;
    public String code;
    public int c;
    public boolean isCheck;
}
