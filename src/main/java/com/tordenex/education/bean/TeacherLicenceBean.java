/*
 * One licence package; ChooseLicenceDialog shows its double packing value as the price unless
 * canBuy marks it bought.
 */
package com.tordenex.education.bean;

public class TeacherLicenceBean {
    public int id;
    public String name;
    public double packing;
    public int canBuy; // 0 已购买
}
