/* Stand-in for Google Mobile Ads: the app can run without the ad service; it serves no ad. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
