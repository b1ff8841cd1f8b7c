/*
 * Butter Knife binder for HomeWebActivity: it assigns the required loading overlay and the banner
 * container, the latter cast to LinearLayout, and fails if either view is missing from the layout.
 */
package com.torletor.video.downloader.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.all.video.downloader.downloaderapp.R;

public class HomeWebActivity_ViewBinding implements Unbinder {
  public HomeWebActivity_ViewBinding(HomeWebActivity target, View source) {
    target.layoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
