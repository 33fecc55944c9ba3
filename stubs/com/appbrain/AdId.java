/*
 * Stand-in for the AppBrain ad SDK's ad placement id, which is not to be had here.
 */
package com.appbrain;

public final class AdId {

    public static final AdId DEFAULT = new AdId();

    private AdId() {
    }
}
