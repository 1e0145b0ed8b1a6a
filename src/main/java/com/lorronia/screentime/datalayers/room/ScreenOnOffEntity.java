package com.lorronia.screentime.datalayers.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity
public class ScreenOnOffEntity {

    @ColumnInfo(name = "offTime")
    private long offTime;

    @ColumnInfo(name = "onTime")
    private long onTime;

    /**
     * No converter is named on this field, so Room maps this Date through converters registered on
     * the entity or its database.
     */
    @ColumnInfo(name = "date")
    private Date date;

    /**
     * The id defaults to 0, so Room generates the key when the row is inserted.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id = 0;

    public Date getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public long getOffTime() {
        return offTime;
    }

    public long getOnTime() {
        return onTime;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOffTime(long offTime) {
        this.offTime = offTime;
    }

    public void setOnTime(long onTime) {
        this.onTime = onTime;
    }
}
