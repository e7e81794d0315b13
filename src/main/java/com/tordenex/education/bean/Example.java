package com.tordenex.education.bean;

import java.io.Serializable;
import java.util.List;

/** One question. etype: 1 单选, 2 多选, 3 判断, 4 填空; answer/myanswer are sorted letters ("A", "AC") or the typed text. */
public class Example implements Serializable {
    public int id;
    public int etype;
    public String question;
    public List<String> options;
    public String answer;
    public String analysis;
    public String myanswer;
}
