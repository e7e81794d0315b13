package com.tordenex.education.bean;

import java.io.Serializable;

/** One past paper of a subject. */
public class ExercisesDateBean implements Serializable {
    public String subject;
    public String dd;
    public String s_id;
    public String p_id;
    public String tyear;
    public String tmonth;
}
