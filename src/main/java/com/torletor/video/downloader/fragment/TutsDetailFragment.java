/*
 * Shows tutorial steps for one platform read from the arguments. It fetches tutorial JSON for that
 * platform, parses it with Gson into up to two tutorials, and lets a spinner choose which
 * tutorial's items the list shows. Tapping an image opens a preview. The lists are created in
 * onCreate, the adapters wrap those same objects in onViewCreated, and every later update mutates
 * them in place and notifies the adapters.
 */
package com.torletor.video.downloader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.PathCallback;
import ads.network.InfoCallback;
import ads.network.VideoApiClient;
import app.util.LogUtils;
import app.util.OkHttpTags;
import app.model.SocialPlatform;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.all.video.downloader.downloaderapp.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torletor.video.downloader.activity.PreviewImageTutsActivity;
import com.torletor.video.downloader.adapter.TutsDetailAdapter;
import com.torletor.video.downloader.model.TutsItem;
import com.torletor.video.downloader.model.api.ApiTutorialEntity;
import com.torletor.video.downloader.model.api.BodyTutsEntity;
import com.torletor.video.downloader.model.api.Link;
import com.torletor.video.downloader.model.api.Tutorial;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TutsDetailFragment extends Fragment implements InfoCallback, AdapterView.OnItemSelectedListener, PathCallback {
    private static final String TAG = TutsDetailFragment.class.getSimpleName();

    @BindView(R.id.tv_no_data_found)
    TextView tvNotFound;
    @BindView(R.id.rv_tuts_detail)
    RecyclerView mRvListTuts;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.spinner_tuts_detail)
    Spinner spinner;

    private TutsDetailAdapter adapter;
    /**
     * The list the RecyclerView adapter reads. It holds a copy of either the first or the second
     * tutorial's items.
     */
    private List<TutsItem> displayedItems;
    private List<TutsItem> firstTutorialItems;
    private List<TutsItem> secondTutorialItems;

    /**
     * Spinner titles. Index 0 and 1 match the first and second item lists.
     */
    private List<String> tutorialTitles;
    private LinearLayoutManager layoutManager;
    private ArrayAdapter<String> titleAdapter;
    private SocialPlatform webType;
    private VideoApiClient apiClient;

    private void showNoData() {
        tvNotFound.setVisibility(View.VISIBLE);
        mRvListTuts.setVisibility(View.GONE);
    }

    /**
     * Positions above 1 return early and leave the list as it is. Position 0 shows the first
     * tutorial, 1 the second, and the view then scrolls back to the top.
     */
    private void selectTutorial(int position) {
        if (position > 1) return;
        displayedItems.clear();
        switch (position) {
            case 0: {
                displayedItems.addAll(firstTutorialItems);
                break;
            }

            case 1: {
                displayedItems.addAll(secondTutorialItems);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * The platform is stored as a serializable argument, which onCreate reads back.
     */
    public static TutsDetailFragment newInstance(SocialPlatform webType) {
        TutsDetailFragment tutsDetailFragment = new TutsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_WEB_TYPE", webType);
        tutsDetailFragment.setArguments(bundle);
        return tutsDetailFragment;
    }

    /**
     * Builds one item per link, each tagged with the tutorial's type.
     */
    private List<TutsItem> buildItems(Tutorial tutorial) {
        List<TutsItem> items = new ArrayList<>();
        for (Link link : tutorial.getLinks()) {
            items.add(new TutsItem(tutorial.getType(), link));
        }
        return items;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new TutsDetailAdapter(getActivity(), displayedItems, this);
        mRvListTuts.setAdapter(adapter);
        mRvListTuts.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRvListTuts.setLayoutManager(layoutManager);

        // requireNonNull throws if the fragment has no activity.
        titleAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.item_tuts_detail_spinner_textview, tutorialTitles);
        titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(titleAdapter);
        spinner.setOnItemSelectedListener(this);

        LogUtils.logInfo(TAG, "API loadTutorialJsonSource start");

        // The request body carries the platform's name in lower case. For example, Tiktok becomes
        // "tiktok".
        BodyTutsEntity bodyTutsEntity = new BodyTutsEntity(webType.toString().toLowerCase());
        apiClient = VideoApiClient.getInstance(getContext(), bodyTutsEntity);
        apiClient.fetchInfo(this);
        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPathSelected(String path) {
        Intent intent = new Intent(getActivity(), PreviewImageTutsActivity.class);
        intent.putExtra("IT_IMG", path);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, webType stays null.
        if(getArguments() != null) {
            webType = (SocialPlatform) getArguments().getSerializable("PARAM_WEB_TYPE");
        }

        // The lists exist before any view does, so the adapters can wrap them in onViewCreated.
        displayedItems = new ArrayList<>();
        firstTutorialItems = new ArrayList<>();
        secondTutorialItems = new ArrayList<>();
        tutorialTitles = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuts_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending tutorial requests are cancelled by tag. apiClient is null if onViewCreated never
        // ran.
        if(apiClient != null) {
            apiClient.cancelRequests(OkHttpTags.TUTORIAL_TAG);
        }
    }

    @Override
    public void onSuccess(String jsonResponse) {
        LogUtils.logInfo(TAG, "API loadTutorialJsonSource onLoadDataSuccess: " + jsonResponse);
        pbLoading.setVisibility(View.GONE);
        Gson gson = new Gson();
        try {
            ApiTutorialEntity tutorials = gson.fromJson(jsonResponse, ApiTutorialEntity.class);
            // An error flag or an empty data list shows the empty state. Otherwise entries 0 and 1,
            // where given, fill the two tutorial lists and titles.
            if (tutorials.getError() || tutorials.getData().size() == 0) showNoData();
            else {
                // A recreated view fetches again, so the lists are emptied before they are filled.
                firstTutorialItems.clear();
                secondTutorialItems.clear();
                tutorialTitles.clear();
                displayedItems.clear();
                // get(0) is reached only after the size check above has shown the list is not
                // empty.
                firstTutorialItems.addAll(buildItems(tutorials.getData().get(0)));
                tutorialTitles.add(tutorials.getData().get(0).getTitle());

                // With a single tutorial, the title list has one entry, so the spinner offers only
                // one choice.
                if (tutorials.getData().size() > 1) {
                    secondTutorialItems.addAll(buildItems(tutorials.getData().get(1)));
                    tutorialTitles.add(tutorials.getData().get(1).getTitle());
                }

                // The spinner and list refresh from these same lists.
                titleAdapter.notifyDataSetChanged();
                // The list starts on the first tutorial, matching spinner position 0.
                displayedItems.addAll(firstTutorialItems);
                adapter.notifyDataSetChanged();
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON shows the empty state instead of a list.
            e.printStackTrace();
            showNoData();
        }
    }

    @Override
    public void onError() {
        LogUtils.logInfo(TAG, "API loadTutorialJsonSource onLoadDataFailed");
        pbLoading.setVisibility(View.GONE);
        // On failure the progress bar is hidden and the empty state shown.
        showNoData();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The spinner position maps straight to a tutorial index.
        selectTutorial(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
