// Stand-in for com.liyi.viewer's ImageViewer: shows the chosen image over the screen; a tap, a drag down or back closes it.
package com.liyi.viewer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.liyi.viewer.ImageLoader;
import com.liyi.viewer.ViewData;

import java.util.ArrayList;
import java.util.List;

public class ImageViewer extends FrameLayout {

    private final ImageView image;
    private List<?> data = new ArrayList<>();
    /**
     * Kept but never read in this stub, so the viewer opens and closes without the library's
     * animation from the source view's position.
     */
    private List<ViewData> viewData = new ArrayList<>();
    private ImageLoader loader;
    private int startPosition;
    private boolean drag;
    private int dragType;
    private float downY;

    public ImageViewer(Context context) {
        this(context, null);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> close());
        setVisibility(GONE);
    }

    public void setImageData(List<?> list) {
        data = list;
    }

    public void setImageLoader(ImageLoader l) {
        loader = l;
    }

    public void setViewData(List<ViewData> list) {
        viewData = list;
    }

    public void setStartPosition(int position) {
        startPosition = position;
    }

    public void doDrag(boolean b) {
        drag = b;
    }

    public void setDragType(int type) {
        dragType = type;
    }

    @SuppressWarnings("unchecked")
    public void watch() {
        if (data == null || startPosition < 0 || startPosition >= data.size()) return;
        image.setImageDrawable(null);
        // Only the start image is shown here, with no swiping to the other images in the list as
        // the library allows.
        if (loader != null) loader.displayImage(startPosition, data.get(startPosition), image);
        setVisibility(VISIBLE);
        bringToFront();
    }

    private boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void close() {
        setVisibility(GONE);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            close();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (drag && e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        if (drag && e.getActionMasked() == MotionEvent.ACTION_UP && e.getY() - downY > getHeight() / 4f) {
            close();
            return true;
        }
        return super.onTouchEvent(e);
    }
}
