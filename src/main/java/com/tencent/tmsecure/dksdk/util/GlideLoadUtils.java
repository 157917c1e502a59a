/*
 * Shared loader that passes a URL to Glide, tied to the given context, with the given ImageView as
 * target; it keeps no state of its own.
 */
package com.tencent.tmsecure.dksdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 把网络图片加载进 ImageView
 */
public class GlideLoadUtils {
    private static GlideLoadUtils instance = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return instance;
    }

    public void glideLoad(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
