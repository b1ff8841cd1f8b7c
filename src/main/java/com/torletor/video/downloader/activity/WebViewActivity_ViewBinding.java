/*
 * Sets the activity's no-internet layout field and wires the retry button to onClickButtonRetry
 * through ButterKnife's debouncing listener, all in the constructor, which ButterKnife.bind
 * creates with the activity and its root view.
 */
package com.torletor.video.downloader.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.all.video.downloader.downloaderapp.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    target.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layout_no_internet, "field 'layoutNoInternet'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onClickButtonRetry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButtonRetry(v);
      }
    });
  }

  /**
   * Clears nothing: the bound field and the retry listener stay in place.
   */
  @Override
  public void unbind() {
  }
}
