/*
 * Room type converters between Date and Long in both directions, with null mapping to null. A Date
 * column is stored as its getTime() value and read back unchanged.
 */
package com.lorronia.screentime.datalayers.room;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Stores a Date as epoch milliseconds (INTEGER), so the DAO's BETWEEN, < and = on dates compare
 * times. Stored dates are local midnights, which is what makes = match a whole day.
 */
public class Converters {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
