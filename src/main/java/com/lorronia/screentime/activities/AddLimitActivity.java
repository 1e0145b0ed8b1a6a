/*
 * Lets the user pick a daily usage limit in hours and minutes, and the weekdays it applies to, for
 * the app whose package name comes in the launching intent, then writes both through AppUsageDao.
 * On creation, initViews sets up the DAO, the package name and the picker adapter. refreshViews
 * then loads the stored limit into the hour and minute labels and the DayEntity row into the seven
 * day labels. Day taps flip flags on the in-memory dayEntity, and picks in the shared rvSelectTime
 * list update the labels and selectedLimitMillis. Nothing reaches the database until the save menu
 * item runs saveChanges, which also returns a formatted summary to the caller, and hasChanges
 * makes back navigation ask for confirmation once anything was touched.
 */
package com.lorronia.screentime.activities;

import app.util.AppDialogs;
import app.common.core.listener.OnClearDataConfirmListener;
import app.common.core.listeners.OnCompleteListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.lorronia.screentime.R;
import com.lorronia.screentime.adapter.SelectTimeAdapter;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.DayEntity;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnClearDataConfirmListener so it can be handed to SelectTimeAdapter as its item click
 * listener, receiving picks through onItemClick.
 */
public class AddLimitActivity extends SmartBaseActivity implements OnClearDataConfirmListener {

    /**
     * Stored by onCreateOptionsMenu; the day, picker and item click handlers reveal the save item
     * through it, so they depend on the menu having been created.
     */
    private Menu menu;
    @BindView(R.id.llSetHours)
    LinearLayout llSetHours;
    @BindView(R.id.rvSelectTime)
    CustomRecyclerView rvSelectTime;
    @BindView(R.id.llSetMinutes)
    LinearLayout llSetMinutes;

    @BindView(R.id.tvSun)
    TextView tvSun;
    @BindView(R.id.tvMon)
    TextView tvMon;
    @BindView(R.id.tvTues)
    TextView tvTues;
    @BindView(R.id.tvWed)
    TextView tvWed;
    @BindView(R.id.tvThur)
    TextView tvThur;
    @BindView(R.id.tvFri)
    TextView tvFri;
    @BindView(R.id.tvSat)
    TextView tvSat;
    @BindView(R.id.tvHours)
    TextView tvHours;
    @BindView(R.id.tvMinutes)
    TextView tvMinutes;

    /**
     * Sum of the chosen hours and minutes in milliseconds; it stays 0 until onItemClick accepts a
     * pick, and 0 tells saveChanges to leave the stored limit as it is.
     */
    private long selectedLimitMillis;
    private AppUsageDao appUsageDao;
    /**
     * Day flags for packageName, loaded in refreshViews and edited in place until saveDays writes
     * them; a weekday getter returning 1 means selected, and any other value counts as unselected.
     */
    private DayEntity dayEntity;
    private String packageName;
    /**
     * Tells onItemClick whether the shared picker currently lists minutes (true, set by setMins)
     * or hours (false, set by setHours).
     */
    private boolean minutesSelected = false;
    private SelectTimeAdapter adapter;
    /**
     * The single list both pickers refill; the adapter receives this same instance, and
     * onItemClick reads the picked label from the list it is given by position.
     */
    private ArrayList<String> timeOptions;
    /**
     * Set by any day toggle or picker selection, including a rejected one; onBackPressed uses it
     * to decide whether to confirm before leaving.
     */
    private boolean hasChanges = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because refreshViews reads through the appUsageDao and
        // packageName it sets.
        initViews();
        refreshViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_limit_menu, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveChanges();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the picker when a touch starts outside it; returning true consumes every event
     * reaching the detector view, not only ACTION_DOWN.
     */
    @OnTouch(R.id.outside_detector)
    public boolean onTouchOutsideRecyclerView(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (rvSelectTime.getVisibility() == View.VISIBLE) {
                rvSelectTime.setVisibility(View.GONE);
            }
        }
        return true;
    }

    @Override
    protected OnCompleteListener getConsentCallback() {
        return null;
    }

    /**
     * Paints the Tuesday label from its flag: filled background with white text when the flag is
     * 1, empty background with gray text for any other value; the other six update*View methods
     * follow the same rule for their day.
     */
    private void updateTueView() {
        if (dayEntity.getTue() == 1) {
            tvTues.setBackgroundResource(R.drawable.drawable_day_fill);
            tvTues.setTextColor(getResources().getColor(R.color.white));

        } else {
            tvTues.setBackgroundResource(R.drawable.drawable_day_empty);
            tvTues.setTextColor(getResources().getColor(R.color.gray_lock));
        }
    }

    private void updateMonView() {
        if (dayEntity.getMon() == 1) {
            tvMon.setBackgroundResource(R.drawable.drawable_day_fill);
            tvMon.setTextColor(getResources().getColor(R.color.white));

        } else {
            tvMon.setBackgroundResource(R.drawable.drawable_day_empty);
            tvMon.setTextColor(getResources().getColor(R.color.gray_lock));
        }
    }

    @Override
    protected void setupActionBar(@Nullable ActionBar actionBar, @NonNull Toolbar toolbar, @NonNull ActionBarDrawerToggle toggle) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Routes the toolbar back arrow through onBackPressed so unsaved changes get the same
        // confirmation as the system back action.
        toolbar.setNavigationOnClickListener(e -> onBackPressed());
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_add_limit;
    }

    private void updateFriView() {

        if (dayEntity.getFri() == 1) {
            tvFri.setBackgroundResource(R.drawable.drawable_day_fill);
            tvFri.setTextColor(getResources().getColor(R.color.white));

        } else {
            tvFri.setBackgroundResource(R.drawable.drawable_day_empty);
            tvFri.setTextColor(getResources().getColor(R.color.gray_lock));

        }
    }

    private void updateThurView() {

        if (dayEntity.getThurs() == 1) {
            tvThur.setBackgroundResource(R.drawable.drawable_day_fill);
            tvThur.setTextColor(getResources().getColor(R.color.white));

        } else {
            tvThur.setBackgroundResource(R.drawable.drawable_day_empty);
            tvThur.setTextColor(getResources().getColor(R.color.gray_lock));

        }
    }

    private void updateSatView() {
        if (dayEntity.getSat() == 1) {
            tvSat.setBackgroundResource(R.drawable.drawable_day_fill);
            tvSat.setTextColor(getResources().getColor(R.color.white));

        } else {
            tvSat.setBackgroundResource(R.drawable.drawable_day_empty);
            tvSat.setTextColor(getResources().getColor(R.color.gray_lock));

        }
    }

    private void updateWedView() {
        if (dayEntity.getWed() == 1) {
            tvWed.setBackgroundResource(R.drawable.drawable_day_fill);
            tvWed.setTextColor(getResources().getColor(R.color.white));

        } else {
            tvWed.setBackgroundResource(R.drawable.drawable_day_empty);
            tvWed.setTextColor(getResources().getColor(R.color.gray_lock));

        }
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.add_limit));
        appUsageDao = AppUsageDb.getInstance(getApplicationContext()).appUsageDao();
        // Every DAO read and write in this class is keyed by this value.
        packageName = getIntent().getStringExtra("packageName");

        timeOptions = new ArrayList<>();

        // The adapter holds timeOptions itself, so the later clear and add calls in setHours and
        // setMins change what it shows; clicks come back to onItemClick.
        adapter = new SelectTimeAdapter(this, timeOptions);
        adapter.setItemClickListener(this);
        rvSelectTime.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Answering yes finishes without saving or setting a result; answering no only closes the
        // dialog and stays on screen.
        if (hasChanges) {
            AppDialogs.showConfirmDialog(
                    this,
                    getString(R.string.app_limit),
                    getString(R.string.are_you_sure_you_want_to_go_back_without_save_changes),
                    getString(R.string.yes), getString(R.string.no), false,
                    (dialogInterface, i) -> finish(), (dialogInterface, i) -> dialogInterface.dismiss());
        } else {
            finish();
        }
    }

    private void refreshViews() {
        // dayEntity must be assigned before the update*View calls, since all of them dereference
        // it.
        showStoredLimit();
        dayEntity = appUsageDao.getDataByPackageName(packageName);
        updateSunView();
        updateMonView();
        updateTueView();
        updateWedView();
        updateThurView();
        updateFriView();
        updateSatView();
    }

    private void updateSunView() {
        if (dayEntity.getSun() == 1) {
            tvSun.setBackgroundResource(R.drawable.drawable_day_fill);
            tvSun.setTextColor(getResources().getColor(R.color.white));

        } else {
            tvSun.setBackgroundResource(R.drawable.drawable_day_empty);
            tvSun.setTextColor(getResources().getColor(R.color.gray_lock));

        }
    }

    private void saveChanges() {
        saveDays();
        // Only a limit picked in this session is written; otherwise the stored limit stays as it
        // was. The day flags are always written, even when untouched.
        if (selectedLimitMillis != 0) {
            appUsageDao.updateTimeLimitsByPackage(selectedLimitMillis, packageName);
        }
        returnResult();
    }

    private void showStoredLimit() {
        // Splits the millisecond total into whole hours and leftover minutes, deriving the minutes
        // by reparsing the hour label; for example, 5,400,000 ms is 90 minutes, so hours shows 1
        // and minutes 90 - 60 = 30. Leftover seconds are dropped.
        long limitMillis = appUsageDao.getTimeLimitsByPackage(packageName);
        tvHours.setText(String.valueOf(TimeUnit.MILLISECONDS.toHours(limitMillis)));
        tvMinutes.setText(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(limitMillis) - TimeUnit.HOURS.toMinutes(Long.parseLong(tvHours.getText().toString()))));
    }

    @OnClick({R.id.tvSun, R.id.tvMon, R.id.tvTues, R.id.tvWed, R.id.tvThur, R.id.tvFri, R.id.tvSat})
    public void onClickOfDay(View view) {
        hasChanges = true;
        // Each tap flips the tapped day: 1 becomes 0, anything else becomes 1, and then only that
        // label is repainted.
        menu.findItem(R.id.action_save).setVisible(true);
        switch (view.getId()) {
            case R.id.tvFri:
                if (dayEntity.getFri() == 1) {
                    dayEntity.setFri(0);
                } else {
                    dayEntity.setFri(1);
                }
                updateFriView();
                break;
            case R.id.tvMon:
                if (dayEntity.getMon() == 1) {
                    dayEntity.setMon(0);
                } else {
                    dayEntity.setMon(1);
                }
                updateMonView();
                break;
            case R.id.tvSat:
                if (dayEntity.getSat() == 1) {
                    dayEntity.setSat(0);
                } else {
                    dayEntity.setSat(1);
                }
                updateSatView();
                break;
            case R.id.tvSun:
                if (dayEntity.getSun() == 1) {
                    dayEntity.setSun(0);
                } else {
                    dayEntity.setSun(1);
                }
                updateSunView();
                break;
            case R.id.tvThur:
                if (dayEntity.getThurs() == 1) {
                    dayEntity.setThurs(0);
                } else {
                    dayEntity.setThurs(1);
                }
                updateThurView();
                break;
            case R.id.tvTues:
                if (dayEntity.getTue() == 1) {
                    dayEntity.setTue(0);
                } else {
                    dayEntity.setTue(1);
                }
                updateTueView();
                break;
            case R.id.tvWed:
                if (dayEntity.getWed() == 1) {
                    dayEntity.setWed(0);
                } else {
                    dayEntity.setWed(1);
                }
                updateWedView();
                break;
        }
    }

    private void saveDays() {
        // Writes each weekday flag with its own update call, keyed by packageName.
        appUsageDao.updateSunByPackageName(dayEntity.getSun(), packageName);
        appUsageDao.updateMonByPackageName(dayEntity.getMon(), packageName);
        appUsageDao.updateTuesByPackageName(dayEntity.getTue(), packageName);
        appUsageDao.updateWedByPackageName(dayEntity.getWed(), packageName);
        appUsageDao.updateThursByPackageName(dayEntity.getThurs(), packageName);
        appUsageDao.updateFriByPackageName(dayEntity.getFri(), packageName);
        appUsageDao.updateSatByPackageName(dayEntity.getSat(), packageName);
    }

    private void returnResult() {
        Intent intent = new Intent();
        // With zero hours the summary shows minutes only, so minutes 5 gives ScreenTime "05m" and
        // ReminderTime "5"; otherwise hours 1 and minutes 30 give "01h 30m" with ReminderTime
        // "Hour".
        if (tvHours.getText().toString().equalsIgnoreCase("0")) {
            intent.putExtra("ScreenTime", String.format("%02dm", Long.parseLong(tvMinutes.getText().toString())));
            intent.putExtra("ReminderTime", tvMinutes.getText().toString());
        } else {
            intent.putExtra("ScreenTime", String.format("%02dh %02dm",
                    Long.parseLong(tvHours.getText().toString()),
                    Long.parseLong(tvMinutes.getText().toString())));
            intent.putExtra("ReminderTime", "Hour");
        }

        // The caller receives RESULT_OK with these extras; finishing here bypasses the
        // unsaved-changes prompt in onBackPressed.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @OnClick(R.id.llSetHours)
    public void setHours() {
        menu.findItem(R.id.action_save).setVisible(true);
        minutesSelected = false;
        timeOptions.clear();

        // Hour options are "0" to "23" in order, so each value's position equals the value itself,
        // which is why the label's number is used directly as the selected and scrolled position.
        for (int i = 0; i < 24; i++) {
            timeOptions.add(String.valueOf(i));
        }

        if (!tvHours.getText().toString().equalsIgnoreCase("0")) {
            adapter.setSelectedPosition(Integer.parseInt(tvHours.getText().toString()));
            rvSelectTime.scrollToPosition(Integer.parseInt(tvHours.getText().toString()));
        } else {
            adapter.setSelectedPosition(0);
            rvSelectTime.scrollToPosition(0);
        }

        adapter.setItems(timeOptions);
        rvSelectTime.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.llSetMinutes)
    public void setMins() {
        menu.findItem(R.id.action_save).setVisible(true);
        minutesSelected = true;
        timeOptions.clear();

        // Minute options are "0" to "59", again with each position equal to its value.
        for (int i = 0; i < 60; i++) {
            timeOptions.add(String.valueOf(i));
        }
        if (!tvMinutes.getText().toString().equalsIgnoreCase("0")) {
            adapter.setSelectedPosition(Integer.parseInt(tvMinutes.getText().toString()));
            rvSelectTime.scrollToPosition(Integer.parseInt(tvMinutes.getText().toString()));
        } else {
            adapter.setSelectedPosition(0);
            rvSelectTime.scrollToPosition(0);
        }

        adapter.setItems(timeOptions);
        rvSelectTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(int position, @NonNull ArrayList<String> timeOptions) {
        hasChanges = true;
        menu.findItem(R.id.action_save).setVisible(true);
        // Rejects a pick that would make the limit 0h 0m, either minute 0 while hours is 0 or hour
        // 0 while minutes is 0. It shows a toast and puts the selection back to the current
        // label's value, which is also its position.
        if (minutesSelected && tvHours.getText().toString().equalsIgnoreCase("0") && timeOptions.get(position).equalsIgnoreCase("0")) {
            showCenteredToast(getString(R.string.please_select_more_then_0_mins), true);
            adapter.setSelectedPosition(Integer.parseInt(tvMinutes.getText().toString()));
            adapter.notifyDataSetChanged();
        } else if (!minutesSelected && tvMinutes.getText().toString().equalsIgnoreCase("0") && timeOptions.get(position).equalsIgnoreCase("0")) {
            showCenteredToast(getString(R.string.please_select_more_then_0_hour), true);
            adapter.setSelectedPosition(Integer.parseInt(tvHours.getText().toString()));
            adapter.notifyDataSetChanged();
        } else {
            // An accepted pick goes into the matching label, and the total is recomputed from both
            // labels; for example, 2 hours and 15 minutes give 7,200,000 + 900,000 = 8,100,000 ms.
            rvSelectTime.scrollToPosition(position);
            if (minutesSelected) {
                tvMinutes.setText(timeOptions.get(position));
            } else {
                tvHours.setText(timeOptions.get(position));
            }

            selectedLimitMillis = TimeUnit.HOURS.toMillis(Integer.parseInt(tvHours.getText().toString()))
                    + TimeUnit.MINUTES.toMillis(Integer.parseInt(tvMinutes.getText().toString()));
        }
    }
}
