// Stand-in for Google Mobile Ads' AdListener; the stand-in ads load nothing, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
