package com.lorronia.screentime.datalayers.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "AppCategoryEntity")
public class AppCategoryEntity {
    /**
     * While id is 0, Room treats it as unset on insert and SQLite assigns the next value.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "categoryName")
    private String categoryName;

    @ColumnInfo(name = "isTimeEnable")
    private int isTimeEnable;

    @ColumnInfo(name = "isSysCategory")
    private int isSysCategory;

    public String getCategoryName() {
        return categoryName;
    }

    public int getId() {
        return id;
    }

    public int getIsSysCategory() {
        return isSysCategory;
    }

    public int getIsTimeEnable() {
        return isTimeEnable;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSysCategory(int isSysCategory) {
        this.isSysCategory = isSysCategory;
    }

    public void setIsTimeEnable(int isTimeEnable) {
        this.isTimeEnable = isTimeEnable;
    }
}
