/*
 * Callback through which ServiceAdapter hands its host a clicked top-cell view.
 */
package com.fenrino.yunhuaxi.fragment;

import android.view.View;

public interface ServiceAdapterService {
    void buttonClick(View view);

}
