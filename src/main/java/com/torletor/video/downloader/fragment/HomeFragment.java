package com.torletor.video.downloader.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.listeners.DebouncedClickListener;
import app.util.LogUtils;
import app.util.PermissionUtils;
import app.util.PreferenceUtils;
import app.util.ToastUtils;
import app.model.SocialPlatform;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.all.video.downloader.downloaderapp.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.torletor.video.downloader.activity.BaseActivity;
import com.torletor.video.downloader.activity.HomeWebActivity;
import com.torletor.video.downloader.activity.TutorialActivity;
import com.torletor.video.downloader.model.AdPlacement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Home screen with five platform tiles and a how-to button that all go through one onClick switch.
 * A tile opens the web screen for its platform, but only once storage permission is granted. When
 * the ads preference is on, a native ad is loaded into the bound container and released in
 * onDestroy. Setup follows the lifecycle: onAttach caches the permission text, onCreateView binds
 * the views, and onViewCreated wires the clicks and starts the ad.
 */
public class HomeFragment extends BaseBindingFragment implements View.OnClickListener {
    private final String TAG = HomeFragment.class.getSimpleName();
    /**
     * These views are filled by ButterKnife.bind in onCreateView and stay null before that, which
     * is why setUserVisibleHint checks scrollView.
     */
    @BindView(R.id.home_scroll_view)
    ScrollView scrollView;
    @BindView(R.id.native_ad_container)
    NativeAdLayout nativeAdLayout;

    /**
     * The ad currently being loaded or shown. The listener compares against it, and onDestroy
     * releases it.
     */
    private NativeAd nativeAd;
    private LinearLayout adContainer;

    /**
     * Read in onAttach, where getString has a context, and shown by openWebActivity when
     * permission is missing.
     */
    private String permissionMessage;

    private void setupClickListeners(View view) {
        Button btnHowTo = view.findViewById(R.id.home_btn_how_to);
        LinearLayout layoutFb = view.findViewById(R.id.fb);
        LinearLayout layoutIns = view.findViewById(R.id.insta);
        LinearLayout layoutTwi = view.findViewById(R.id.twitter);
        LinearLayout layoutVimeo = view.findViewById(R.id.vimeo);
        LinearLayout layoutTikTok = view.findViewById(R.id.tiktok);
        // All six views share one listener constructed with this fragment as its
        // View.OnClickListener.
        DebouncedClickListener debouncedClickListener = new DebouncedClickListener(this);
        layoutFb.setOnClickListener(debouncedClickListener);
        layoutIns.setOnClickListener(debouncedClickListener);
        layoutTwi.setOnClickListener(debouncedClickListener);
        layoutVimeo.setOnClickListener(debouncedClickListener);
        layoutTikTok.setOnClickListener(debouncedClickListener);
        btnHowTo.setOnClickListener(debouncedClickListener);
    }

    /**
     * Builds the ad with the HOME placement id from the host activity, which must be a
     * BaseActivity. requireNonNull throws if the fragment is detached. Loading is asynchronous and
     * the outcome arrives in the listener.
     */
    private void loadNativeAd() {
        // A recreated view loads again; the ad of the earlier view is released first.
        if (nativeAd != null)
            nativeAd.destroy();
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(requireContext(), ((BaseActivity) Objects.requireNonNull(getActivity())).getNativeAdId(AdPlacement.HOME));

        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                LogUtils.logInfo(TAG, "Native ad is loaded and ready to be displayed!");
                // An ad that is no longer the current one is ignored. This covers an earlier load
                // that finishes after loadNativeAd has replaced nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                showNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                LogUtils.logInfo(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                LogUtils.logInfo(TAG, "Native ad impression logged!");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                LogUtils.logError(TAG, "Native ad finished downloading all assets.");
            }

            // A failure is only logged, so the container stays empty.
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.logError(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }
        };

        // Request an ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Fills native_ad_layout from the ad's metadata and registers it. Only the title and the
     * call-to-action button are clickable, while the media and icon views are passed separately.
     */
    private void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(requireContext());

        // Inflate the Ad view.
        adContainer = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adContainer);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(requireContext(), nativeAd, nativeAdLayout);
        // The choices container is cleared first so it holds only this ad's options view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adContainer,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Without storage permission it shows the cached message and requests permission, and the user
     * must tap again after granting it. With permission it starts HomeWebActivity with the
     * platform in the IT_WEB_TYPE extra.
     */
    private void openWebActivity(SocialPlatform webType) {
        if (!PermissionUtils.hasStoragePermission(getActivity())) {
            ToastUtils.showToast(getActivity(), permissionMessage, Toast.LENGTH_SHORT);
            PermissionUtils.requestStoragePermission(getActivity());
        } else {
            Intent intent = new Intent(getActivity(), HomeWebActivity.class);
            intent.putExtra("IT_WEB_TYPE", webType);
            startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupClickListeners(view);
        // The preference defaults to false, so no ad loads until it has been set to true.
        if (PreferenceUtils.getBoolean(requireContext(), "PREF_ADS_ENABLE", false)) {
            loadNativeAd();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        permissionMessage = getString(R.string.toast_need_grant_permission);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding is skipped when the base class returns no view.
        if (view != null) {
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // The ad's views are unregistered before the ad itself is destroyed.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.fb: {
                openWebActivity(SocialPlatform.Facebook);
                break;
            }

            case R.id.insta: {
                openWebActivity(SocialPlatform.Instagram);
                break;
            }

            case R.id.twitter: {
                openWebActivity(SocialPlatform.Twitter);
                break;
            }

            case R.id.vimeo: {
                openWebActivity(SocialPlatform.Vimeo);
                break;
            }

            case R.id.tiktok: {
                openWebActivity(SocialPlatform.Tiktok);
                break;
            }

            // The tutorial screen opens without the storage permission check.
            case R.id.home_btn_how_to:
                startActivity(new Intent(getActivity(), TutorialActivity.class));
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is hidden, the scroll resets to the top. scrollView is null before
        // binding, so the call is skipped then.
        if (!isVisibleToUser && scrollView != null)
            scrollView.smoothScrollTo(0, 0);
    }
}
