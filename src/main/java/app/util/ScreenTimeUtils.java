/*
 * Static helpers for the screen-time app: share and store links, permission and network checks,
 * notifications, a loading dialog, bar-chart setup and usage arithmetic. Usage sums treat each
 * ScreenTimeEntity as a span from its start time to its end time in milliseconds;
 * calculateTotalUsage and calculateUsageMinutes read an end time of 0 as a session still open and
 * measure it up to now. The chart helpers work together: label lists from getHourLabels,
 * getDayInitials or getMonthDayLabels are indexed by the x values that configureXAxis formats, and
 * createStackedBarData colours and names one stack segment per category. Static state is shared
 * across calls: the single loading dialog, and the notification listener binding that
 * startBackgroundServices makes once.
 */
package app.util;

import app.util.log.DebugLogger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.StackedValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.lorronia.screentime.R;
import com.lorronia.screentime.activities.SplashActivity;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.DayEntity;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;
import com.lorronia.screentime.services.CheckIfServiceIsRunningService;
import com.lorronia.screentime.services.MyNotificationListenerService;
import com.lorronia.screentime.services.PackageUsageStateService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/*
Utility class which contains general purpose functions
which may be frequently used throughout this app.*/
public class ScreenTimeUtils {

    /**
     * At most one loading dialog is tracked; showLoadingDialog replaces it and
     * dismissLoadingDialog clears it, so the two must be called on the thread that owns the
     * dialog's window.
     */
    private static Dialog loadingDialog;
    /* The application context's binding to the notification listener, made once */
    private static boolean isNotificationListenerBound;

    public static void shareText(Context context, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The message is the caller's text, a space, the app name, a blank line, the download
        // prompt and the store web address built from this package name.
        intent.putExtra(Intent.EXTRA_TEXT,
                text + " " + context.getString(R.string.app_name) +
                        " \n\n " + context.getString(R.string.download_the_app_from) +
                        " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.setType("text/plain");
        // The chooser lets the user pick the target app each time, with the title "Share".
        context.startActivity(Intent.createChooser(intent, "Share")); //title
    }

    /**
     * Function to determine whether Notification Access has been granted for this app.
     *
     * @param context This is the caller's context
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        // The enabled-listener setting is one string of flattened component names, so a substring
        // match on this service's flattened name decides the answer.
        ComponentName cn = new ComponentName(context, MyNotificationListenerService.class);
        String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");

        // A null setting means no listener has access, which reports false.
        return enabledListeners != null && enabledListeners.contains(cn.flattenToString());
    }

    public static Intent createSplashIntent(Context parent) {
        Intent splashIntent = new Intent(parent, SplashActivity.class);
        // NEW_TASK lets a non-activity context, such as a service, start the activity, and
        // CLEAR_TASK then removes every activity already in that task.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); //Clears any existing task before starting splash
        // The extra is set to true so the receiving activity can tell that a notification tap
        // started it.
        splashIntent.putExtra(AppConstants.launchedFromNotifKey, true);
        return splashIntent;
    }

    /**
     * The reference is cleared even when the dialog was no longer showing.
     */
    public static void dismissLoadingDialog() {
        // isShowing is checked first so dismiss runs only on a visible dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Index 0 is Sunday and index 6 is Saturday, the same order as getWeekDayMillis, so the two
     * lists line up when used as chart labels.
     */
    public static ArrayList<String> getDayInitials(Context context) {
        ArrayList<String> dayInitials = new ArrayList<>();
        dayInitials.add(context.getString(R.string.s));
        dayInitials.add(context.getString(R.string.m));
        dayInitials.add(context.getString(R.string.t));
        dayInitials.add(context.getString(R.string.w));
        dayInitials.add(context.getString(R.string.t));
        dayInitials.add(context.getString(R.string.f));
        dayInitials.add(context.getString(R.string.s));
        return dayInitials;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = null;
            try {
                // The application context is tried first; if that throws, the passed context is
                // tried, and if both fail the manager stays null and the method returns false.
                connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e1) {
                try {
                    e1.printStackTrace();
                    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connectivityManager != null) {
                // From Lollipop on, only the active network counts, and a network that is still
                // connecting is enough to return true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
                } else {
                    if (connectivityManager != null) {
                        // Before Lollipop, every network is scanned and the first one that is
                        // fully CONNECTED returns true and is logged by its type name.
                        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                        if (info != null) {
                            for (NetworkInfo anInfo : info) {
                                if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                                    DebugLogger.logPair("Utils", "isConnectingToInternet: NETWORKNAME=" + anInfo.getTypeName());
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the lookups is printed and ends in false, so a caller never sees
            // a throw from this check.
            e.printStackTrace();
        }
        return false;
    }

    //Checks if the "Usage Access" permission has been granted by the user
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // mode starts at MODE_ALLOWED. So below Lollipop, or without an
        // AppOpsManager, this reports the permission as granted.
        int mode = AppOpsManager.MODE_ALLOWED;
        if (appOps != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // checkOpNoThrow returns a mode rather than throwing; any mode other than
                // MODE_ALLOWED, including the default one used when the user has not chosen,
                // counts as not granted.
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
            }
        }
        return (mode == AppOpsManager.MODE_ALLOWED);

    }

    public static void openPlayStoreListing(Context context) {
        // The market scheme opens the store app straight at this package's listing.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // NO_HISTORY keeps the store out of this app's back stack, NEW_TASK and MULTIPLE_TASK
            // start it in a task of its own, and from Lollipop on NEW_DOCUMENT also shows it as
            // its own entry in recents.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // If no app handles the market scheme, the same listing is opened as a web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void updateScreenSize(Context context) {
        // Without a WindowManager the method returns and leaves the stored sizes as they were.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return;
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The width and height go into static fields of AppConstants, so other code reads the
        // display size in pixels from there after this runs.
        AppConstants.screenWidth = size.x;
        AppConstants.screenHeight = size.y;
    }

    /**
     * Show loading dialog
     */
    public static void showLoadingDialog(Context context) {
        // A dialog still showing is dismissed before a new one is made, so only one loading dialog
        // is ever tracked.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // The dialog uses the given context for its window, so that context has to be able to show
        // windows, such as an activity.
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null)
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View loadingDialogLayout = View.inflate(context, R.layout.loading_dialog, null);
        loadingDialog.setContentView(loadingDialogLayout);
        // With cancelling off for both back press and outside touch, only dismissLoadingDialog
        // closes the dialog.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        // The window wraps the inflated layout and sits centred; the transparent background above
        // leaves only the layout visible.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        loadingDialog.show();
    }

    /* Starts the notification listener service and binds to it
     */
    private static void bindNotificationListener(Context context) {

        new MyNotificationListenerService();
        // The connection only logs connect and disconnect and reads the service through its
        // ServiceBinder.
        ServiceConnection ourServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DebugLogger.logString("NOTIF", "NLS Started");
                MyNotificationListenerService.ServiceBinder binder = (MyNotificationListenerService.ServiceBinder) service;
                binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                DebugLogger.logString("NOTIF", "NLS Stopped");
            }
        };

        Intent serviceIntent = new Intent(context, MyNotificationListenerService.class);
        // startService runs on every call, while the bind below happens once per process because
        // of the static flag.
        context.startService(serviceIntent);//Registers our Service to listen to notifications
        if (!isNotificationListenerBound) {
            // Binding through the application context ties the connection to the process rather
            // than to the caller; the flag keeps bindService's result, so a refused bind is tried
            // again on the next call.
            isNotificationListenerBound = context.getApplicationContext().bindService(serviceIntent, ourServiceConnection, Context.BIND_IMPORTANT);
        }
    }

    public static boolean isInstalledFromPlayStore(Context context) {
        // The Play Store package and the older feedback package are the installers accepted here.
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null installer, as for an app installed over adb or from a file, reports false.
        return installer != null && validInstallers.contains(installer);
    }

    /*Returns the current time of day on each day of this week, starting on Sunday*/
    public static ArrayList<Long> getWeekDayMillis() {
        ArrayList<Long> timesInMillis = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // A fresh Calendar each pass starts from the current time, so every entry keeps
            // today's time of day and only the date moves within this week.
            Calendar day = Calendar.getInstance();
            day.setFirstDayOfWeek(Calendar.SUNDAY); // the same week in every locale
            // On a Wednesday at 14:00, for example, the list is this week's Sunday 14:00 through
            // Saturday 14:00, with Wednesday equal to now.
            day.set(Calendar.DAY_OF_WEEK, (i + 1)); // For days Sunday=1 to Saturday=7
            timesInMillis.add(day.getTimeInMillis());
        }
        return timesInMillis;
    }

    public static ArrayList<String> getHourLabels(Context context) {
        ArrayList<String> labels = new ArrayList<>();
        // Index i is the hour of the day on a 12-hour clock, so 0 gives "12 am", 11 gives "11 am",
        // 12 gives "12 pm" and 13 gives "1 pm".
        for (int i = 0; i < 24; i++) {
            if (i < 12) {
                if (i == 0) {
                    labels.add("12 " + context.getString(R.string.am));
                } else {
                    labels.add(i + " " + context.getString(R.string.am));
                }
            } else {
                int hour = i - 12;
                if (hour == 0) {
                    labels.add("12 " + context.getString(R.string.pm));
                } else {
                    labels.add((hour) + " " + context.getString(R.string.pm));
                }
            }
        }
        return labels;
    }

    public static ArrayList<String> getMonthDayLabels() {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        // The count is the length of the current month, for example 30 in April, giving one label
        // per date.
        int numberOfDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> monthDayLabels = new ArrayList<>();
        for (int i = 0; i < numberOfDays; i++) {
            cal.set(Calendar.DATE, (i + 1)); // for dates 1,2,3
            // Each label is taken from the date's millis, the same dates that getMonthDayMillis
            // produces in the same order.
            monthDayLabels.add(DateUtils.formatDayMonth(cal.getTimeInMillis()));
        }
        return monthDayLabels;
    }


    @SuppressLint("DefaultLocale")
    public static long sumUsageTime(List<ScreenTimeEntity> screenTimeEntities) {
        // The spans are added as stored, with no substitution for an end time of 0; an empty list
        // returns 0.
        long totalUsage = 0;
        for (int k = 0; k < screenTimeEntities.size(); k++) {
            totalUsage += screenTimeEntities.get(k).getEndTime() - screenTimeEntities.get(k).getStartTime();
        }
        return totalUsage;
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // A positive request code lets the activity get a result back in onActivityResult; zero or
        // less starts the settings screen with no result.
        if (requestCode > 0) {
            activity.startActivityForResult(i, requestCode);
        } else {
            activity.startActivity(i);
        }
    }

    /**
     * Display a notication using the information provided
     *
     * @param context    - the context
     * @param channelId  - the channel id; applicable for API Level 26 or higher
     * @param id         - Id to use for showing the notification
     * @param title      - Title of notification
     * @param text       - Text to display
     * @param tapIntent  - Intent to launch when the notification is tapped
     */
    public static void showNotification(Context context, String channelId, int id, String title, String text, Intent tapIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // The notification's id is the request code, so each notification keeps its own tap
        // intent. FLAG_ONE_SHOT lets the tap intent fire only once.
        PendingIntent tapPendingIntent = PendingIntent.getActivity(context, id, tapIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int notificationColor = ContextCompat.getColor(context, R.color.tab_background);
        // From Android O the channel has to exist before the notification posts on it; creating it
        // on every call makes sure it is there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.scheduled_notification);
            String description = context.getString(R.string.scheduled_notification);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Every channel made here gets the same name and description, whatever channelId is
            // passed.
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(notificationColor);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        // On older versions the channel id passed to the builder is ignored and the builder's own
        // settings apply instead.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.notification);
        notificationBuilder.setColorized(true);
        notificationBuilder.setContentTitle(title)
                .setContentText(text);
        // BigTextStyle shows the full text when the notification is expanded, where the content
        // text alone would be cut to one line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        // Auto-cancel removes the notification once it is tapped.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        notificationBuilder.setColor(notificationColor);

        notificationBuilder.setContentIntent(tapPendingIntent);
        // Posting with an id already in use replaces that notification instead of adding another.
        notificationManager.notify(id, notificationBuilder.build());
    }


    @SuppressLint("DefaultLocale")
    public static String formatDuration(long millis) {
        String combined;
        String hour, min;
        hour = "%02d hour";
        min = "%02d minute";

        // Under one minute the seconds are shown, so 45,000 ms gives "45 seconds" and 1,000 ms
        // gives "01 second"; %02d pads single digits to two.
        if (TimeUnit.MILLISECONDS.toMinutes(millis) < 1) {
            return String.format((TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)) <= 1) ? "%02d second" : "%02d seconds", TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        } else if (TimeUnit.MILLISECONDS.toMinutes(millis) >= 1 && TimeUnit.MILLISECONDS.toMinutes(millis) < 60) {
            // From one minute up to under an hour only minutes show, so 300,000 ms gives "05
            // minutes" and seconds are dropped.
            return String.format((TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)) <= 1) ? min : "%02d minutes", TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));
        } else {
            // From one hour up, the hour word is chosen by the hour count and the minute word by
            // the minutes left over in the last hour.
            combined = (TimeUnit.MILLISECONDS.toHours(millis) <= 1) ? hour : "%02d hours";

            combined = combined + " " + (((TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))) <= 1) ? min : "%02d minutes");
            // For example, 5,400,000 ms is 1 hour and 90 minutes in all, so 90 − 60 = 30 remain
            // and the result is "01 hour 30 minutes".
            return String.format(combined, TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));
        }
    }


    public static void configureXAxis(BarChart barChart, ArrayList<String> axisLabels, float maxX,
                                      boolean tiltLabels) {
        YAxis leftAxis = barChart.getAxisLeft();
        // The y axis starts at 0 and MPAndroidChart's space-top adds 10 percent of the range above
        // the tallest bar.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setSpaceTop(10f);
        XAxis xAxis = barChart.getXAxis();
        // Granularity 1 keeps the x axis to one label per whole step, and maxX sets how many steps
        // show.
        xAxis.setPosition(XAxis.XAxisPosition.TOP_INSIDE);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(maxX);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        if (tiltLabels) {
            xAxis.setLabelRotationAngle(45f);
        }
        // Centred labels fall between grid lines, so the formatter can be asked for values with a
        // fraction.
        xAxis.setCenterAxisLabels(true);
        xAxis.setValueFormatter((value, axis) -> {
            if ((value >= 0) && (value <= axisLabels.size() - 1)) {
                // The cast truncates, so 2.5 picks label 2; a value below 0 or past the last label
                // shows an empty string.
                return axisLabels.get((int) value);
            } else {
                return "";
            }
        });
    }

    public static void configureLegend(BarChart barChart, Context context) {
        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(18f);
        // This second call overrides the 11 set above, so legend text is 12.
        legend.setTextSize(12f);
        legend.setTextColor(context.getResources().getColor(R.color.gray_lock));
        // The typeface is loaded from the app's assets each time, so the font file must be there
        // at that path.
        legend.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "font/regular.ttf"));
        legend.setFormToTextSpace(5f);
        legend.setWordWrapEnabled(true);
    }

    public static BarData createStackedBarData(ArrayList<BarEntry> barEntries, List<Integer> catList, AppUsageDao appUsageDao) {
        BarDataSet dataSet = new BarDataSet(barEntries, "");
        dataSet.setDrawIcons(false);
        // One colour and one stack label are made per category in catList order, so each
        // BarEntry's stacked values must be in that same order.
        dataSet.setColors(generateChartColors(catList.size()));
        String[] stackLabels = new String[catList.size()];

        for (int i = 0; i < catList.size(); i++) {
            // Each label is one DAO lookup by category id, one call per category.
            stackLabels[i] = appUsageDao.getCategoryName(catList.get(i));
        }
        dataSet.setStackLabels(stackLabels);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        BarData barData = new BarData(dataSets);
        // Value text is set transparent just below, so the formatted numbers do not show on the
        // bars.
        barData.setValueFormatter(new StackedValueFormatter(false, "", 1));
        barData.setValueTextColor(Color.TRANSPARENT);
        // A width of 0.5 fills half of each one-unit x step, which fits the granularity set in
        // configureXAxis.
        barData.setBarWidth(0.5f);
        return barData;
    }

    private static int[] generateChartColors(int num) {
        int[] colors = new int[num];
        // Under 28 categories the first num entries of AppConstants.chartColors are copied, so
        // that array must hold at least num colours or arraycopy throws.
        if (num < 28) { //If there are 28 or more entries, use random colors
            System.arraycopy(AppConstants.chartColors, 0, colors, 0, num);
        } else {
            for (int i = 0; i < num; i++) {
                Random rnd = new Random();
                // With 28 or more, each colour is a fully opaque random RGB value, so colours
                // change between calls.
                colors[i] = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            }
        }
        return colors;
    }

    public static ArrayList<Long> getMonthDayMillis() {
        ArrayList<Long> millis = new ArrayList<>();
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        // The month length comes from today's month, and each date keeps the current time of day,
        // the same dates that getMonthDayLabels labels.
        int numberOfDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < numberOfDays; i++) {
            cal.set(Calendar.DATE, (i + 1)); // for dates 1,2,3
            millis.add(cal.getTimeInMillis());
        }
        return millis;
    }

    /**
     * Minutes used in the hour that ends at hourEnd. currEntities are the sessions that start in
     * the hour, counted up to its end (an end time of 0 marks a session still open, measured up to
     * now); prevEntities are those that end in it, and the ones that began before the hour count
     * from its start. So 9:50 to 10:20 gives 10 minutes to hour 9 and 20 to hour 10.
     */
    public static float calculateUsageMinutes(List<ScreenTimeEntity> currEntities, List<ScreenTimeEntity> prevEntities, long hourEnd) {
        long hourStart = hourEnd - TimeUnit.HOURS.toMillis(1);
        long totalUsage = 0;
        for (ScreenTimeEntity entity : currEntities) {
            // A session still open is counted up to now, and any part after hourEnd is cut off by
            // the min below.
            long endTime = entity.getEndTime() != 0 ? entity.getEndTime() : System.currentTimeMillis();
            totalUsage += Math.min(endTime, hourEnd) - entity.getStartTime();
        }
        for (ScreenTimeEntity entity : prevEntities) {
            // A session that also starts in the hour was counted above.
            if (entity.getStartTime() < hourStart) {
                totalUsage += entity.getEndTime() - hourStart;
            }
        }
        // Under a minute the result is a fraction, so 30 seconds gives 0.5; from a minute up it is
        // whole minutes with seconds dropped, so 150 seconds gives 2.0.
        return TimeUnit.MILLISECONDS.toSeconds(totalUsage) < 60 ?
                (TimeUnit.MILLISECONDS.toSeconds(totalUsage) % 3600) / 60f :
                // total Minutes
                TimeUnit.MILLISECONDS.toMinutes(totalUsage);
    }

    public static float calculateTotalUsage(List<ScreenTimeEntity> entities) {
        long totalUsage = 0, endTime;
        for (int i = 0; i < entities.size(); i++) {
            // An end time of 0 marks a session still open, which is measured up to now.
            if (entities.get(i).getEndTime() != 0) {
                endTime = entities.get(i).getEndTime();
            } else {
                endTime = System.currentTimeMillis();
            }
            totalUsage += endTime - entities.get(i).getStartTime();
        }
        // For example, sessions of 20 and 25 seconds sum to 45 seconds and give 0.75, while 3
        // minutes 59 seconds gives 3.0.
        return TimeUnit.MILLISECONDS.toSeconds(totalUsage) < 60 ?
                (TimeUnit.MILLISECONDS.toSeconds(totalUsage) % 3600) / 60f :
                // total Minutes
                TimeUnit.MILLISECONDS.toMinutes(totalUsage);
    }

    /**
     * Reads the limit flag for the current weekday from the row for packageName, so that row must exist.
     * The day name is formatted in English, whatever the default locale, to match the names below.
     */
    public static int getTodayLimitFlag(AppUsageDao appUsageDao, String packageName) {
        DayEntity dayEntity = appUsageDao.getDayByPackageName(packageName);
        Calendar date = Calendar.getInstance();
        String day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date.getTime());
        int flag = 0;
        if (day.equalsIgnoreCase("monday")) {
            flag = dayEntity.getMon();
        } else if (day.equalsIgnoreCase("tuesday")) {
            flag = dayEntity.getTue();
        } else if (day.equalsIgnoreCase("wednesday")) {
            flag = dayEntity.getWed();
        } else if (day.equalsIgnoreCase("thursday")) {
            flag = dayEntity.getThurs();
        } else if (day.equalsIgnoreCase("friday")) {
            flag = dayEntity.getFri();
        } else if (day.equalsIgnoreCase("saturday")) {
            flag = dayEntity.getSat();
        } else if (day.equalsIgnoreCase("sunday")) {
            flag = dayEntity.getSun();
        }
        return flag;
    }

    /**
     * intervalSeconds is in seconds. A relaunch may run at once, otherwise the job waits at least
     * the interval. Either way it must run within twice the interval, so 30 gives a wait of 30,000
     * ms and a deadline of 60,000 ms. The fixed job id 0 makes a new schedule replace a pending
     * one. Below Lollipop nothing is scheduled.
     */
    public static void scheduleCheckJob(Context context, int intervalSeconds, boolean relaunch) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The job runs CheckIfServiceIsRunningService, which has to be declared as a job
            // service for the schedule to be accepted.
            ComponentName mServiceComponent = new ComponentName(context, CheckIfServiceIsRunningService.class);
            int id = 0; //any unique id
            JobInfo.Builder builder = new JobInfo.Builder(id, mServiceComponent);
            if (relaunch) {
                builder.setMinimumLatency(0); // wait at least
            } else {
                builder.setMinimumLatency(intervalSeconds * 1000); // wait at least
            }
            builder.setOverrideDeadline(intervalSeconds * 2 * 1000); // maximum delay
            JobScheduler jobScheduler;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android M the scheduler can be looked up by class; earlier versions use the
                // service-name lookup below.
                jobScheduler = context.getSystemService(JobScheduler.class);
            } else {
                jobScheduler = (JobScheduler)
                        context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            }

            jobScheduler.schedule(builder.build());
        }
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        // Each running service's class name is compared with serviceClass by name only, and the
        // first match returns true.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void startBackgroundServices(Context context) {
        try {
            // The listener is bound only once the user has granted notification access, since the
            // system checks that access for the listener.
            if (isNotificationListenerEnabled(context)) {
                bindNotificationListener(context);
            }
            // The usage service is started only when it is not already running, so repeated calls
            // do not start it again.
            if (!isServiceRunning(PackageUsageStateService.class, context)) {
                Intent usageService = new Intent(context, PackageUsageStateService.class);
                context.startService(usageService);
                DebugLogger.logString("Package usage state ", "started");
            }
        } catch (Exception e) {
            // Any exception from binding or starting a service is logged and swallowed, so the
            // caller carries on even when a service did not start.
            Log.e("Exception", ">>>>>>" + e);
        }
    }

}
