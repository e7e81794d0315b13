// Stand-in for Umeng share's SHARE_MEDIA: the sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, QQ
}
