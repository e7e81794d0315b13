// Stand-in for Umeng share's PlatformConfig: keeps the third-party app keys it is given.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    public static final Map<String, String[]> configs = new HashMap<>();

    public static void setWeixin(String appId, String secret) {
        configs.put("weixin", new String[]{appId, secret});
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        configs.put("sina", new String[]{key, secret, redirectUrl});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("qq", new String[]{appId, appKey});
    }
}
