// Stand-in for com.liyi.viewer's image loader type: puts one image source into an ImageView.
package com.liyi.viewer;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void displayImage(int position, T src, ImageView imageView);
}
