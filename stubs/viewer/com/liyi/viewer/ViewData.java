// Stand-in for com.liyi.viewer's ViewData: where on screen the previewed image's source view is.
package com.liyi.viewer;

public class ViewData {
    private float targetX, targetY, targetWidth, targetHeight;

    public float getTargetX() {
        return targetX;
    }

    public void setTargetX(float x) {
        targetX = x;
    }

    public float getTargetY() {
        return targetY;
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

    public float getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(float h) {
        targetHeight = h;
    }
}
