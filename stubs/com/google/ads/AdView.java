/*
 * Stand-in for the old ad SDK's banner view (com.google.ads.AdView), which can't be had here.
 * It is a plain empty view: loadAd fetches and shows nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
