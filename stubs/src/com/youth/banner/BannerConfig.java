// Stand-in for the com.youth.banner library (support-library version, not served here), written
// from the app's calls: the style constant that HomeFragment passes to Banner.setBannerStyle.
package com.youth.banner;

public class BannerConfig {
    /** Circle indicator, with the current item's title drawn inside the banner. */
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;
}
