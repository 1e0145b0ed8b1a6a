/*
 * Drives the app detail screen and the add-limit screen through Robolectric, and checks each tap
 * against both the views and the rows read back with dao(); GAME is seeded before every test.
 * openDetail always builds the detail screen with the same three extras, while the zero-limit test
 * builds the add-limit screen from a package extra alone. In the first test the order matters: the
 * add-limit screen saves, its result intent is then handed back to the detail screen, and only
 * after that does the limit label show the new length.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.answerDialog;
import static com.lorronia.screentime.Screens.click;
import static com.lorronia.screentime.Screens.inDialog;
import static com.lorronia.screentime.Screens.row;
import static com.lorronia.screentime.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.datalayers.room.DayEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Jobs 8 and 9: an app's limit switch, its length and days (AddLimitActivity), its reminder and notification option. */
public class TimeLimitTest extends AppTest {

    /**
     * Package seeded by seed() before each test; every DAO query here is keyed on it.
     */
    private static final String GAME = "com.example.game";
    /** Day chips in DayEntity order, Sunday first as Calendar.DAY_OF_WEEK counts. */
    private static final int[] DAY_CHIPS = {R.id.tvSun, R.id.tvMon, R.id.tvTues, R.id.tvWed, R.id.tvThur, R.id.tvFri, R.id.tvSat};

    @Before
    public void seed() {
        UsageData.seedApps(GAME);
    }

    /**
     * Runs the detail screen through setup(), so its views are laid out and clickable; every test
     * in this class uses the same extras.
     */
    private AppDetailActivity openDetail() {
        Intent intent = new Intent(app, AppDetailActivity.class).putExtra("packageName", GAME)
                .putExtra("drawerClick", "1").putExtra("ScreenType", "1");
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns the seven day flags in the Sunday-first order of DAY_CHIPS, so index i of the result
     * belongs to chip i.
     */
    private static int[] flags(DayEntity day) {
        return new int[]{day.getSun(), day.getMon(), day.getTue(), day.getWed(), day.getThurs(), day.getFri(), day.getSat()};
    }

    /** Picks a value in the hours or minutes sheet. */
    private static void pick(Activity screen, int opener, int value) {
        // The opener shows the sheet, then the row for value is tapped in its rvSelectTime list;
        // in the first test, hours 1 and minutes 15 end up stored as 75 minutes.
        click(screen.findViewById(opener));
        click(row(screen.findViewById(R.id.rvSelectTime), value));
    }

    @Test
    public void limitSwitchOpensAddLimitWhoseSaveStoresLengthAndDays() {
        AppDetailActivity detail = openDetail();
        // Turning the switch on stores the enable flag as 1 at once and starts the add-limit
        // screen for a result.
        click(detail.findViewById(R.id.swAddLimit));
        assertEquals(1, dao().getIsScreenTimeEnableByPackageName(GAME));
        // The request is kept so its intent can build the add-limit screen and later carry the
        // result back.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AddLimitActivity.class.getName(), request.intent.getComponent().getClassName());

        AddLimitActivity addLimit = Robolectric.buildActivity(AddLimitActivity.class, request.intent).setup().get();
        pick(addLimit, R.id.llSetHours, 1);
        pick(addLimit, R.id.llSetMinutes, 15);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and today's chip index is DAY_OF_WEEK -
        // 1, so DAY_OF_WEEK % 7 is tomorrow's index: Wednesday 4 gives 4 (Thursday), and Saturday
        // 7 wraps to 0 (Sunday).
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
        click(addLimit.findViewById(DAY_CHIPS[tomorrow]));
        shadowOf(addLimit).clickMenuItem(R.id.action_save);

        // One hour plus 15 minutes is 75 minutes, stored as 4,500,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(75), dao().getTimeLimitsByPackage(GAME));
        // All days start on, so the one tapped chip is the only day stored as 0.
        int[] expected = {1, 1, 1, 1, 1, 1, 1};
        expected[tomorrow] = 0;
        assertEquals(Arrays.toString(expected), Arrays.toString(flags(dao().getDataByPackageName(GAME))));
        assertTrue(addLimit.isFinishing());

        // Hands the add-limit result back as if that screen had returned; the label and the switch
        // are read only after this.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(addLimit).getResultIntent());
        assertEquals("01h 15m", text(detail, R.id.tvAddLimit));
        // Once the limit comes back, the stored reminder is 5 minutes, 300,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(5), dao().getReminderTimeByPackage(GAME));
        assertTrue(((Switch) detail.findViewById(R.id.swAddLimit)).isChecked());
    }

    /** 0 h 0 min is refused from either sheet; leaving with a change asks first, and Yes drops it. */
    @Test
    public void zeroLimitIsRefusedAndUnsavedChangesAskBeforeLeaving() {
        // Built with the package extra only, without going through the detail screen.
        Intent intent = new Intent(app, AddLimitActivity.class).putExtra("packageName", GAME);
        AddLimitActivity addLimit = Robolectric.buildActivity(AddLimitActivity.class, intent).setup().get();
        TextView hours = addLimit.findViewById(R.id.tvHours);
        TextView minutes = addLimit.findViewById(R.id.tvMinutes);
        // With hours still at 0, picking 0 minutes is refused with a toast and the minutes label
        // keeps its 30.
        pick(addLimit, R.id.llSetMinutes, 0);
        assertEquals(app.getString(R.string.please_select_more_then_0_mins), ShadowToast.getTextOfLatestToast());
        assertEquals("30", minutes.getText().toString());
        pick(addLimit, R.id.llSetHours, 2);
        // With 2 hours set, 0 minutes is accepted; only then does picking 0 hours make the total
        // zero and get refused, leaving the hours label at 2.
        pick(addLimit, R.id.llSetMinutes, 0);
        pick(addLimit, R.id.llSetHours, 0);
        assertEquals(app.getString(R.string.please_select_more_then_0_hour), ShadowToast.getTextOfLatestToast());
        assertEquals("2", hours.getText().toString());

        // The changes are unsaved, so Back shows a question instead of finishing.
        addLimit.onBackPressed();
        assertFalse(addLimit.isFinishing());
        // Yes finishes without saving: the stored limit is still 30 minutes, 1,800,000 ms, as it
        // was before any pick.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(addLimit.isFinishing());
        assertEquals(TimeUnit.MINUTES.toMillis(30), dao().getTimeLimitsByPackage(GAME));
    }

    /** With usage limits off, or the app's group off, the switch goes back off with its toast and opens nothing. */
    @Test
    public void limitSwitchIsRefusedWhileLimitsOrTheGroupAreOff() {
        // With the global setting off, the switch is refused with the disable message.
        pref().setValue("IS_SCREEN_TIME", false);
        AppDetailActivity detail = openDetail();
        Switch limit = detail.findViewById(R.id.swAddLimit);
        click(limit);
        assertFalse(limit.isChecked());
        assertEquals(app.getString(R.string.disable_message), ShadowToast.getTextOfLatestToast());

        pref().setValue("IS_SCREEN_TIME", true);
        // With the setting back on, turning off the app's group instead refuses the switch with a
        // toast naming the group.
        dao().updateIsEnableTime(0, dao().getCategoryIdByPackageName(GAME));
        click(limit);
        assertFalse(limit.isChecked());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.game)));
        assertEquals(0, dao().getIsScreenTimeEnableByPackageName(GAME));
        // Neither refused tap started anything, since the queue of started activities is still
        // empty.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void reminderSheetAndNotificationSwitchStoreTheChoice() {
        // The limit is switched on in the database before the screen opens, so the reminder row
        // and the notification switch act on taps.
        dao().updateIsScreenTimeEnableByPackageName(1, GAME);
        AppDetailActivity detail = openDetail();
        click(detail.findViewById(R.id.llReminderTime));
        // The sheet is kept so the last assertion here can show that choosing closed it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(inDialog("10 " + app.getString(R.string.min)));
        // 10 minutes is stored as 600,000 ms, and the row shows it with the min_before suffix.
        assertEquals(TimeUnit.MINUTES.toMillis(10), dao().getReminderTimeByPackage(GAME));
        assertEquals("10 " + app.getString(R.string.min_before), text(detail, R.id.tvReminderTime));
        assertFalse(sheet.isShowing());

        // One tap turns the notification flag on as 1.
        click(detail.findViewById(R.id.swNotification));
        assertEquals(1, dao().getIsNotificationEnableByPackageName(GAME));
    }

    /** Reminder choices run from 5 to the limit (15 at most); without the limit on, the options are refused. */
    @Test
    public void reminderChoicesEndAtTheLimitAndNeedTheLimitOn() {
        // With an 8-minute limit the sheet lists 4 choices, so it stops at the limit rather than
        // at 15.
        dao().updateTimeLimitsByPackage(TimeUnit.MINUTES.toMillis(8), GAME);
        dao().updateIsScreenTimeEnableByPackageName(1, GAME);
        AppDetailActivity detail = openDetail();
        click(detail.findViewById(R.id.llReminderTime));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView choices = sheet.findViewById(R.id.rvMoveCategoryList);
        assertEquals(4, choices.getAdapter().getItemCount());
        // Dismissed so the last check can tell whether a later tap opens a new sheet.
        sheet.dismiss();

        // The switch was on, so this tap turns the limit off and stores 0.
        click(detail.findViewById(R.id.swAddLimit));
        assertEquals(0, dao().getIsScreenTimeEnableByPackageName(GAME));
        Switch notification = detail.findViewById(R.id.swNotification);
        // With the limit off, the notification switch springs back, stores nothing and shows
        // msg_enable_add_limit.
        click(notification);
        assertFalse(notification.isChecked());
        assertEquals(0, dao().getIsNotificationEnableByPackageName(GAME));
        assertEquals(app.getString(R.string.msg_enable_add_limit), ShadowToast.getTextOfLatestToast());
        // The reminder row opens no new sheet: the latest dialog is still the dismissed one.
        click(detail.findViewById(R.id.llReminderTime));
        assertSame(sheet, ShadowDialog.getLatestDialog());
    }
}
