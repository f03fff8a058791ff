// Stand-in for the com.youth.banner library (support-library version, not served here), written
// from the app's calls: told of a tap on the banner.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    /** position counts from 1: the first item is 1. */
    void OnBannerClick(int position);
}
