// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a player frame (thumb, title, back, start, full-screen) that renders no video; it keeps a play clock.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class StandardGSYVideoPlayer extends FrameLayout {

    private final FrameLayout thumb;
    private final TextView title;
    private final ImageView back, start, fullscreen;
    /**
     * Both icons default to the same system zoom drawable, unlike the library, which ships its own
     * enlarge and shrink images.
     */
    private int enlargeRes = android.R.drawable.ic_menu_zoom, shrinkRes = android.R.drawable.ic_menu_zoom;
    private boolean isFull;
    private String url;
    private boolean cacheWithPlay;
    private long seekOnStart;
    private boolean started, playing;
    private long position, playingSince;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        lp.leftMargin = (int) (48 * getResources().getDisplayMetrics().density);
        addView(title, lp);
        start = new ImageView(context);
        start.setImageResource(android.R.drawable.ic_media_play);
        start.setOnClickListener(v -> {
            if (playing) onVideoPause();
            else startPlayLogic();
        });
        addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreen = new ImageView(context);
        fullscreen.setImageResource(enlargeRes);
        addView(fullscreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public TextView getTitleTextView() {
        return title;
    }

    public ImageView getBackButton() {
        return back;
    }

    public View getStartButton() {
        return start;
    }

    public ImageView getFullscreenButton() {
        return fullscreen;
    }

    public void setEnlargeImageRes(int res) {
        enlargeRes = res;
        if (!isFull) fullscreen.setImageResource(res);
    }

    public void setShrinkImageRes(int res) {
        shrinkRes = res;
        if (isFull) fullscreen.setImageResource(res);
    }

    // Swaps the enlarge/shrink image; the frame itself stays where the layout puts it.
    public void toggleFullscreen() {
        isFull = !isFull;
        fullscreen.setImageResource(isFull ? shrinkRes : enlargeRes);
    }

    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        if (view == null) return;
        if (view.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) view.getParent()).removeView(view);
        thumb.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // A new source stops the clock; the next start begins at setSeekOnStart's position.
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.title.setText(title);
        started = playing = false;
        start.setImageResource(android.R.drawable.ic_media_play);
        thumb.setVisibility(VISIBLE);
        return true;
    }

    public void setSeekOnStart(long ms) {
        seekOnStart = ms;
    }

    /**
     * This stub loads and draws no video. Starting only swaps the icons, hides the thumb and runs
     * a millisecond clock, where the library prepares and plays the url.
     */
    public void startPlayLogic() {
        if (url == null || url.isEmpty()) return;
        if (!started) position = seekOnStart;
        started = playing = true;
        playingSince = SystemClock.elapsedRealtime();
        start.setImageResource(android.R.drawable.ic_media_pause);
        thumb.setVisibility(GONE);
    }

    public void onVideoPause() {
        if (!playing) return;
        position += SystemClock.elapsedRealtime() - playingSince;
        playing = false;
        start.setImageResource(android.R.drawable.ic_media_play);
    }

    // Milliseconds into the source; before the first start, the position it will start from.
    public int getCurrentPositionWhenPlaying() {
        if (!started) return (int) seekOnStart;
        return (int) (playing ? position + SystemClock.elapsedRealtime() - playingSince : position);
    }
}
