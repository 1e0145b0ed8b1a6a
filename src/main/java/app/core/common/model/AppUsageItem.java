/*
 * Mutable holder filled through setters, whose fields start at null, 0 and 0.
 * ViewMoreNotificationActivity sets only packageName and count, so usageTime stays 0 in its lists.
 */
package app.core.common.model;

/**
 * One row of the ranked app lists: a package with its count (pickups or notifications) or its
 * usage time in milliseconds, whichever the list shows.
 */
public class AppUsageItem {

    private String packageName;
    private int count;
    /**
     * Milliseconds, hence long rather than int.
     */
    private long usageTime;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(long usageTime) {
        this.usageTime = usageTime;
    }
}
