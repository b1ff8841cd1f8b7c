package com.torletor.video.downloader.activity;

import androidx.appcompat.widget.SwitchCompat;

import app.util.PreferenceUtils;

import com.all.video.downloader.downloaderapp.R;

/**
 * One switch per setting. Each shows the stored value, true when never set as its readers assume,
 * and stores every change at once.
 */
public class SettingActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initialize() {
        setTitle(R.string.title_setting);

        bindSwitch(R.id.switch_auto_detect_video, "pref_auto_detect_video");
        bindSwitch(R.id.switch_use_wifi, "pref_use_wifi");
        bindSwitch(R.id.switch_auto_dismiss_notify, "pref_auto_dismiss_notify");
    }

    @Override
    public String getAdPlacementId() {
        // This screen has no ad placement.
        return null;
    }

    private void bindSwitch(int switchId, String key) {
        SwitchCompat settingSwitch = findViewById(switchId);
        settingSwitch.setChecked(PreferenceUtils.getBoolean(this, key, true));
        settingSwitch.setOnCheckedChangeListener((button, isChecked) -> PreferenceUtils.putBoolean(this, key, isChecked));
    }
}
