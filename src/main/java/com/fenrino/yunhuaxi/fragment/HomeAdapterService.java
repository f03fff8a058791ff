/*
 * Click callback that AffairsAdapter calls with the tapped view and its position.
 */
package com.fenrino.yunhuaxi.fragment;

import android.view.View;

public interface HomeAdapterService {
    public void itemClick(View view, Integer index);
}
