/*
 * Room row for one stretch of time an app was in front. It holds start and end in epoch
 * milliseconds, the group it counted for, and two Date columns that Converters stores as
 * milliseconds. endTime stays 0 while the session is open, and the daily totals count such a
 * session up to the current time. The generated id, not the package, keys the row.
 */
package com.lorronia.screentime.datalayers.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One session of an app in front. The generated id orders the sessions, and a package has many of
 * them, so it is not the key.
 */
@Entity(tableName = "ScreenTimeEntity")
public class ScreenTimeEntity {

    /**
     * Left at 0 so Room generates the id on insert.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id = 0;

    @ColumnInfo(name = "packageName")
    private String packageName;

    /**
     * Epoch milliseconds.
     */
    @ColumnInfo(name = "startTime")
    private long startTime;

    /**
     * Epoch milliseconds; 0 while the session is still open.
     */
    @ColumnInfo(name = "endTime")
    private long endTime;

    /**
     * int, because it is stored in and compared with the int preference CATEGORY_ID.
     */
    @ColumnInfo(name = "categoryId")
    private int categoryId;

    /**
     * The session's day (local midnight); the DAO selects days by it.
     */
    @ColumnInfo(name = "dateCreated")
    private Date dateCreated;

    /**
     * When the row last changed, stored as milliseconds by Converters like dateCreated.
     */
    @ColumnInfo(name = "dateUpdated")
    private Date dateUpdated;

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * A closed session lasts endTime minus startTime. For example, 9:50 to 10:20 gives 1,800,000
     * ms.
     */
    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
    }
}
