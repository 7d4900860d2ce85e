/* Stand-in for Google Play services ads (not served by any registry here): told when an ad loads and closes. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
