/*
 * A user's profile in public fields; toString turns the whole object into fastjson JSON, so
 * printing or concatenating it yields that text rather than an object reference.
 */
package com.tordenex.education.bean;

import com.alibaba.fastjson.JSON;

public class UserBean {
    public String id;
    public String mobile;
    public String nickname;
    public String avatar;
    public String gender; // "0" 女, "1" 男
    public String age;
    public String edu;
    public String province;
    public String school;
    public String major;
    public String cert;
    public int certId;
    public long score;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
