/*
 * Stand-in for the StartApp ad SDK's interstitial, which is not to be had here. No screen and no
 * network: loadAd makes one ad ready, and showAd uses it up and logs one line.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean showAd() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Log.i("StartApp", "interstitial shown");
        return true;
    }
}
