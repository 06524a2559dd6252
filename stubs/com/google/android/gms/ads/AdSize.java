// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, not served here): the
// size of a banner, in dp (-1 width: the full width; -2 height: chosen by the SDK).
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
