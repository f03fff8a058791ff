/*
 * Receives a tapped list cell's view and its adapter position.
 */
package com.fenrino.yunhuaxi.activity;

import android.view.View;

public interface ArticleAdapterService {
    public void itemClick(View view,Integer position);
}
