/*
 * Builds a tutorial screen with tabs. It adds one TutsDetailFragment per entry of PLATFORMS, in
 * that order, to a pager adapter, binds the tab strip to the pager, and then picks the starting
 * page from the intent.
 */
package com.torletor.video.downloader.activity;

import androidx.viewpager.widget.ViewPager;

import app.model.SocialPlatform;

import com.all.video.downloader.downloaderapp.R;
import com.google.android.material.tabs.TabLayout;
import com.torletor.video.downloader.adapter.FragmentPagerTabAdapter;
import com.torletor.video.downloader.fragment.TutsDetailFragment;

/**
 * One tutorial tab per platform. It opens on the tab index given in IT_WEB_TYPE, 0 when absent.
 */
public class TutorialActivity extends BaseActivity {

    /**
     * Tab order, as HomeWebActivity.openTutorial numbers the platforms.
     */
    private static final SocialPlatform[] PLATFORMS = {SocialPlatform.Facebook, SocialPlatform.Tiktok,
            SocialPlatform.Instagram, SocialPlatform.Twitter, SocialPlatform.Vimeo};

    @Override
    public int getLayoutId() {
        return R.layout.activity_tutorial;
    }

    @Override
    public void initialize() {
        setTitle(R.string.title_tutorial);

        FragmentPagerTabAdapter adapter = new FragmentPagerTabAdapter(getSupportFragmentManager());
        // The loop index is the page position, so PLATFORMS[i] becomes page i and is titled with
        // its enum name; for example, Tiktok is page 1.
        for (int i = 0; i < PLATFORMS.length; i++) {
            adapter.addFragment(i, TutsDetailFragment.newInstance(PLATFORMS[i]), PLATFORMS[i].toString());
        }

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        // This runs after setAdapter, because the pager has no pages to select before that;
        // IT_WEB_TYPE 3, for example, opens on Twitter.
        viewPager.setCurrentItem(getIntent().getIntExtra("IT_WEB_TYPE", 0));
    }

    @Override
    public String getAdPlacementId() {
        // This screen has no ad placement.
        return null;
    }
}
