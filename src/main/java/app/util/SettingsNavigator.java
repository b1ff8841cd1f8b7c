/*
 * Opens SettingActivity from the given context; no new-task flag is set, so callers pass an
 * Activity.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import com.torletor.video.downloader.activity.SettingActivity;

public class SettingsNavigator {

    public static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
}
