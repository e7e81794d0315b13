// Stand-in for Umeng push's UMessage: a received push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String title;
    public String text;
    public String after_open;
    public String custom;
    public Map<String, String> extra = new HashMap<>();
}
