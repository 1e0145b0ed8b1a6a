/*
 * Room row holding seven on/off day flags for one package, Sunday through Saturday, each in its
 * own int column. packageName is not unique here, so a lookup by package can match more than one
 * row. Room fills and reads the row through the setters and getters.
 */
package com.lorronia.screentime.datalayers.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The weekdays an app's limit applies on, 1 = on. The id is the key, not the package: the row is
 * not deleted with the app, so a re-install inserts a second row for it instead of failing.
 */
@Entity(tableName = "DayEntity")
public class DayEntity {

    /**
     * Left at 0 so Room generates the id on insert.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id = 0;

    /**
     * A plain column, neither unique nor a foreign key, so nothing ties it to an AppUsageEntity
     * row or removes it with one.
     */
    @ColumnInfo(name = "packageName")
    private String packageName;

    /**
     * Ints, not booleans: 1 means the limit applies that day.
     */
    @ColumnInfo(name = "sun")
    private int sun;

    @ColumnInfo(name = "mon")
    private int mon;

    @ColumnInfo(name = "tue")
    private int tue;

    @ColumnInfo(name = "wed")
    private int wed;

    /**
     * The column is named thurs, unlike the three-letter names of the other days, so queries must
     * use this spelling.
     */
    @ColumnInfo(name = "thurs")
    private int thurs;

    @ColumnInfo(name = "fri")
    private int fri;

    @ColumnInfo(name = "sat")
    private int sat;

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSun() {
        return sun;
    }

    public int getMon() {
        return mon;
    }

    public int getTue() {
        return tue;
    }

    public int getWed() {
        return wed;
    }

    public int getThurs() {
        return thurs;
    }

    public int getFri() {
        return fri;
    }

    public int getSat() {
        return sat;
    }

    /**
     * Room calls this when reading rows. Setting a non-zero id before insert stores that id
     * instead of a generated one.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSun(int sun) {
        this.sun = sun;
    }

    public void setMon(int mon) {
        this.mon = mon;
    }

    public void setTue(int tue) {
        this.tue = tue;
    }

    public void setWed(int wed) {
        this.wed = wed;
    }

    public void setThurs(int thurs) {
        this.thurs = thurs;
    }

    public void setFri(int fri) {
        this.fri = fri;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }
}
