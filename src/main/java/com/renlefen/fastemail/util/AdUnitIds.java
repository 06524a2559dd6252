package com.renlefen.fastemail.util;

/**
 * AdMob ids of the app. The values are placeholders (as is the app id in MainActivity) until the
 * publisher's ids are filled in.
 */
public class AdUnitIds {
    public static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String BANNER = "ca-app-pub-0000000000000000/0000000001";
    public static final String EXIT_DIALOG_BANNER = "ca-app-pub-0000000000000000/0000000002";
    /** Native ad units, tried in this order until one has an ad. */
    public static final String[] nativeAdIds = {
            "ca-app-pub-0000000000000000/0000000003",
            "ca-app-pub-0000000000000000/0000000004"};
}
