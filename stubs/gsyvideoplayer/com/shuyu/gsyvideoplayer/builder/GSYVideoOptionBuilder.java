// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder: keeps the player options and applies them with build().
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {

    private View thumb;
    private String url;
    private String title;
    private boolean cacheWithPlay, touchWiget, rotateViewAuto, lockLand, showFullAnimation, needLockFull;
    private float seekRatio = 1;

    public GSYVideoOptionBuilder setThumbImageView(View view) {
        thumb = view;
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean b) {
        cacheWithPlay = b;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String title) {
        this.title = title;
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean b) {
        touchWiget = b;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean b) {
        rotateViewAuto = b;
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean b) {
        lockLand = b;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean b) {
        showFullAnimation = b;
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean b) {
        needLockFull = b;
        return this;
    }

    public GSYVideoOptionBuilder setSeekRatio(float ratio) {
        seekRatio = ratio;
        return this;
    }

    /**
     * Only the thumb, url, cache flag and title reach the player here. The touch, rotation, lock,
     * animation and seek-ratio options are stored but never used, whereas the library applies
     * them.
     */
    public void build(StandardGSYVideoPlayer player) {
        player.setThumbImageView(thumb);
        player.setUp(url, cacheWithPlay, title);
    }
}
