/*
 * Abstract Room database type that AppDatabase_Impl extends with its table setup.
 */
package com.torletor.video.downloader.data.database;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
}
