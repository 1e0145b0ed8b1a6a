package com.lorronia.screentime.datalayers.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.Date;

@Entity(tableName = "ExtendedTimeEntity")
public class ExtendedTimeEntity {

    /**
     * The Date is stored through the converter methods in Converters, so how the date is
     * represented in the column is decided there.
     */
    @TypeConverters({Converters.class})
    @ColumnInfo(name = "date")
    private Date date;

    @ColumnInfo(name = "packageName")
    private String packageName;

    @ColumnInfo(name = "extendedTime")
    private long extendedTime;

    @ColumnInfo(name = "screenTime")
    private long screenTime;

    /**
     * With autoGenerate, an id of 0 tells Room the row is new, so an insert assigns the next key.
     * Setting a non-zero id before inserting makes the insert use that key instead.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id = 0;

    public Date getDate() {
        return date;
    }

    public long getExtendedTime() {
        return extendedTime;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getScreenTime() {
        return screenTime;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setExtendedTime(long extendedTime) {
        this.extendedTime = extendedTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScreenTime(long screenTime) {
        this.screenTime = screenTime;
    }
}
