/*
 * Drives ManageGroupActivity under Robolectric against the seeded game, mail and news apps, and
 * checks through the dao the groups and rows it changes. open waits 300 ms so the screen's
 * observers have loaded. selectGroup finds a group's label in llCategory and taps the ivCategories
 * icon beside it. enterName fills the showing name dialog. Counts start from the five groups
 * present after seeding, so one user group makes six, and two plus Travel make eight. Moving an
 * app must update its group and also its screen-time and notification rows.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.answerDialog;
import static com.lorronia.screentime.Screens.click;
import static com.lorronia.screentime.Screens.drawer;
import static com.lorronia.screentime.Screens.home;
import static com.lorronia.screentime.Screens.inDialog;
import static com.lorronia.screentime.Screens.pass;
import static com.lorronia.screentime.Screens.row;
import static com.lorronia.screentime.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.UsageData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.AppConstants;
import app.util.DateUtils;

/** Jobs 10 and 11: picking an app to limit, and managing groups (add, rename, delete, move apps). */
public class ManageGroupActivityTest extends AppTest {

    private static final String GAME = "com.example.game";
    private static final String MAIL = "com.example.mail";
    private static final String NEWS = "com.example.news";

    @Rule
    public final TestRule room = UsageData.roomOnMainThread();

    @Before
    public void seed() {
        UsageData.seedApps(GAME, MAIL, NEWS);
    }

    /** The screen observes its data 300 ms after it is created. */
    private static ManageGroupActivity open(Intent intent) {
        ManageGroupActivity screen = Robolectric.buildActivity(ManageGroupActivity.class, intent).setup().get();
        pass(300);
        return screen;
    }

    private static void selectGroup(ManageGroupActivity screen, String name) {
        View label = showing(screen.findViewById(R.id.llCategory), name);
        // The label and the icon share a parent, so the icon is looked up from the label's parent.
        click(((View) label.getParent()).findViewById(R.id.ivCategories));
    }

    /** Types a name in the showing group-name dialog and presses its Yes. */
    private static EditText enterName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etCategoryName);
        field.setText(name);
        // Yes is pressed whatever the name is; with a blank name the dialog stays showing, which
        // the caller checks.
        click(dialog.findViewById(R.id.tvYes));
        return field;
    }

    private static MenuItem addGroupItem(ManageGroupActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.tbMain)).getMenu().findItem(R.id.action_addGroup);
    }

    /** Opens the group screen from a drawer entry of the home screen, as a user does. */
    private ManageGroupActivity fromDrawer(int entry, boolean limitMode) {
        HomeActivity home = home();
        drawer(home, entry);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The default is the opposite of the expected value, so an intent without the extra fails
        // this check.
        assertEquals(limitMode, next.getBooleanExtra(AppConstants.isAddTimeLimitKey, !limitMode));
        return open(next);
    }

    @Test
    public void addTimeLimitEntryListsGroupsWithAppsAndOpensTheTappedApp() {
        dao().updateIsScreenTimeEnableByPackageName(1, GAME);
        ManageGroupActivity screen = fromDrawer(R.id.tvAddTimeLimit, true);
        // With the game limited, two groups are listed.
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.llCategory)).getChildCount());
        selectGroup(screen, app.getString(R.string.game));
        View row = row(screen.findViewById(R.id.rvAppList), 0);
        // The limited app's row shows its indicator, and tapping it opens the detail page for that
        // package.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivIndicator).getVisibility());
        click(row);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(GAME, detail.getStringExtra("packageName"));
    }

    @Test
    public void newGroupTakesSelectedAppsInThreeTablesAndDeletingItGivesThemBack() {
        int others = dao().getCategoryId(app.getString(R.string.others));
        UsageData d = new UsageData(dao());
        d.session(MAIL, 0, 0);
        d.notification(MAIL, 0);

        ManageGroupActivity screen = fromDrawer(R.id.tvManageGroup, false);
        shadowOf(screen).clickMenuItem(R.id.action_addGroup);
        enterName("Work");
        int work = dao().getCategoryId("Work");
        RecyclerView apps = screen.findViewById(R.id.rvAppList);
        // A long press on the first row starts multiple selection, and the second row's ivMultiple
        // adds that app.
        row(apps, 0).performLongClick();
        click(row(apps, 1).findViewById(R.id.ivMultiple));
        shadowOf(screen).clickMenuItem(R.id.action_addMultiple);
        click(inDialog("Work"));
        assertEquals(work, dao().getCategoryIdByPackageName(MAIL));
        assertEquals(work, dao().getCategoryIdByPackageName(NEWS));
        // Mail's session and notification rows for today move to Work along with the app.
        assertEquals(1, dao().getScreenTimeByCategory(DateUtils.getToday(), work).size());
        assertEquals(1, dao().getNotificationByCategory(DateUtils.getToday(), work).size());

        selectGroup(screen, "Work");
        click(screen.findViewById(R.id.ivDelete));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Deleting Work leaves the five groups and returns news, along with mail's rows, to
        // Others.
        assertEquals(5, dao().countCategoryData());
        assertEquals(others, dao().getCategoryIdByPackageName(NEWS));
        assertEquals(1, dao().getScreenTimeByCategory(DateUtils.getToday(), others).size());
        assertEquals(1, dao().getNotificationByCategory(DateUtils.getToday(), others).size());
    }

    /** A selection made before the app list changes is dropped, so a later move takes the tapped app. */
    @Test
    public void appListChangeDropsTheSelection() {
        new UsageData(dao()).userGroup("Work");
        int others = dao().getCategoryIdByPackageName(MAIL);
        ManageGroupActivity screen = open(new Intent(app, ManageGroupActivity.class));
        RecyclerView apps = screen.findViewById(R.id.rvAppList);
        row(apps, 0).performLongClick();
        // Limiting the game changes the app list, and the pass lets the screen see that change and
        // drop the long-press selection.
        dao().updateIsScreenTimeEnableByPackageName(1, GAME);
        pass(50);
        // A plain tap on the second row now moves only news, while mail, selected before the
        // change, stays in its group.
        click(row(apps, 1));
        click(inDialog("Work"));
        assertEquals(dao().getCategoryId("Work"), dao().getCategoryIdByPackageName(NEWS));
        assertEquals(others, dao().getCategoryIdByPackageName(MAIL));
    }

    /** A blank name keeps the dialog with its error; a name in use (any case when adding) is refused. */
    @Test
    public void groupNamesMustBeFilledAndNotInUse() {
        new UsageData(dao()).userGroup("Work");
        ManageGroupActivity screen = open(new Intent(app, ManageGroupActivity.class));
        shadowOf(screen).clickMenuItem(R.id.action_addGroup);
        EditText field = enterName("   ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A blank name is refused with an error on the field rather than a toast.
        assertEquals(app.getString(R.string.please_enter_category_name), String.valueOf(field.getError()));
        // The game group's name in capitals still counts as in use, so only Work was added to the
        // five groups.
        enterName(app.getString(R.string.game).toUpperCase());
        assertEquals(app.getString(R.string.already_exist_in_category), ShadowToast.getTextOfLatestToast());
        assertEquals(6, dao().countCategoryData());

        selectGroup(screen, "Work");
        int work = dao().getCategoryId("Work");
        click(screen.findViewById(R.id.ivEdit));
        // Renaming Work to an existing group's name leaves it unchanged; a free name is saved.
        enterName(app.getString(R.string.game));
        assertEquals("Work", dao().getCategoryName(work));
        click(screen.findViewById(R.id.ivEdit));
        enterName("Study");
        assertEquals("Study", dao().getCategoryName(work));
    }

    /** Adding is offered below eight groups and hidden once the eighth exists. */
    @Test
    public void addGroupIsHiddenAtEightGroups() {
        UsageData d = new UsageData(dao());
        d.userGroup("Work");
        d.userGroup("Study");
        ManageGroupActivity screen = open(new Intent(app, ManageGroupActivity.class));
        // Seven groups leave the add item visible; Travel makes the eighth and hides it.
        assertTrue(addGroupItem(screen).isVisible());
        shadowOf(screen).clickMenuItem(R.id.action_addGroup);
        enterName("Travel");
        assertEquals(8, dao().countCategoryData());
        assertFalse(addGroupItem(screen).isVisible());
    }
}
