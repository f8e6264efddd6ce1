// Stand-in for com.google.android.gms.ads.AdListener (play-services-ads): told what became of an ad
// view's load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
