package com.torletor.video.downloader.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.all.video.downloader.downloaderapp.R;

/**
 * Sets TutsDetailFragment's empty-state text, list, progress bar and spinner by id.
 * findRequiredViewAsType throws when any of these four views is missing or has another type, so
 * the fragment layout must contain them all.
 */
public class TutsDetailFragment_ViewBinding implements Unbinder {
  public TutsDetailFragment_ViewBinding(TutsDetailFragment target, View source) {
    target.tvNotFound = Utils.findRequiredViewAsType(source, R.id.tv_no_data_found, "field 'tvNotFound'", TextView.class);
    target.mRvListTuts = Utils.findRequiredViewAsType(source, R.id.rv_tuts_detail, "field 'mRvListTuts'", RecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner_tuts_detail, "field 'spinner'", Spinner.class);
  }

  /**
   * Does nothing, so the four fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
