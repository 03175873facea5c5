/* Stand-in for Google Mobile Ads: the app can run without the ad service; it serves no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty banner slot: it loads nothing, so it takes no height. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }
}
