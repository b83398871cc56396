/*
 * Shows the images extra as swipeable full-screen pages on black, opening at the page extra;
 * tapping any image closes the screen. The pager builds one ImageView per page on demand and
 * removes it when the page leaves the kept range.
 */
package com.selrato.yichat.acitivity.moments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.BaseActivity;

/** The images of the extra images, one a page, starting at the extra page. */
public class BigImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] images = getIntent().getStringArrayExtra("images");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing images extra gives zero pages rather than a crash.
                return images == null ? 0 : images.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView, so the view itself identifies the page.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(BigImageActivity.this);
                imageView.setOnClickListener(v -> finish());
                Glide.with(BigImageActivity.this).load(images[position]).placeholder(R.drawable.default_image).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // This is set after the adapter so the index is checked against its count. An out-of-range
        // page is clamped to the last page, and a missing extra opens the first.
        pager.setCurrentItem(getIntent().getIntExtra("page", 0));
    }
}
