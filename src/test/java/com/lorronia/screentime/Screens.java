/*
 * Helpers shared by the UI tests. They open HomeActivity, click views, choose tabs and drawer
 * sections, enter PIN digits, swipe patterns and answer dialogs, then read back texts, chart bars
 * and started intents. Almost every action ends by running the main looper, either until it is
 * idle or for a fixed span of its clock, so delayed posts and layout happen before the test reads
 * the screen. Started intents come off Robolectric's queue one at a time, so started(), next() and
 * returnTo() each consume an entry.
 */
package com.lorronia.screentime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.tabs.TabLayout;
import com.lorronia.screentime.activities.HomeActivity;
import com.lorronia.screentime.datalayers.storage.AppPref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** What a user does on the app's screens, and what the tests read from them. */
public final class Screens {

    /**
     * The key ids are in digit order, so DIGITS[d] is the key for digit d. pin() depends on this
     * order.
     */
    private static final int[] DIGITS = {R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5,
            R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9};

    private Screens() {
    }

    /** Lets the main looper's clock run, so delayed posts and layout passes happen. */
    public static void pass(int millis) {
        // idleFor moves the looper's clock forward and runs everything due by then, while idle()
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Clicks a view and lets the main looper run. ButterKnife's click listeners take no second
     * click until a post of theirs has run on the main looper.
     */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Clicks a view of the screen, as click(View). */
    public static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /** HomeActivity as the app opens it after the first run. */
    public static HomeActivity home() {
        // The flag must be set before buildActivity, because setup() runs onCreate through
        // onResume at once.
        AppPref.getInstance(RuntimeEnvironment.getApplication()).setValue("IS_APP_INSTALL", true);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Clicks a drawer entry and waits out the drawer's closing, after which the entry acts. */
    public static void drawer(HomeActivity home, int entry) {
        home.findViewById(entry).performClick();
        // The wait is looper clock time, not real time.
        pass(600);
    }

    /** Clicks the drawer entry of section "1".."4" (usage time, pickups, notifications, screen on/off). */
    public static HomeActivity section(HomeActivity home, String section) {
        int[] entries = {R.id.llAppUsageTime, R.id.llPickup, R.id.llNotification, R.id.llScreenOnOff};
        // Example: "3" gives index 2, which is R.id.llNotification. A string outside "1".."4"
        // throws.
        drawer(home, entries[Integer.parseInt(section) - 1]);
        return home;
    }

    /** Clicks tab 0..2 (Today, Week, Month) and gives that tab's fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(HomeActivity home, int index, Class<T> type) {
        TabLayout tabs = home.findViewById(R.id.tabHome);
        // click() idles the looper afterwards, so the selected page's fragment exists before the
        // child fragments are searched.
        click(tabs.getTabAt(index).view);
        Fragment homeFragment = home.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // Only the child fragments of the fragment in flContainer are searched. The first one of
        // the requested type in the manager's list is returned.
        for (Fragment page : homeFragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return (T) page;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Bar i of a chart in view (one per hour, weekday or day of the month). */
    public static BarEntry bar(View view, int i) {
        BarChart chart = view.findViewById(R.id.chart);
        // Only data set 0 is read, and i is the entry's index in that set, not its x value.
        return chart.getData().getDataSetByIndex(0).getEntryForIndex(i);
    }

    /** The next activity the app started that the test has not looked at yet. */
    public static Intent started() {
        // Each call takes one intent off the queue and returns null once all have been read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A started screen as "Class extra=value ...", the extras sorted by name. */
    public static String describe(Intent intent) {
        // Everything up to the last dot is dropped, so ".activities.HomeActivity" becomes
        // "HomeActivity".
        StringBuilder text = new StringBuilder(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The TreeSet sorts the keys, so the text comes out the same whatever the bundle's order.
        for (String key : new TreeSet<>(intent.getExtras().keySet())) {
            text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return text.toString();
    }

    /** Builds and shows the screen that "from" started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The assertion fails if the next queued start is a different class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built with the same intent, so it sees the extras, and setup() takes it to
        // resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of the finished child to the screen that started it for a result. */
    public static void returnTo(Activity parent, Activity child) {
        // The child must already have called finish(). Its result code and data are then read from
        // its shadow.
        assertTrue(child.isFinishing());
        // This takes the parent's next for-result request, so the result goes back with that
        // request's code.
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The text a view under root shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text a view of the screen shows. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The shown texts under a view, in screen order, joined with "|". */
    public static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
        // Any view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so no blank entries appear between the "|" separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // The walk is depth-first in child order, so a parent's text comes before its
            // children's texts.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The first view under root that shows exactly this text, or null. */
    public static TextView showing(View root, String text) {
        // contentEquals compares characters of any CharSequence, spanned text included. Unlike
        // texts(), this also searches hidden views.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = showing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view showing this text in the latest dialog, once the dialog is laid out. */
    public static TextView inDialog(String text) {
        // Idling first lets a dialog that was just shown create its views.
        idle();
        return showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the confirm dialog on top and returns its message. */
    public static String answerDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is read before the click, because the button dismisses the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        click(dialog.getButton(button));
        return message;
    }

    /** The row at a list position, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        // Scrolling and then passing 50 ms of looper time lets the layout pass bind a holder for
        // the row before it is looked up.
        list.scrollToPosition(position);
        pass(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types text into a field of the screen. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The error a field of the screen shows, or null. */
    public static CharSequence error(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getError();
    }

    /** Types the digits on the PIN keys under root, then OK. */
    public static void pin(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            // Example: "0427" clicks tv0, tv4, tv2 and tv7. Only the characters '0' to '9' map to
            // a key.
            click(root.findViewById(DIGITS[digit - '0']));
        }
        click(root.findViewById(R.id.tvOk));
    }

    /** Types the digits on the screen's PIN keys, then OK. */
    public static void pin(Activity screen, String digits) {
        pin(screen.getWindow().getDecorView(), digits);
    }

    /** Drags a finger over the dots (0..8, row by row) of the pattern grid under root and lifts it. */
    public static void draw(View root, int... dots) {
        View grid = root.findViewById(R.id.plv_Lock_Pattern);
        // The grid is treated as three cells on each side of a square taken from the smaller
        // dimension, centred in the view. Example: a 300x360 grid gives cell 100, left 0 and top
        // 30.
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        float left = (grid.getWidth() - 3 * cell) / 2;
        float top = (grid.getHeight() - 3 * cell) / 2;
        long down = SystemClock.uptimeMillis();
        // The loop runs dots.length + 1 times, so at least one dot is needed. The first event is
        // DOWN on the first dot, the middle ones MOVE to each later dot, and the last is UP on the
        // clamped last dot. Example: dots 0,4,8 give DOWN@0, MOVE@4, MOVE@8, UP@8.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The whole gesture shares one down time, with events 50 ms apart. Each point is a
            // cell's centre at column dot%3 and row dot/3, so dot 5 is column 2, row 1.
            MotionEvent event = MotionEvent.obtain(down, down + i * 50L, action,
                    left + cell * (dot % 3 + 0.5f), top + cell * (dot / 3 + 0.5f), 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** Draws the pattern on the screen's grid. */
    public static void draw(Activity screen, int... dots) {
        draw(screen.getWindow().getDecorView(), dots);
    }

    /**
     * Taps the question picker and the entry at position in its list. The picker counts a press under
     * 200 ms of wall-clock time as a tap; the first touch of a text view loads classes and can take
     * longer, so a cancelled touch goes first.
     */
    public static void pickQuestion(Activity screen, int position) {
        View picker = screen.findViewById(R.id.spSecType);
        // The DOWN and CANCEL pair is the warm-up touch. The DOWN and UP that follow, each stamped
        // with the current uptime, make the tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long time = SystemClock.uptimeMillis();
            picker.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 5, 5, 0));
        }
        idle();
        // The list is the one in the latest ListPopupWindow that the application shadow recorded.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // position is passed as both the position and the row id. getChildAt needs that row to be
        // among the list's current children.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** Runs what is waiting on the main thread. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
