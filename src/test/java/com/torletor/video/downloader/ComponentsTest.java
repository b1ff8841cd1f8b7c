package com.torletor.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.torletor.video.downloader.data.database.AppDatabase;

import heartbeat.HeartbeatInfo;
import heartbeat.HeartbeatInfo.HeartbeatCode;
import heartbeat.HeartbeatInfoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import versions.LibraryInfo;
import versions.VersionDetector;
import versions.VersionInfo;
import versions.VersionInfoImpl;

/** The history database, and the heartbeat and version components. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private static ComponentRuntime runtime(Component<?>... components) {
        // Runnable::run runs any executor work on the calling thread, and the empty registrar list
        // means only the given components exist.
        return new ComponentRuntime(Runnable::run, Collections.emptyList(), components);
    }

    @Test
    public void historyDatabaseCreatesTableHistory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppDatabase db = Room.databaseBuilder(app, AppDatabase.class, "history.db").build();
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        StringBuilder columns = new StringBuilder();
        try (Cursor c = sql.query("PRAGMA table_info(`table_history`)")) {
            while (c.moveToNext()) {
                // Each column is written as name, type, then the notnull and pk flags as digits:
                // "id INTEGER 11" is a not-null primary key, "isbookmark INTEGER 10" is not null
                // but no key.
                columns.append(c.getString(1)).append(' ').append(c.getString(2)).append(' ')
                        .append(c.getInt(3)).append(c.getInt(5)).append(';');
            }
        }
        assertEquals("id INTEGER 11;url TEXT 00;date TEXT 00;filepath TEXT 00;isbookmark INTEGER 10;", columns.toString());
        // The inserted row gives the later clear something to remove, so the zero count proves the
        // clear ran.
        sql.execSQL("INSERT INTO table_history (url, date, filepath, isbookmark) VALUES ('u', 'd', 'f', 0)");
        db.close();

        // Reopened, the stored schema passes Room's check; clearing runs off the main thread.
        AppDatabase again = Room.databaseBuilder(app, AppDatabase.class, "history.db").build();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                // Room refuses clearAllTables on the main thread, so it is called from this
                // worker, and any throwable is captured for the check below.
                again.clearAllTables();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        worker.start();
        // join waits at most 10 s; the count check below still tells whether the clear took
        // effect.
        worker.join(10000);
        assertEquals(null, failure.get());
        try (Cursor c = again.getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM table_history")) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        again.close();
    }

    @Test
    public void heartbeatCodesFollowStoredTimes() {
        Context app = RuntimeEnvironment.getApplication();
        HeartbeatInfo heartbeat = runtime(Component.of(app, Context.class), HeartbeatInfoImpl.getComponent())
                .get(HeartbeatInfo.class);
        // With no stored times the first beat for fire-a/1.0 is COMBINED and an immediate repeat
        // is NONE; fire-b/2.0 is new while the global beat is fresh, so it gets SDK.
        assertEquals(HeartbeatCode.COMBINED, heartbeat.getHeartbeatCode("fire-a/1.0"));
        assertEquals(HeartbeatCode.NONE, heartbeat.getHeartbeatCode("fire-a/1.0"));
        assertEquals(HeartbeatCode.SDK, heartbeat.getHeartbeatCode("fire-b/2.0"));

        // A day later (the stored times moved back 25 h): the global beat is due again.
        long dayAgo = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;
        app.getSharedPreferences("heartbeat_storage", Context.MODE_PRIVATE).edit()
                .putLong("fire-global", dayAgo).commit();
        // Only the global time is old and fire-b/2.0 is not, so the answer is GLOBAL; after both
        // fire-global and fire-a/1.0 are aged, fire-a/1.0 gets COMBINED again.
        assertEquals(HeartbeatCode.GLOBAL, heartbeat.getHeartbeatCode("fire-b/2.0"));
        app.getSharedPreferences("heartbeat_storage", Context.MODE_PRIVATE).edit()
                .putLong("fire-global", dayAgo).putLong("fire-a/1.0", dayAgo).commit();
        assertEquals(HeartbeatCode.COMBINED, heartbeat.getHeartbeatCode("fire-a/1.0"));
        assertEquals(HeartbeatCode.NONE, heartbeat.getHeartbeatCode("fire-a/1.0"));
    }

    @Test
    public void versionJoinsLibraryInfos() {
        String joined = runtime(VersionInfoImpl.getComponent(),
                Component.intoSet(new LibraryInfo("fire-core", "19.3.0"), LibraryInfo.class),
                Component.intoSet(new LibraryInfo("kotlin", "2.1.0"), LibraryInfo.class))
                .get(VersionInfo.class).getVersion();
        assertEquals(new HashSet<>(Arrays.asList("fire-core/19.3.0", "kotlin/2.1.0")),
                new HashSet<>(Arrays.asList(joined.split(" ", -1))));
        // With no LibraryInfo components the version string is empty.
        assertEquals("", runtime(VersionInfoImpl.getComponent()).get(VersionInfo.class).getVersion());
        // VersionDetector reports the version of the Kotlin runtime on the classpath.
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), VersionDetector.getVersionString());
    }
}
