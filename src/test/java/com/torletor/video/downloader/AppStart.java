/*
 * Boots the app inside Robolectric the way the launcher would and prints what the home screen
 * shows. It starts the process, installs the WorkManager initializer provider by hand, and
 * launches the activity that the package's launch intent names. It then launches the activity that
 * the first one started. The bottom-navigation tabs and a fixed set of tiles are printed, each
 * tile flattened to one line of text by texts.
 */
package com.torletor.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.impl.WorkManagerInitializer;

import com.all.video.downloader.downloaderapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as Android would, and prints the home screen:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in at " + AppHost.api().baseUrl());
        AppHost.startProcess();
        // Creating the provider under the package's authority initializes WorkManager before the
        // first activity starts.
        Robolectric.setupContentProvider(WorkManagerInitializer.class, AppHost.PACKAGE + ".workmanager-init");

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(AppHost.PACKAGE);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity splash = AppHost.launch(launcherClass, launcher).get();
        System.out.println("Launched " + launcherClass.getSimpleName());
        AppHost.idle(1500);

        // Returns null if the first activity started nothing during the idle time, and
        // next.getComponent() then fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity home = AppHost.launch(nextClass, next).get();
        AppHost.idle(3000);

        System.out.println("Opened " + nextClass.getSimpleName() + ": \"" + home.getTitle() + "\"");
        Menu tabs = ((BottomNavigationView) home.findViewById(R.id.navigation)).getMenu();
        for (int i = 0; i < tabs.size(); i++) {
            System.out.println("  tab: " + tabs.getItem(i).getTitle() + (tabs.getItem(i).isChecked() ? " (selected)" : ""));
        }
        for (int id : new int[]{R.id.fb, R.id.tiktok, R.id.insta, R.id.twitter, R.id.vimeo, R.id.home_btn_how_to}) {
            System.out.println("  tile: " + texts(home.findViewById(id)));
        }
        AppHost.closeAll();
    }

    /**
     * Returns a TextView's own text; for a ViewGroup it joins the non-empty texts of its
     * descendants, depth first and in child order, with single spaces; any other view, or null
     * from a missing id, yields "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    // The space is added only once something is already in the buffer, so the
                    // result has no leading space.
                    out.append(out.length() > 0 ? " " : "").append(text);
                }
            }
        }
        return out.toString();
    }
}
