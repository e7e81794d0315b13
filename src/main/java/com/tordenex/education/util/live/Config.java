package com.tordenex.education.util.live;

/** Host of the Pili live API. */
public class Config {
    public static String APIHost = "pili.qiniuapi.com";
}
