/*
 * Shows a link-entry screen where the user types or pastes a URL; the clear button appears only
 * while the field holds text, and the download button asks the host BaseActivity to resolve the
 * link before opening a DownloadDialogFragment or an alert. Alert strings are read once in
 * onAttach for the click handlers. When PREF_ADS_ENABLE is true, onViewCreated starts an
 * asynchronous native ad load whose onAdLoaded callback fills the ad container through
 * bindNativeAd, and onDestroy releases that ad. The host must be a BaseActivity, since paste,
 * download and ad code cast it.
 */
package com.torletor.video.downloader.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.model.Pair;
import app.model.SocialPlatform;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.PreferenceUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.all.video.downloader.downloaderapp.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.torletor.video.downloader.activity.TutorialActivity;
import com.torletor.video.downloader.activity.BaseActivity;
import com.torletor.video.downloader.model.AdPlacement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class URLDownloadFragment extends BaseBindingFragment {
    public static final String LOG_TAG = URLDownloadFragment.class.getSimpleName();

    @BindView(R.id.et_url)
    AppCompatEditText etLink;

    @BindView(R.id.ib_clear)
    ImageButton ibClear;

    /**
     * Alert texts, filled in onAttach so they are ready before any click handler can run.
     */
    private String alertFailTitle;

    private String alertWarnCopyMessage;

    private String alertNotFoundMessage;

    private String alertNoCopyMessage;

    @BindView(R.id.native_ad_container)
    NativeAdLayout nativeAdLayout;

    /**
     * The ad being loaded or shown; null while ads are disabled, and compared in onAdLoaded to
     * ignore callbacks from any other ad.
     */
    private NativeAd nativeAd;
    /**
     * The native_ad_layout view that bindNativeAd inflated and added to nativeAdLayout.
     */
    private LinearLayout adView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // getResources() needs an attached host, so these lookups wait for onAttach rather than
        // the constructor.
        alertFailTitle = getResources().getString(R.string.alert_fail_title);
        alertWarnCopyMessage = getResources().getString(R.string.alert_msg_warn_copy_data);
        alertNotFoundMessage = getResources().getString(R.string.alert_fail_content_not_found);
        alertNoCopyMessage = getResources().getString(R.string.alert_msg_no_copy_data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        if(view != null) {
            ButterKnife.bind(this, view);
        }
        return view;
    }

    /**
     * BaseBindingFragment inflates this layout as the fragment's view.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_url_download;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the clear button; empty text, including after
                // onClickButtonClear, hides it with GONE so it takes no space.
                ibClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The preference defaults to false, so with no stored value no ad is requested and
        // nativeAd stays null.
        if(PreferenceUtils.getBoolean(requireContext(), "PREF_ADS_ENABLE", false)) {
            loadNativeAd();
        }
    }

    @Override
    public void onDestroy() {
        // nativeAd is null when ads were never enabled; otherwise its views are unregistered
        // before the ad is destroyed.
        if(nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Called from onAdLoaded: inflates the ad layout into nativeAdLayout, fills its text from the
     * ad's metadata and hands the views to the SDK for media, icon and clicks.
     */
    private void bindNativeAd(NativeAd ad) {
        // Unregister the ad from any previous views
        ad.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(requireContext());

        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(requireContext(), ad, nativeAdLayout);
        // Clearing first keeps exactly one AdOptionsView in the AdChoices slot.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and call-to-action button respond to clicks; the media and icon views are
        // given for the SDK to render the ad's assets.
        ad.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Builds the ad for the URL placement and starts loading; the result arrives later through the
     * listener, which binds the ad only on success.
     */
    private void loadNativeAd() {
        // Throws if getActivity() is null or is not a BaseActivity. The ad id is chosen for the URL
        // placement.
        nativeAd = new NativeAd(requireContext(), ((BaseActivity)Objects.requireNonNull(getActivity())).getNativeAdId(AdPlacement.URL));

        // set the listener
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                LogUtils.logError(LOG_TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged; the ad container stays without an ad.
                LogUtils.logError(LOG_TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtils.logInfo(LOG_TAG, "Native ad is loaded and ready to be displayed!");

                // Example: if a later loadNativeAd call replaced nativeAd before this callback
                // arrived, ad differs from nativeAd and the stale result is ignored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Inflate Native Ad into Container
                bindNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtils.logInfo(LOG_TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtils.logInfo(LOG_TAG, "Native ad impression logged!");
            }
        };

        // load the ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    public static URLDownloadFragment newInstance() {
        return new URLDownloadFragment();
    }

    /**
     * Setting empty text fires onTextChanged, which hides the clear button again.
     */
    @OnClick(R.id.ib_clear)
    public void onClickButtonClear(View view) { etLink.setText(""); }

    @OnClick(R.id.btn_paste)
    public void onClickButtonPaste(View view) {
        // Returns silently when getActivity() is null, with no dialog shown.
        if (getActivity() == null)
            return;

        // The clipboard text is used without a null check, so getClipboardText() must return a
        // string.
        String clipboardData = ((BaseActivity) getActivity()).getClipboardText();

        // Non-empty clipboard text replaces whatever the field held; empty text leaves the field
        // as is and shows the no-copy alert.
        if (!clipboardData.isEmpty()) {
            etLink.setText(clipboardData);
        } else
            DialogUtils.showAlertDialog(getActivity(), alertFailTitle, alertNoCopyMessage);
    }

    @OnClick(R.id.btn_download)
    public void onClickButtonDownload(View view) {
        // A null Editable ends the click silently, with no alert.
        if (etLink.getText() == null)
            return;

        // An empty field shows the copy warning instead of trying to resolve anything.
        if (etLink.getText().toString().isEmpty()) {
            DialogUtils.showAlertDialog(getActivity(), alertFailTitle, alertWarnCopyMessage);
        } else {
            if (getActivity() == null)
                return;

            String url = etLink.getText().toString();
            // The pair must hold a non-empty first string and a non-null platform; if either is
            // null or the first is empty, the not-found alert is shown.
            Pair<String, SocialPlatform> info = ((BaseActivity) getActivity()).parseSiteDomain(url);

            if (info.getFirst() != null && info.getSecond() != null && !info.getFirst().isEmpty()) {
                LogUtils.logInfo(LOG_TAG, "invoke Download in URLDownloadFragment clipboardData: " + url);

                // The same constant tag goes to both findFragmentByTag() and add(), so a later click looks up the
                // dialog added here. Change both together.
                final String dialogTag = "DIALOG_DOWNLOAD_FRG_TAG";

                // A dialog still attached under the tag is removed in the same transaction that
                // adds the new one, so repeated clicks leave only the newest dialog under that
                // tag.
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(dialogTag);

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                if (prev != null)
                    ft.remove(prev);

                // Arguments go in the order URL, platform, then the pair's first value, with false
                // as the last flag.
                DownloadDialogFragment dialogFragment = DownloadDialogFragment.newInstance(url,
                        info.getSecond(), info.getFirst(), false);

                ft.add(dialogFragment, dialogTag);
                // commit() schedules the transaction asynchronously and throws
                // IllegalStateException if the activity's state has already been saved.
                ft.commit();
            } else
                DialogUtils.showAlertDialog(getActivity(), alertFailTitle, alertNotFoundMessage);
        }
    }

    @OnClick(R.id.btn_how_to)
    public void onClickButtonHowTo(View view) {
        // Unlike the other handlers, this throws when getActivity() is null instead of returning.
        Objects.requireNonNull(getActivity()).startActivity(new Intent(getActivity(), TutorialActivity.class));
    }
}
