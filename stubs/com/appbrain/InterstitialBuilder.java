/*
 * Stand-in for the AppBrain ad SDK's interstitial, which is not to be had here. No screen and no
 * network: preload makes one ad ready, and show uses it up, logs one line and runs the done
 * callback. Nothing shows before AppBrain.init.
 */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class InterstitialBuilder {

    private Runnable onDoneCallback;
    private boolean loaded;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setOnDoneCallback(Runnable onDoneCallback) {
        this.onDoneCallback = onDoneCallback;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        loaded = true;
        return this;
    }

    public boolean show(Context context) {
        if (!AppBrain.isInitialized() || !loaded) {
            return false;
        }
        loaded = false;
        Log.i("AppBrain", "interstitial shown");
        if (onDoneCallback != null) {
            onDoneCallback.run();
        }
        return true;
    }
}
