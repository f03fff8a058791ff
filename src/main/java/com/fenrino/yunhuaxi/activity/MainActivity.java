/*
 * Top-level screen: a click on the search view opens SearchActivity, and the bottom RadioGroup
 * swaps the fragment shown in main_container. The listener is registered before tab_home is
 * checked, and that order matters. Checking the button fires onCheckedChanged, which puts the home
 * page in on first launch.
 */
package com.fenrino.yunhuaxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.fragment.CenterFragment;
import com.fenrino.yunhuaxi.fragment.HomeFragment;
import com.fenrino.yunhuaxi.fragment.MediaFragment;
import com.fenrino.yunhuaxi.fragment.ServiceFragment;

/**
 * The launcher: four tabs switched from the bottom bar, and the search entry on top.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.tab_home)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each change builds a new fragment, so a tab's earlier state is not kept when the user
        // switches back to it.
        Fragment fragment;
        switch (checkedId) {
            case R.id.tab_media:
                fragment = new MediaFragment();
                break;
            case R.id.tab_service:
                fragment = new ServiceFragment();
                break;
            case R.id.tab_center:
                fragment = new CenterFragment();
                break;
            // Any id not listed above, tab_home included, shows the home page.
            default:
                fragment = new HomeFragment();
                break;
        }
        // replace drops whatever fragment was in the container. commit applies the change later on
        // the main thread, not before returning.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }
}
