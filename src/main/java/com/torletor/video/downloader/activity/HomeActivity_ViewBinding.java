/*
 * Butter Knife binder that looks up the required layout_loading view in the given root and assigns
 * it to HomeActivity.layoutLoading, failing if the view is missing.
 */
package com.torletor.video.downloader.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.all.video.downloader.downloaderapp.R;

public class HomeActivity_ViewBinding implements Unbinder {
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    target.layoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
  }

  @Override
  public void unbind() {
  }
}
