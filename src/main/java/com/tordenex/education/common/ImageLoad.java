package com.tordenex.education.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.liyi.viewer.ImageLoader;

/** Loads the image viewer's pictures (local paths or URLs) with Glide. */
public class ImageLoad implements ImageLoader<Object> {
    private final Context context;

    public ImageLoad(Context context) {
        this.context = context;
    }

    @Override
    public void displayImage(int position, Object src, ImageView imageView) {
        Glide.with(context).load(src).into(imageView);
    }
}
