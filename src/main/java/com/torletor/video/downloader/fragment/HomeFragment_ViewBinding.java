/*
 * Sets HomeFragment's scroll view and ad container by id. findRequiredViewAsType throws if a view
 * is missing or has another type. unbind clears neither field.
 */
package com.torletor.video.downloader.fragment;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.all.video.downloader.downloaderapp.R;
import com.facebook.ads.NativeAdLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.home_scroll_view, "field 'scrollView'", ScrollView.class);
    target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'nativeAdLayout'", NativeAdLayout.class);
  }

  @Override
  public void unbind() {
  }
}
