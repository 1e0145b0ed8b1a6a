/*
 * Room database over the seven entity tables, stored in appUsageTime.db, with Date fields mapped
 * through Converters. Callers get one shared instance and reach every query through appUsageDao().
 */
package com.lorronia.screentime.datalayers.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(entities = {AppCategoryEntity.class, AppUsageEntity.class, NotificationEntity.class, ScreenTimeEntity.class, ScreenOnOffEntity.class, DayEntity.class, ExtendedTimeEntity.class}, version = 1, exportSchema = false)
@TypeConverters(Converters.class)

public abstract class AppUsageDb extends RoomDatabase {

    private static AppUsageDb appDB;

    private static AppUsageDb buildDatabaseInstance(Context context) {
        // allowMainThreadQueries lets the DAO's synchronous methods run on the main thread;
        // without it, Room would throw.
        return Room.databaseBuilder(context, AppUsageDb.class, "appUsageTime.db")
                .allowMainThreadQueries()
                .build();
    }

    // The first call builds the database; later calls return that instance and ignore the context
    // they pass.
    static public AppUsageDb getInstance(Context context) {
        if (appDB == null)
            appDB = buildDatabaseInstance(context);
        return appDB;
    }

    public abstract AppUsageDao appUsageDao();
}
