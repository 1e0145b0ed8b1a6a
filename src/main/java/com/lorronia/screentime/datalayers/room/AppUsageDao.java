/*
 * Declares the SQL that Room runs against the seven tables of AppUsageDb: categories, per-app
 * settings, screen-time sessions, screen on/off spans, notifications, per-weekday rows and
 * extended time. Most methods filter by a package name, a category id or a Date. Room maps each
 * Date through the Converters registered on AppUsageDb, so equality on a date column matches only
 * rows holding exactly that converted value. Methods returning LiveData are re-run by Room
 * whenever their tables change; the rest run synchronously on the caller's thread. Changes that
 * span tables, such as moving a category or clearing a day, are split into one method per table,
 * and the caller must invoke each of them.
 */
package com.lorronia.screentime.datalayers.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.Date;
import java.util.List;

@Dao
public interface AppUsageDao {
    /**
     * If no row has that exact name, Room returns 0 for this int result. If names repeat, you get
     * the id from the first row SQLite yields.
     */
    @Query("SELECT id FROM AppCategoryEntity WHERE categoryName = :categoryName")
    int getCategoryId(String categoryName);

    /**
     * Neither this nor getStartTimesByPackageName has an ORDER BY, so each list comes back in whatever
     * order SQLite returns the rows.
     */
    @Query("SELECT endTime from ScreenTimeEntity WHERE packageName = :packageName AND dateCreated= :date ")
    List<Long> getEndTimesByPackageName(String packageName, Date date);

    /**
     * One value per ExtendedTimeEntity row for that package and date. When no row matches, the
     * list is empty.
     */
    @Query("SELECT extendedTime from ExtendedTimeEntity WHERE packageName=:packageName AND date=:date")
    List<Long> getExtendedTimeByPackageName(String packageName, Date date);

    /**
     * Start times and end times come from two separate unordered queries, so position i in this
     * list need not belong to the same row as position i in the end-time list.
     */
    @Query("SELECT startTime from ScreenTimeEntity WHERE packageName = :packageName AND dateCreated= :date")
    List<Long> getStartTimesByPackageName(String packageName, Date date);

    /**
     * Returns null when no category has this id.
     */
    @Query("SELECT categoryName FROM AppCategoryEntity WHERE id = :id")
    String getCategoryName(int id);

    /**
     * Like the other int lookups by package, this yields 0 when the package has no AppUsageEntity
     * row, so a missing app reads the same as a stored 0.
     */
    @Query("SELECT isNotificationEnable FROM AppUsageEntity WHERE packageName = :packageName")
    int getIsNotificationEnableByPackageName(String packageName);

    @Query("SELECT isTimeEnable FROM AppCategoryEntity WHERE id = :id")
    int getIsTimeEnable(int id);

    /**
     * Pair this with getCategoryName to turn a package into its category name in two lookups.
     */
    @Query("SELECT categoryId FROM AppUsageEntity WHERE packageName = :packageName")
    int getCategoryIdByPackageName(String packageName);

    /**
     * A long query with no matching row returns 0, the same value as a stored reminder time of 0.
     */
    @Query("SELECT reminderTime FROM AppUsageEntity WHERE packageName=:packageName")
    long getReminderTimeByPackage(String packageName);

    @Query("SELECT timeLimit FROM AppUsageEntity WHERE packageName=:packageName")
    long getTimeLimitsByPackage(String packageName);

    @Query("SELECT isScreenTime FROM AppUsageEntity WHERE packageName = :packageName")
    int getIsScreenTimeEnableByPackageName(String packageName);

    /**
     * Room emits a fresh list to observers after every change to AppUsageEntity.
     */
    @Query("SELECT * FROM AppUsageEntity")
    LiveData<List<AppUsageEntity>> getAllApp();

    /**
     * Returns an empty list, not null, when the category has no apps.
     */
    @Query("SELECT * FROM AppUsageEntity WHERE categoryId = :categoryId")
    List<AppUsageEntity> getAppList(int categoryId);

    @Query("SELECT packageName FROM AppUsageEntity")
    List<String> getPackageOfApp();

    @Query("SELECT * FROM AppCategoryEntity")
    LiveData<List<AppCategoryEntity>> getAllCategory();

    @Query("SELECT id FROM AppCategoryEntity")
    LiveData<List<Integer>> getAllCategoryId();

    @Insert
    void insert(AppCategoryEntity category);

    /**
     * With IGNORE, a row that conflicts with an existing key is skipped silently and the stored
     * row keeps its old settings.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(AppUsageEntity appModel);

    @Insert
    void insert(ScreenTimeEntity screenTimeEntity);

    @Insert
    void insert(ScreenOnOffEntity screenOnOfEntity);

    @Insert
    void insert(NotificationEntity notificationEntity);

    @Insert
    void insert(DayEntity dayEntity);

    @Insert
    void insert(ExtendedTimeEntity extendedTimeEntity);

    /**
     * The flag value is a parameter, so one query lists either the enabled or the disabled
     * packages.
     */
    @Query("SELECT packageName FROM AppUsageEntity WHERE isNotificationEnable=:isNotificationEnable")
    List<String> getBlockNotificationPackages(int isNotificationEnable);

    /**
     * LIMIT 0,4 means offset 0, at most 4 rows. With no ORDER BY, which four come back depends on
     * SQLite's row order.
     */
    @Query("SELECT * FROM AppUsageEntity WHERE categoryId = :categoryId LIMIT 0,4")
    List<AppUsageEntity> getFirstFour(int categoryId);

    @Query("SELECT COUNT(*) from AppUsageEntity WHERE packageName = :packageName")
    int countAppByPackageName(String packageName);

    @Query("SELECT COUNT(*) from AppCategoryEntity")
    int countCategoryData();

    /**
     * BETWEEN includes both ends, so rows dated exactly startDate or endDate are returned. The
     * other BETWEEN queries here behave the same way.
     */
    @Query("SELECT * FROM ScreenTimeEntity WHERE dateCreated BETWEEN :startDate AND :endDate")
    LiveData<List<ScreenTimeEntity>> getScreenTimeByStartEndDate(Date startDate, Date endDate);

    @Query("SELECT * FROM NotificationEntity WHERE date BETWEEN :startDate AND :endDate")
    LiveData<List<NotificationEntity>> getNotificationByStartEndDate(Date startDate, Date endDate);

    /**
     * Counts only rows for the given package within the inclusive date range; returns 0 when none
     * match.
     */
    @Query("SELECT COUNT(*) from NotificationEntity WHERE date BETWEEN :startDate AND :endDate AND packageName=:packageName")
    int countNotificationByStartEndDate(Date startDate, Date endDate, String packageName);

    @Query("SELECT COUNT(*) from ScreenTimeEntity WHERE dateCreated BETWEEN :startDate AND :endDate AND packageName=:packageName")
    int countScreenTimeByStartEndDate(Date startDate, Date endDate, String packageName);

    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated BETWEEN :startDate AND :endDate AND packageName=:packageName")
    List<ScreenTimeEntity> getStartEndDateScreenTime(Date startDate, Date endDate, String packageName);

    /**
     * Re-points only ScreenTimeEntity rows. updateNotificationCategoryId and updateCategoryId do the same
     * for NotificationEntity and AppUsageEntity, so moving a category's rows takes all three.
     */
    @Query("UPDATE ScreenTimeEntity SET categoryId= :newCategoryId WHERE categoryId = :categoryId ")
    void updateScreenTimeCategoryId(int newCategoryId, int categoryId);

    /**
     * Matching no id is a silent no-op; nothing reports that zero rows changed.
     */
    @Query("UPDATE AppCategoryEntity SET categoryName= :categoryName WHERE id = :id ")
    void updateCategoryName(String categoryName, int id);

    @Query("UPDATE AppCategoryEntity SET isTimeEnable= :isTimeEnable WHERE id = :id ")
    void updateIsEnableTime(int isTimeEnable, int id);

    /**
     * Has no WHERE clause, so it overwrites isTimeEnable on every category row at once.
     */
    @Query("UPDATE AppCategoryEntity SET isTimeEnable= :isTimeEnable")
    void updateAllIsEnableTime(int isTimeEnable);

    @Query("UPDATE NotificationEntity SET categoryId= :newCategoryId WHERE categoryId = :categoryId ")
    void updateNotificationCategoryId(int newCategoryId, int categoryId);

    @Query("UPDATE AppUsageEntity SET categoryId= :newCategoryId WHERE categoryId = :categoryId ")
    void updateCategoryId(int newCategoryId, int categoryId);

    /**
     * Moves one app. updateNotificationCategory and updateScreenTimeCategory do the same for that
     * package's history, so all three are needed to keep the tables consistent.
     */
    @Query("UPDATE AppUsageEntity SET categoryId= :categoryId WHERE packageName = :packageName ")
    void updateAppCategory(int categoryId, String packageName);

    @Query("UPDATE NotificationEntity SET categoryId= :categoryId WHERE packageName = :packageName ")
    void updateNotificationCategory(int categoryId, String packageName);

    @Query("UPDATE ScreenTimeEntity SET categoryId= :categoryId WHERE packageName = :packageName ")
    void updateScreenTimeCategory(int categoryId, String packageName);

    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated=:date AND categoryId =:categoryId")
    List<ScreenTimeEntity> getScreenTimeWeekData(Date date, int categoryId);


    /**
     * Filters on startTime only. For the window 100 to 200, a row with startTime 50 and endTime
     * 150 is skipped here but found by getEndTimeTodayData.
     */
    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated=:date AND startTime BETWEEN :start AND :end AND categoryId =:categoryId")
    List<ScreenTimeEntity> getStartTimeTodayData(Date date, long start, long end, int categoryId);


   /**
    * The same startTime window as getStartTimeTodayData, but across every category and package.
    */
   @Query("SELECT * from ScreenTimeEntity WHERE dateCreated=:date AND startTime BETWEEN :start AND :end")
    List<ScreenTimeEntity> getPickupTodayData(Date date, long start, long end);

    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated=:date AND startTime BETWEEN :start AND :end  AND packageName =:packageName")
    List<ScreenTimeEntity> getStartTimeTodayByPackageName(Date date, long start, long end, String packageName);

    /**
     * Filters on endTime, so a session still marked with endTime 0 falls outside any positive
     * window.
     */
    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated=:date AND endTime BETWEEN :start AND :end AND categoryId =:categoryId")
    List<ScreenTimeEntity> getEndTimeTodayData(Date date, long start, long end, int categoryId);

    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated=:date AND endTime BETWEEN :start AND :end  AND packageName =:packageName")
    List<ScreenTimeEntity> getEndTimeTodayByPackageName(Date date, long start, long end, String packageName);


    /**
     * Both the date and the receiveTime window must match, so a receiveTime inside the window on
     * another date is excluded.
     */
    @Query("SELECT * from NotificationEntity WHERE date=:date AND receiveTime BETWEEN :start AND :end")
    List<NotificationEntity> getNotificationTodayData(Date date, long start, long end);

    @Query("SELECT * from NotificationEntity WHERE date=:date AND receiveTime BETWEEN :start AND :end AND packageName = :packageName")
    List<NotificationEntity> getNotificationTodayByPackageName(Date date, long start, long end, String packageName);


    /**
     * Only onTime is tested; offTime does not affect whether a row is included.
     */
    @Query("SELECT * from ScreenOnOffEntity WHERE date=:date AND onTime BETWEEN :start AND :end")
    List<ScreenOnOffEntity> getScreenTodayData(Date date, long start, long end);

    @Query("SELECT COUNT(*) from ScreenTimeEntity WHERE dateCreated =:date AND packageName=:packageName")
    int countScreenTimeToday(Date date, String packageName);

    @Query("SELECT COUNT(*) from NotificationEntity WHERE date =:date AND packageName=:packageName")
    int countNotificationToday(Date date, String packageName);

    /**
     * Room re-delivers the count whenever NotificationEntity changes, not only when rows with this
     * date change.
     */
    @Query("SELECT COUNT(*) from NotificationEntity WHERE date =:date")
    LiveData<Integer> countNotification(Date date);

    @Query("SELECT * from NotificationEntity WHERE date =:date")
    LiveData<List<NotificationEntity>> getNotification(Date date);


    @Query("SELECT * from NotificationEntity WHERE date =:date AND categoryId=:id")
    List<NotificationEntity> getNotificationByCategory(Date date, int id);


    /**
     * An inclusive date range on top of a category filter; an empty list when nothing matches.
     */
    @Query("SELECT * from NotificationEntity WHERE date BETWEEN :startDate AND :endDate AND categoryId=:id")
    List<NotificationEntity> getNotificationByDates(Date startDate, Date endDate, int id);

    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated =:date")
    LiveData<List<ScreenTimeEntity>> getScreenTime(Date date);


    /**
     * Single-date equivalent of getScreenTimeByDates, with the same category filter.
     */
    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated =:date AND categoryId=:id")
    List<ScreenTimeEntity> getScreenTimeByCategory(Date date, int id);


    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated BETWEEN :startDate AND :endDate AND categoryId=:id")
    List<ScreenTimeEntity> getScreenTimeByDates(Date startDate, Date endDate, int id);

    @Query("SELECT * from ScreenOnOffEntity WHERE date= :date")
    LiveData<List<ScreenOnOffEntity>> getScreenOnOffToday(Date date);

    /**
     * An inclusive range; observers are notified again on any change to ScreenOnOffEntity.
     */
    @Query("SELECT * from ScreenOnOffEntity WHERE date BETWEEN :startDate AND :endDate ")
    LiveData<List<ScreenOnOffEntity>> getScreenOnOffByStartEndDay(Date startDate, Date endDate);

    @Query("SELECT * from NotificationEntity WHERE date=:date AND packageName = :packageName")
    List<NotificationEntity> getNotificationWeekMonthByPackageName(Date date, String packageName);

    @Query("SELECT * from NotificationEntity WHERE date=:date")
    List<NotificationEntity> getNotificationWeekMonthData(Date date);

    @Query("SELECT * from ScreenOnOffEntity WHERE date=:date")
    List<ScreenOnOffEntity> getScreenWeekMonthData(Date date);


    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated=:date AND packageName =:packageName")
    List<ScreenTimeEntity> getScreenTimeWeekPackage(Date date, String packageName);

    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated=:date")
    List<ScreenTimeEntity> getPickupWeekData(Date date);

    /**
     * A synchronous counterpart of getAllCategory for callers that need the list right away.
     */
    @Query("SELECT * FROM AppCategoryEntity")
    List<AppCategoryEntity> getAllCategories();

    /**
     * Clears the whole table, not just one date or package.
     */
    @Query("DELETE FROM ScreenTimeEntity")
    void deleteAllScreenTimeData();

    @Query("DELETE FROM NotificationEntity")
    void deleteAllNotificationData();

    @Query("SELECT * from ScreenTimeEntity WHERE dateCreated =:date AND packageName=:packageName")
    List<ScreenTimeEntity> getTodayScreenTime(Date date, String packageName);

    /**
     * Removes only the AppUsageEntity row. That package's screen-time, notification and
     * extended-time rows stay until their own delete...ByPackage methods run.
     */
    @Query("DELETE FROM AppUsageEntity WHERE packageName = :packageName")
    void deleteAppByPackage(String packageName);

    /**
     * Takes a long while the id column holds ints; SQLite compares them numerically. Apps pointing
     * at this id keep that categoryId unless updateCategoryId moves them first.
     */
    @Query("DELETE FROM AppCategoryEntity WHERE id = :id")
    void deleteCategoryById(long id);

    @Query("DELETE FROM ExtendedTimeEntity WHERE packageName = :packageName")
    void deleteExtendedTimeByPackage(String packageName);

    @Query("DELETE FROM NotificationEntity WHERE packageName = :packageName")
    void deleteNotificationByPackage(String packageName);

    @Query("DELETE FROM ScreenTimeEntity WHERE packageName = :packageName")
    void deleteScreenTimeByPackage(String packageName);

    /**
     * The four delete...ByToday methods each clear one table for a single date; run all four to
     * clear that day everywhere.
     */
    @Query("DELETE FROM ScreenTimeEntity WHERE dateCreated=:date")
    void deleteScreenTimeByToday(Date date);
    @Query("DELETE FROM ExtendedTimeEntity WHERE date=:date")
    void deleteExtendedTimeByToday(Date date);
    @Query("DELETE FROM NotificationEntity WHERE date=:date")
    void deleteNotificationByToday(Date date);
    @Query("DELETE FROM ScreenOnOffEntity WHERE date=:date")
    void deleteScreenOnOffByToday(Date date);

    /**
     * The four delete...Between methods clear one table each over an inclusive date range.
     */
    @Query("DELETE FROM ScreenTimeEntity WHERE dateCreated BETWEEN :startDate AND :endDate")
    void deleteScreenTimeBetween(Date startDate, Date endDate);
    @Query("DELETE FROM ExtendedTimeEntity WHERE date BETWEEN :startDate AND :endDate")
    void deleteExtendedTimeBetween(Date startDate, Date endDate);
    @Query("DELETE FROM NotificationEntity WHERE date BETWEEN :startDate AND :endDate")
    void deleteNotificationBetween(Date startDate, Date endDate);
    @Query("DELETE FROM ScreenOnOffEntity WHERE date BETWEEN :startDate AND :endDate")
    void deleteScreenOnOffBetween(Date startDate, Date endDate);

    /**
     * Strict less-than, so rows dated exactly on date are kept. The four delete...Before queries apply the
     * same cutoff to each table.
     */
    @Query("DELETE FROM ScreenTimeEntity WHERE dateCreated<:date")
    void deleteScreenTimeBefore(Date date);
    @Query("DELETE FROM ExtendedTimeEntity WHERE date<:date")
    void deleteExtendedTimeBefore(Date date);
    @Query("DELETE FROM NotificationEntity WHERE date<:date")
    void deleteNotificationBefore(Date date);
    @Query("DELETE FROM ScreenOnOffEntity WHERE date<:date")
    void deleteScreenOnOffBefore(Date date);

    /**
     * Every row whose endTime is still 0 gets the same offTime. If three such rows exist, all
     * three end at that value. countEndTimeIfZero tells beforehand how many rows this will touch.
     */
    @Query("UPDATE ScreenTimeEntity SET endTime= :offTime WHERE endTime = 0")
    void updateScreenEndTime(long offTime);


    /**
     * Like updateScreenEndTime, this closes every ScreenOnOffEntity row that still has offTime 0
     * with the one value given.
     */
    @Query("UPDATE ScreenOnOffEntity SET offTime= :offTime WHERE offTime = 0 ")
    void updateScreenOffTime(long offTime);

    @Query("SELECT COUNT(*) from ScreenTimeEntity WHERE endTime = 0")
    int countEndTimeIfZero();

    /**
     * Reads the row with the highest id. On an empty table, Room returns 0 for this long, which
     * looks the same as a row still ending at 0.
     */
    @Query("SELECT endTime FROM ScreenTimeEntity ORDER BY id DESC LIMIT 1")
    long getScreenEndTime();

    /**
     * Reads the same highest-id row as getScreenEndTime; returns null on an empty table.
     */
    @Query("SELECT packageName FROM ScreenTimeEntity ORDER BY id DESC LIMIT 1")
    String getScreenPackageName();

    /**
     * Updates every AppUsageEntity row with this package name; an unknown package changes nothing.
     */
    @Query("UPDATE AppUsageEntity SET timeLimit= :timeLimit WHERE packageName = :packageName")
    void updateTimeLimitsByPackage(long timeLimit, String packageName);

    @Query("UPDATE AppUsageEntity SET reminderTime= :reminderTime WHERE packageName = :packageName")
    void updateReminderTimeByPackage(long reminderTime, String packageName);

    @Query("UPDATE AppUsageEntity SET isNotificationEnable= :isNotificationEnable WHERE packageName = :packageName")
    void updateIsNotificationEnableByPackageName(int isNotificationEnable, String packageName);

    /**
     * The value written here is what countAppIsScreenTimeData tests against 1.
     */
    @Query("UPDATE AppUsageEntity SET isScreenTime= :isScreenTime WHERE packageName = :packageName")
    void updateIsScreenTimeEnableByPackageName(int isScreenTime, String packageName);


    /**
     * Clears every ScreenOnOffEntity row, whatever its date.
     */
    @Query("DELETE FROM ScreenOnOffEntity")
    void deleteAllScreenOnOffData();

    @Query("DELETE FROM ExtendedTimeEntity")
    void deleteAllExtendedTimeData();

    @Query("SELECT COUNT(*) from ScreenTimeEntity")
    int countScreenTimeEntity();

    /**
     * Only rows holding exactly 1 are counted; any other value is treated as off.
     */
    @Query("SELECT COUNT(*) from AppUsageEntity WHERE isScreenTime = 1")
    int countAppIsScreenTimeData();

    @Query("SELECT COUNT(*) from AppUsageEntity WHERE categoryId = :categoryId")
    int countAppData(int categoryId);

    /**
     * Counts the categories whose flag equals the given value.
     */
    @Query("SELECT COUNT(*) from AppCategoryEntity WHERE isTimeEnable = :isTimeEnable")
    int countIsEnable(int isTimeEnable);

    /**
     * Returns null when the package has no DayEntity row. If there are several, the first row
     * SQLite yields is returned.
     */
    @Query("SELECT * from DayEntity WHERE packageName=:packageName")
    DayEntity getDataByPackageName( String packageName);

    /**
     * One update method per weekday column, each touching only that column for the given package;
     * an unknown package is a no-op.
     */
    @Query("UPDATE DayEntity SET mon =:mon WHERE packageName=:packageName")
    void updateMonByPackageName( int mon,String packageName);

    @Query("UPDATE DayEntity SET tue =:tue WHERE packageName=:packageName")
    void updateTuesByPackageName( int tue,String packageName);

    @Query("UPDATE DayEntity SET wed =:wed WHERE packageName=:packageName")
    void updateWedByPackageName( int wed,String packageName);

    @Query("UPDATE DayEntity SET thurs =:thurs WHERE packageName=:packageName")
    void updateThursByPackageName( int thurs,String packageName);

    @Query("UPDATE DayEntity SET fri =:fri WHERE packageName=:packageName")
    void updateFriByPackageName( int fri,String packageName);

    @Query("UPDATE DayEntity SET sat =:sat WHERE packageName=:packageName")
    void updateSatByPackageName( int sat,String packageName);

    @Query("UPDATE DayEntity SET sun =:sun WHERE packageName=:packageName")
    void updateSunByPackageName( int sun,String packageName);

    /**
     * Runs the same SQL as getDataByPackageName and returns the same result.
     */
    @Query("SELECT * from DayEntity WHERE packageName=:packageName")
    DayEntity getDayByPackageName( String packageName);
}
