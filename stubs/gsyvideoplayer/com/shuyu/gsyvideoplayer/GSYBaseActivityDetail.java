// Stand-in for GSYVideoPlayer's GSYBaseActivityDetail: an activity that sets its player up from the option builder.
package com.shuyu.gsyvideoplayer;

import android.support.v7.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public abstract class GSYBaseActivityDetail<T extends StandardGSYVideoPlayer> extends AppCompatActivity {

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public abstract void clickForFullScreen();

    public abstract boolean getDetailOrientationRotateAuto();

    public void initVideoBuilderMode() {
        T player = getGSYVideoPlayer();
        getGSYVideoOptionBuilder().build(player);
        // In this stub, full-screen only swaps the button icon. The library instead opens the
        // player in a full-screen window.
        player.getFullscreenButton().setOnClickListener(v -> {
            player.toggleFullscreen();
            clickForFullScreen();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getGSYVideoPlayer() != null) getGSYVideoPlayer().onVideoPause();
    }
}
