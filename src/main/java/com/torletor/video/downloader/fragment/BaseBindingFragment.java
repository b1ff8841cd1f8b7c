/*
 * Supplies fragments with an onCreateView that inflates the layout id returned by getLayoutId()
 * and binds ButterKnife fields and click handlers to it; onCreate only defers to Fragment.
 */
package com.torletor.video.downloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Subclasses name their layout through getLayoutId(); this class inflates it and binds the views.
 */
public abstract class BaseBindingFragment extends Fragment implements CountProvider {

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
