package com.lorronia.screentime.datalayers.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.Date;

/**
 * No tableName is given, so Room names the table after the class, NotificationEntity, and any
 * query must use that name.
 */
@Entity
public class NotificationEntity {

    @ColumnInfo(name = "packageName")
    private String packageName;

    @ColumnInfo(name = "receiveTime")
    private long receiveTime;

    @ColumnInfo(name = "categoryId")
    private int categoryId;

    /**
     * The date column goes through Converters, the same way as the date in ExtendedTimeEntity.
     */
    @TypeConverters({Converters.class})
    @ColumnInfo(name = "date")
    private Date date;

    /**
     * The id starts at 0, which Room treats as unset on insert, so each newly inserted object
     * receives a fresh generated key.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id = 0;

    public int getCategoryId() {
        return categoryId;
    }

    public Date getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }
}
