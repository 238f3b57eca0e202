/*
 * Each page is a new ImageView that Glide fills from the image's file, and the title follows the
 * selected page's file name. Pages are added and removed as plain views, so the adapter keeps no
 * page state of its own.
 */
package com.lorsaria.automovetosdcard.screens;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;
import com.lorsaria.automovetosdcard.utils.PreviewHolder;

import java.util.ArrayList;

/**
 * Full-screen pager over the images the image tab handed over in {@link PreviewHolder}, starting
 * at the "position" extra.
 */
public class ImagePreviewScreen extends BaseScreen {

    ViewPager vpPreview;
    ProgressBar pbProgressImage;
    SearchView svSearch;
    TextView tvTitle;
    AppCompatImageView ivBack;
    AppCompatImageView ivDelete;
    AppCompatImageView ivShare;
    RelativeLayout rlAdLayout;

    private final ArrayList<MediaModel> images = new ArrayList<>();

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied and then cleared, since the holder is shared static state that the next preview
        // would otherwise still see; a screen opened with the holder empty shows an empty pager.
        images.addAll(PreviewHolder.items);
        PreviewHolder.items.clear();
        vpPreview.setAdapter(new PreviewAdapter());
        vpPreview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvTitle.setText(images.get(position).getFile().getName());
            }
        });
        // A negative extra becomes 0. A value past the end, e.g. position 7 with 5 images, leaves
        // the pager on page 0 with no title set.
        int position = Math.max(0, getIntent().getIntExtra("position", 0));
        if (position < images.size()) {
            vpPreview.setCurrentItem(position, false);
            // Set here as well because no page change is reported when the start page is 0.
            tvTitle.setText(images.get(position).getFile().getName());
        }
    }

    void back() {
        onBackPressed();
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are the views themselves, so identity is the match.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            Glide.with(container.getContext()).load(images.get(position).getFile()).into(imageView);
            // The view is added before it is returned, and destroyItem removes that same view.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
