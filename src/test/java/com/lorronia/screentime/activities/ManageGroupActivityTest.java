package com.lorronia.screentime.activities;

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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.room.AppCategoryEntity;
import com.lorronia.screentime.datalayers.room.NotificationEntity;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;
import com.lorronia.screentime.services.SeedApps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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

    @Before
    public void seed() throws Exception {
        Ui.roomOnMainThread();
        SeedApps.run(app, GAME, MAIL, NEWS);
    }

    @After
    public void restoreRoom() {
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** The screen observes its data 300 ms after it is created. */
    private static ManageGroupActivity open(Intent intent) {
        ManageGroupActivity screen = Robolectric.buildActivity(ManageGroupActivity.class, intent).setup().get();
        Ui.pass(300);
        return screen;
    }

    private static void selectGroup(ManageGroupActivity screen, String name) {
        View label = Ui.text(screen.findViewById(R.id.llCategory), name);
        Ui.click(((View) label.getParent()).findViewById(R.id.ivCategories));
    }

    /** Types a name in the showing group-name dialog and presses its Yes. */
    private static EditText enterName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etCategoryName);
        field.setText(name);
        Ui.click(dialog.findViewById(R.id.tvYes));
        return field;
    }

    private static MenuItem addGroupItem(ManageGroupActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.tbMain)).getMenu().findItem(R.id.action_addGroup);
    }

    private void addGroup(String name) {
        AppCategoryEntity group = new AppCategoryEntity();
        group.setCategoryName(name);
        group.setIsTimeEnable(1);
        dao().insert(group);
    }

    /** Opens the group screen from a drawer entry of the home screen, as a user does. */
    private ManageGroupActivity fromDrawer(int entry, boolean limitMode) {
        pref().setValue("IS_APP_INSTALL", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Ui.click(home.findViewById(entry));
        Ui.pass(600);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(limitMode, next.getBooleanExtra(AppConstants.isAddTimeLimitKey, !limitMode));
        return open(next);
    }

    @Test
    public void addTimeLimitEntryListsGroupsWithAppsAndOpensTheTappedApp() {
        dao().updateIsScreenTimeEnableByPackageName(1, GAME);
        ManageGroupActivity screen = fromDrawer(R.id.tvAddTimeLimit, true);
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.llCategory)).getChildCount());
        selectGroup(screen, app.getString(R.string.game));
        View row = Ui.row(screen.findViewById(R.id.rvAppList), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivIndicator).getVisibility());
        Ui.click(row);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(GAME, detail.getStringExtra("packageName"));
    }

    @Test
    public void newGroupTakesSelectedAppsInThreeTablesAndDeletingItGivesThemBack() {
        int others = dao().getCategoryId(app.getString(R.string.others));
        ScreenTimeEntity session = new ScreenTimeEntity();
        session.setPackageName(MAIL);
        session.setCategoryId(others);
        session.setDateCreated(DateUtils.getToday());
        dao().insert(session);
        NotificationEntity notification = new NotificationEntity();
        notification.setPackageName(MAIL);
        notification.setCategoryId(others);
        notification.setDate(DateUtils.getToday());
        dao().insert(notification);

        ManageGroupActivity screen = fromDrawer(R.id.tvManageGroup, false);
        shadowOf(screen).clickMenuItem(R.id.action_addGroup);
        enterName("Work");
        int work = dao().getCategoryId("Work");
        RecyclerView apps = screen.findViewById(R.id.rvAppList);
        Ui.row(apps, 0).performLongClick();
        Ui.click(Ui.row(apps, 1).findViewById(R.id.ivMultiple));
        shadowOf(screen).clickMenuItem(R.id.action_addMultiple);
        Ui.click(Ui.inDialog("Work"));
        assertEquals(work, dao().getCategoryIdByPackageName(MAIL));
        assertEquals(work, dao().getCategoryIdByPackageName(NEWS));
        assertEquals(1, dao().getScreenTimeByCategory(DateUtils.getToday(), work).size());
        assertEquals(1, dao().getNotificationByCategory(DateUtils.getToday(), work).size());

        selectGroup(screen, "Work");
        Ui.click(screen.findViewById(R.id.ivDelete));
        Ui.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(5, dao().countCategoryData());
        assertEquals(others, dao().getCategoryIdByPackageName(NEWS));
        assertEquals(1, dao().getScreenTimeByCategory(DateUtils.getToday(), others).size());
        assertEquals(1, dao().getNotificationByCategory(DateUtils.getToday(), others).size());
    }

    /** A blank name keeps the dialog with its error; a name in use (any case when adding) is refused. */
    @Test
    public void groupNamesMustBeFilledAndNotInUse() {
        addGroup("Work");
        ManageGroupActivity screen = open(new Intent(app, ManageGroupActivity.class));
        shadowOf(screen).clickMenuItem(R.id.action_addGroup);
        EditText field = enterName("   ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.please_enter_category_name), String.valueOf(field.getError()));
        enterName(app.getString(R.string.game).toUpperCase());
        assertEquals(app.getString(R.string.already_exist_in_category), ShadowToast.getTextOfLatestToast());
        assertEquals(6, dao().countCategoryData());

        selectGroup(screen, "Work");
        int work = dao().getCategoryId("Work");
        Ui.click(screen.findViewById(R.id.ivEdit));
        enterName(app.getString(R.string.game));
        assertEquals("Work", dao().getCategoryName(work));
        Ui.click(screen.findViewById(R.id.ivEdit));
        enterName("Study");
        assertEquals("Study", dao().getCategoryName(work));
    }

    /** Adding is offered below eight groups and hidden once the eighth exists. */
    @Test
    public void addGroupIsHiddenAtEightGroups() {
        addGroup("Work");
        addGroup("Study");
        ManageGroupActivity screen = open(new Intent(app, ManageGroupActivity.class));
        assertTrue(addGroupItem(screen).isVisible());
        shadowOf(screen).clickMenuItem(R.id.action_addGroup);
        enterName("Travel");
        assertEquals(8, dao().countCategoryData());
        assertFalse(addGroupItem(screen).isVisible());
    }
}
