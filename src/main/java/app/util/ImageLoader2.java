/*
 * Static wrapper that loads an image URL into an ImageView through Glide.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * desc   : 图片加载
 */
public class ImageLoader2 {

    /**
     * Glide ties the request to the context's lifecycle and loads asynchronously.
     */
    public static void loadImage(Context mContext, String imageUrl, ImageView imageView) {
        Glide.with(mContext).load(imageUrl).into(imageView);
    }
}
