package com.lorsaria.automovetosdcard.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.lorsaria.automovetosdcard.interfaces.AdCompleteListener;
import com.lorsaria.automovetosdcard.screens.BaseScreen;

/**
 * The app's ad calls. The ad service itself is not part of this build: banners stay empty, no
 * full-screen ad is shown, and a screen waiting for one is told at once that it is over.
 */
public class AdHelper {

    public static void loadBannerAd(RelativeLayout adLayout, Context context) {
        // no ad service: the banner space stays empty
    }

    public static void loadInterstitialAd(Activity activity) {
        // no ad service: nothing to load
    }

    public static void showInterstitialAd(Activity activity) {
        // Only a BaseScreen has a listener. Any other activity gets no callback.
        if (activity instanceof BaseScreen) {
            AdCompleteListener listener = ((BaseScreen) activity).getAdCompleteListener();
            // Called at once, so the screen's onComplete runs before showInterstitialAd returns.
            if (listener != null)
                listener.onComplete();
        }
    }

    public static void showAds(Activity activity) {
        // no ad service: banner and full-screen ads stay empty
    }
}
