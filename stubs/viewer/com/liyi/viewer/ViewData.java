// Stand-in for com.liyi.viewer's ViewData: where on screen the previewed image's source view is.
package com.liyi.viewer;

public class ViewData {
    private float targetX, targetY, targetWidth, targetHeight;

    public void setTargetX(float x) {
        targetX = x;
    }

    public void setTargetY(float y) {
        targetY = y;
    }

    public float getTargetWidth() {
        return targetWidth;
    }

    public void setTargetWidth(float w) {
        targetWidth = w;
    }

    public void setTargetHeight(float h) {
        targetHeight = h;
    }
}
