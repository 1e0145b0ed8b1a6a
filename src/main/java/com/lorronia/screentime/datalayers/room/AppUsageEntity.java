/*
 * Room row for one app: its display name, the group it is filed under, and its limit and reminder
 * settings, in one table keyed by package name. Room reads and writes the columns through the
 * getters and setters. Durations are milliseconds and on/off switches are ints compared with 1.
 */
package com.lorronia.screentime.datalayers.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One launchable app with its group and limit settings. The package is the key, so the IGNORE
 * insert skips an app that is already stored and keeps its settings.
 */
@Entity(tableName = "AppUsageEntity")
public class AppUsageEntity {

    /**
     * Initialised so a new object never holds null in the non-null key column. setPackageName must
     * still be called before insert.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "packageName")
    private String packageName = "";

    /**
     * Display name, kept apart from the key so it can change without touching the row's identity.
     */
    @ColumnInfo(name = "appName")
    private String appName;

    /**
     * The group as an id, not a name.
     */
    @ColumnInfo(name = "categoryId")
    private int categoryId;

    /**
     * Daily limit in milliseconds.
     */
    @ColumnInfo(name = "timeLimit")
    private long timeLimit;

    /**
     * How long before the limit the reminder comes, in milliseconds.
     */
    @ColumnInfo(name = "reminderTime")
    private long reminderTime;

    /**
     * 1 when the limit is on for this app.
     */
    @ColumnInfo(name = "isScreenTime")
    private int isScreenTime;

    /**
     * 1 when the reminder notification is on for this app.
     */
    @ColumnInfo(name = "isNotificationEnable")
    private int isNotificationEnable;

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    /**
     * Example: timeLimit 3,600,000 (one hour) with reminderTime 300,000 puts the reminder at 55
     * minutes of use.
     */
    public long getReminderTime() {
        return reminderTime;
    }

    /**
     * An int rather than a boolean, so callers test for 1.
     */
    public int getIsScreenTime() {
        return isScreenTime;
    }

    public int getIsNotificationEnable() {
        return isNotificationEnable;
    }

    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Stored as given, with no range check here, so zero or a negative value reaches the table
     * unchanged.
     */
    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setIsScreenTime(int isScreenTime) {
        this.isScreenTime = isScreenTime;
    }

    public void setIsNotificationEnable(int isNotificationEnable) {
        this.isNotificationEnable = isNotificationEnable;
    }
}
