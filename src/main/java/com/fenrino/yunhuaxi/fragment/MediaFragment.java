/*
 * Media tab: the layout's root is itself the RecyclerView, laid out as a vertical list. Its
 * MediaAdapter gets this fragment's child FragmentManager, so fragments placed through it are tied
 * to this fragment rather than to the activity.
 */
package com.fenrino.yunhuaxi.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrino.yunhuaxi.R;

/**
 * The Media tab: MediaAdapter's list, its pages held by this fragment's child manager.
 */
public class MediaFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_media, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new MediaAdapter(getChildFragmentManager()));
        return recyclerView;
    }
}
