/*
 * Supplies a fragment pager with the first count of five category fragments. They are built once
 * in the constructor and kept in a fixed array that getItem and getCount read.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorsaria.automovetosdcard.fragments.ApkFragment;
import com.lorsaria.automovetosdcard.fragments.AudioFragment;
import com.lorsaria.automovetosdcard.fragments.DocumentFragment;
import com.lorsaria.automovetosdcard.fragments.ImageFragment;
import com.lorsaria.automovetosdcard.fragments.VideoFragment;

/**
 * The five category tabs of a storage screen (image, audio, video, document, apk). Each
 * fragment is made once, so getItem hands back the fragment the pager shows.
 */
public class MediaPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;

    public MediaPagerAdapter(FragmentManager fm, int count, Context context, String type) {
        // With this behavior only the visible page reaches RESUMED; the other pages stop at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragments = new Fragment[count];
        Fragment[] all = {new ImageFragment(context, type), new AudioFragment(context, type),
                new VideoFragment(context, type), new DocumentFragment(context, type), new ApkFragment(context, type)};
        // All five fragments are created even when count is smaller. count must lie in 0..5, or
        // arraycopy throws IndexOutOfBoundsException. With count 3, the pager shows image, audio
        // and video.
        System.arraycopy(all, 0, fragments, 0, count);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
