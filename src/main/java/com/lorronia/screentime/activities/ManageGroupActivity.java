/*
 * Lets the user sort installed apps into categories. A horizontal strip holds one tile per
 * category, and the selected tile's apps are listed below it. Category and app LiveData from the
 * Room DAO feed renderCategories, which inflates each tile; for the selected tile it also loads
 * the app list through a new ManageGroupAdapter. Add, move, rename and delete write through the
 * DAO, and the observers then rebuild the strip. selectedPosition and selectedCategoryId mark the
 * current tile, apps holds the listed apps, and selectedAppPositions holds multi-selected indices
 * into apps. In app-limit mode, set by an intent extra, empty categories are hidden and tapping an
 * app opens its detail screen instead of the move sheet.
 */
package com.lorronia.screentime.activities;

import app.core.common.listeners.OnAppItemClickListener;
import app.common.core.listeners.OnCompleteListener;
import app.util.AdsHelper;
import app.util.AppConstants;
import app.util.AppDialogs;
import app.util.ScreenTimeUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorronia.screentime.R;
import com.lorronia.screentime.adapter.ManageGroupAdapter;
import com.lorronia.screentime.adapter.MoveCategoryAdapter;
import com.lorronia.screentime.datalayers.room.AppCategoryEntity;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.AppUsageEntity;
import com.lorronia.screentime.utils.view.CustomRecyclerView;
import com.lorronia.screentime.utils.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupActivity extends SmartBaseActivity implements OnAppItemClickListener, OnCompleteListener {

    @BindView(R.id.rvAppList)
    CustomRecyclerView rvAppList;
    @BindView(R.id.llCategory)
    LinearLayout llCategory;
    @BindView(R.id.hzCategory)
    HorizontalScrollView hzCategory;
    @BindView(R.id.llNotSystemView)
    LinearLayout llNotSystemView;
    @BindView(R.id.tvUserCategoeyName)
    TextView tvUserCategoeyName;
    @BindView(R.id.ivEdit)
    ImageView ivEdit;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    @BindView(R.id.flAds)
    FrameLayout flAds;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    /**
     * These three point into the tile currently being built. findCategoryViews overwrites them on
     * each loop pass, so after renderCategories they refer to the last tile.
     */
    private TextView totalAppText;
    private TextView categoryNameText;
    private RoundedImageView categoryImage;
    /**
     * The RoundedImageView of the highlighted tile, kept so its border can be cleared when another
     * tile is tapped.
     */
    private View selectedView = null;
    /**
     * Index into categories, the full list rather than only the tiles added to the strip. Index 0
     * is the first category, which delete and the move sheet treat specially.
     */
    private int selectedPosition = 0;
    private int selectedCategoryId;
    private ArrayList<AppCategoryEntity> categories;
    private ArrayList<AppUsageEntity> apps;
    private AppUsageDao appUsageDao;
    /**
     * Indices into apps. onSelectionChanged replaces this list, and any reload of the app list
     * clears it.
     */
    private ArrayList<Integer> selectedAppPositions = new ArrayList<>();
    /**
     * Both stay null until onCreateOptionsMenu runs.
     */
    private MenuItem addMultipleItem, addGroupItem;
    private boolean isAppLimitMode = false;
    private ManageGroupAdapter groupAdapter;
    /**
     * Kept so the categories observer can call onPrepareOptionsMenu itself.
     */
    private Menu optionsMenu;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_manage_group;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreen();
        // initScreen runs first so the DAO exists and isAppLimitMode is read before any observer
        // fires.
        observeDataDelayed();
    }

    private void observeDataDelayed() {
        // The no-argument Handler posts to this thread's looper, the main one in onCreate, so
        // observation starts 300 ms later on the UI thread while the loading dialog is showing.
        new Handler().postDelayed(() -> observeCategoriesAndApps(), 300L);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage_group_menu, menu);
        optionsMenu = menu;
        addMultipleItem = menu.findItem(R.id.action_addMultiple);
        addGroupItem = menu.findItem(R.id.action_addGroup);
        // Add-group stays hidden in app-limit mode.
        if (isAppLimitMode) {
            addGroupItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_addGroup) {
            addUserCategory();
        } else if (item.getItemId() == R.id.action_addMultiple) {
            // Position 0 only matters when nothing is selected; onSelectionChanged shows this item
            // only while apps are selected, so the sheet then acts on the whole selection.
            showMoveAppsSheet(0);

        }
        return super.onOptionsItemSelected(item);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initScreen() {
        // readScreenMode must run before the observers render, since renderCategories and
        // onPrepareOptionsMenu read isAppLimitMode.
        loadAds();
        readScreenMode();
        appUsageDao = AppUsageDb.getInstance(getApplicationContext()).appUsageDao();
        // Dismissed at the end of renderCategories, which runs whether or not the category list is
        // null.
        ScreenTimeUtils.showLoadingDialog(this);
    }


    private void loadAds() {
        AdsHelper.showBannerAd(flAds, false, this, "Manage Group Screen");
    }

    //Observe categories and apps
    private void observeCategoriesAndApps() {
        appUsageDao.getAllCategory().observe(this, categoryList -> {
            if (categoryList != null) {
                categories = (ArrayList<AppCategoryEntity>) categoryList;
                // Re-runs the menu check so add-group reflects the new category count.
                onPrepareOptionsMenu(optionsMenu);
                renderCategories(categories);
            }
        });

        // Re-renders with the last category list. If this fires before the category observer,
        // categories is still null and only the strip clearing and dialog dismissal happen.
        appUsageDao.getAllApp().observe(this, appList -> {
            renderCategories(categories);

        });
    }

    //Add user category
    private void addUserCategory() {
        // A new category is user-made (isSysCategory 0), so its rename/delete row is shown when
        // selected. Names are compared trimmed and ignoring case.
        AppDialogs.showAddCategoryDialog(this, "", categoryName -> {
            AppCategoryEntity category = new AppCategoryEntity();
            category.setIsSysCategory(0);
            category.setIsTimeEnable(1);
            category.setCategoryName(categoryName.trim());
            boolean alreadyExists = false;
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getCategoryName().equalsIgnoreCase(categoryName.trim())) {
                    alreadyExists = true;
                    break;
                }
            }
            if (alreadyExists) {
                showCenteredToast(getString(R.string.already_exist_in_category), true);
            } else {
                // The new id is read back by name; the duplicate check above keeps the name unique
                // among the loaded categories.
                appUsageDao.insert(category);
                int newID = appUsageDao.getCategoryId(category.getCategoryName());

                // Apps selected in the current list are reassigned to the new category in all
                // three tables.
                for (int i = 0; i < selectedAppPositions.size(); i++) {
                    String packageName = apps.get(selectedAppPositions.get(i)).getPackageName();
                    appUsageDao.updateAppCategory(newID, packageName);
                    appUsageDao.updateNotificationCategory(newID, packageName);
                    appUsageDao.updateScreenTimeCategory(newID, packageName);
                }
                addMultipleItem.setVisible(false);
                selectedAppPositions.clear();
            }
            // Runs after both outcomes, scrolling the strip to its right end once layout has had
            // 100 ms to catch up.
            hzCategory.postDelayed(() -> hzCategory.fullScroll(HorizontalScrollView.FOCUS_RIGHT), 100L);
        });

    }

    //Remove User category
    private void deleteSelectedCategory() {
        addMultipleItem.setVisible(false);
        selectedAppPositions.clear();
        // Runs before the delete, with the first category's id alongside the selected one's, for
        // each of the three tables.
        appUsageDao.updateCategoryId(categories.get(0).getId(), categories.get(selectedPosition).getId());
        appUsageDao.updateNotificationCategoryId(categories.get(0).getId(), categories.get(selectedPosition).getId());
        appUsageDao.updateScreenTimeCategoryId(categories.get(0).getId(), categories.get(selectedPosition).getId());
        // selectedCategoryId matches categories[selectedPosition], since bindCategoryView and the
        // tile click keep the two in step.
        appUsageDao.deleteCategoryById(selectedCategoryId);
        hzCategory.fullScroll(HorizontalScrollView.FOCUS_LEFT);
        // The next render then highlights the first tile and loads its apps.
        selectedPosition = 0;
    }

    //Rename category
    private void renameSelectedCategory() {
        // Unlike adding, this match is case-sensitive; both compare the trimmed name. The current
        // name is in the list too, so re-entering it is reported as existing.
        AppDialogs.showAddCategoryDialog(this, tvUserCategoeyName.getText().toString(), categoryName -> {
            boolean alreadyExists = false;
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getCategoryName().equals(categoryName.trim())) {
                    alreadyExists = true;
                    break;
                }
            }
            if (alreadyExists) {
                showCenteredToast(getString(R.string.already_exist_in_category), true);
            } else {
                // Renames the row with selectedCategoryId, the category highlighted when the edit
                // icon was tapped.
                appUsageDao.updateCategoryName(categoryName.trim(), selectedCategoryId);
                addMultipleItem.setVisible(false);
                selectedAppPositions.clear();
            }
        });
    }

    //Read the screen mode from the intent and set the title
    private void readScreenMode() {
        if (getIntent() != null) {
            // A missing extra means normal manage mode.
            isAppLimitMode = getIntent().getBooleanExtra(AppConstants.isAddTimeLimitKey, false);
            if (isAppLimitMode) {
                setToolbarTitle(getString(R.string.add_app_limit));
            } else {
                setToolbarTitle(getString(R.string.manage_group));
            }

        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle toggle) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs a DAO count query each time the menu is prepared, including from the categories
        // observer.
        int categoryCount = appUsageDao.countCategoryData();
        if (!isAppLimitMode) {
            // Only a count of exactly 8 hides add-group: with 7 categories it shows, and adding
            // the eighth hides it on the next observer pass. The null checks cover calls made
            // before the menu is inflated.
            if (categoryCount == 8) {
                if (addGroupItem != null) {
                    addGroupItem.setVisible(false);
                }
            } else {
                if (addGroupItem != null) {
                    addGroupItem.setVisible(true);
                }
            }
        } else {
            if (addGroupItem != null) {
                addGroupItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @OnClick({R.id.ivEdit, R.id.ivDelete})
    public void onClick(View view) {
        // Only the two bound icons reach here, so the default branch is the edit icon.
        switch (view.getId()) {
            case R.id.ivDelete:
                // The selected category's name becomes the confirm dialog's title; OK runs
                // deleteSelectedCategory.
                String categoryName = categories.get(selectedPosition).getCategoryName();
                String content = getString(R.string.delete_category_message);
                AppDialogs.showConfirmDialog(ManageGroupActivity.this, categoryName,
                        content, getString(R.string.ok), getString(R.string.cancel),false,
                        (dialogInterface, i) -> deleteSelectedCategory(), (dialogInterface, i) -> dialogInterface.dismiss());
                break;
            default:
                renameSelectedCategory();
                break;
        }
    }

    //Create Category default first image
    private Bitmap createColorBitmap(int position) {
        // A 192×192 square in the category's chart colour. position indexes
        // AppConstants.chartColors, so that array needs an entry for every category index.
        Bitmap icon = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
        Canvas drawCanvas = new Canvas(icon);
        Paint rectPaint = new Paint();
        rectPaint.setColor(AppConstants.chartColors[position]);
        drawCanvas.drawRect(0, 0, icon.getWidth(), icon.getHeight(), rectPaint);
        return icon;
    }

    //Get Apps in category
    private List<AppUsageEntity> bindCategoryView(AppCategoryEntity category, int categoryPosition) {
        // At most four apps are expected here, matching the 2×2 grid drawn by
        // createCategoryIconBitmap.
        List<AppUsageEntity> apps = appUsageDao.getFirstFour(category.getId());
        categoryNameText.setText(category.getCategoryName());
        if (apps.size() > 0) {
            // A null composite icon falls back to the plain colour square.
            if (createCategoryIconBitmap(apps, categoryPosition) == null) {
                categoryImage.setImageBitmap(createColorBitmap(categoryPosition));
            } else {
                categoryImage.setImageBitmap(createCategoryIconBitmap(apps, categoryPosition));
            }
        } else {
            categoryImage.setImageBitmap(createColorBitmap(categoryPosition));
        }

        int count = appUsageDao.countAppData(category.getId());
        totalAppText.setText(String.valueOf(count));

        categoryImage.setBorderWidth((int) getResources().getDimension(R.dimen._3sdp));
        // For the selected tile, this also shows or hides the rename/delete row, records the id,
        // and reloads the app list. Every re-render therefore rebuilds the list and drops any
        // multi-selection.
        if (selectedPosition == categoryPosition) {
            updateCategoryNameView(categories.get(selectedPosition));
            selectedCategoryId = category.getId();
            loadAppsForCategory(selectedCategoryId);
            selectedView = categoryImage;
            categoryImage.setBorderColors(ColorStateList.valueOf(getResources().getColor(R.color.tab_background)));
        } else {
            categoryImage.setBorderColors(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));
        }
        // Returned so renderCategories can leave empty categories out in app-limit mode.
        return apps;
    }

    //Show apps in category
    private void loadAppsForCategory(int categoryId) {
        // The new list starts with nothing selected, so the old positions and the move action go.
        selectedAppPositions.clear();
        if (addMultipleItem != null) {
            addMultipleItem.setVisible(false);
        }
        // The empty-list message names the selected category.
        String emptyMessage = String.format(getString(R.string.no_category_found), categories.get(selectedPosition).getCategoryName());
        apps = (ArrayList<AppUsageEntity>) appUsageDao.getAppList(categoryId);
        // A fresh adapter per load; it reports taps and selection changes back through this
        // activity's listener methods.
        groupAdapter = new ManageGroupAdapter(ManageGroupActivity.this, apps);
        groupAdapter.setAppLimitMode(isAppLimitMode);
        groupAdapter.setSelectionListener(ManageGroupActivity.this);
        rvAppList.setEmptyView(llEmptyViewMain);
        // The empty view's button resets the selection to the first category and calls
        // observeCategoriesAndApps to render again.
        rvAppList.setEmptyMessage(emptyMessage, 0, false, getString(R.string.add_app), v1 -> {
            selectedPosition = 0;
            observeCategoriesAndApps();
        });
        rvAppList.setAdapter(groupAdapter);
    }

    //Show category view
    private void renderCategories(List<AppCategoryEntity> categories) {
        // The strip is rebuilt from scratch on every render.
        llCategory.removeAllViews();
        if (categories != null) {
            for (int categoryPosition = 0; categoryPosition < categories.size(); categoryPosition++) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View categoryView = inflater.inflate(R.layout.layout_hz_manage_group, null);
                AppCategoryEntity category = categories.get(categoryPosition);
                // Must run before bindCategoryView and setupCategoryClick, which both use the
                // fields it sets.
                findCategoryViews(categoryView);
                List<AppUsageEntity> apps = bindCategoryView(category, categoryPosition);
                setupCategoryClick(category, categoryView, categoryPosition);
                // In app-limit mode an empty category is still bound but not added, so tile order
                // can differ from indices in categories.
                if (isAppLimitMode) {
                    if (apps.size() > 0)
                        llCategory.addView(categoryView);
                } else {
                    llCategory.addView(categoryView);
                }
            }
        }
        ScreenTimeUtils.dismissLoadingDialog();
    }

    private void setupCategoryClick(AppCategoryEntity category, View categoryView, int categoryPosition) {
        // The listener captures this tile's category, view and index, since the shared view fields
        // move on to the next tile.
        categoryImage.setOnClickListener(v -> {
            addMultipleItem.setVisible(false);
            if (selectedView != null) {
                ((RoundedImageView) selectedView).setBorderColors(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));
            }
            ((RoundedImageView) v).setBorderColors(ColorStateList.valueOf(getResources().getColor(R.color.tab_background)));
            updateCategoryNameView(category);
            selectedPosition = categoryPosition;
            selectedCategoryId = category.getId();
            selectedAppPositions.clear();
            loadAppsForCategory(selectedCategoryId);
            selectedView = v;
            // Centres the tapped tile. With left 600, width 200 and screenWidth 1080, the scroll
            // goes to 600 − 540 + 100 = 160.
            hzCategory.smoothScrollTo((categoryView.getLeft() - (AppConstants.screenWidth / 2)) + (categoryView.getWidth() / 2), 0);
        });
    }

    private void findCategoryViews(View v) {
        totalAppText = v.findViewById(R.id.tvTotalApp);
        categoryNameText = v.findViewById(R.id.tvCategoryName);
        categoryImage = v.findViewById(R.id.ivCategories);
    }

    //Show Category move sheet
    private void showMoveAppsSheet(int appPosition) {
        // Destination list for the sheet: a copy of categories without the selected category and
        // without the first. The selected one is removed first so index 0 is still the first
        // category. With five categories and selectedPosition 2, the result is [c1, c3, c4]. With
        // selectedPosition 0, only c0 goes.
        ArrayList<AppCategoryEntity> destination = new ArrayList<>(categories);
        if (selectedPosition != 0) {
            destination.remove(selectedPosition);
        }
        destination.remove(0);
        MoveCategoryAdapter moveCategoryAdapter = new MoveCategoryAdapter(ManageGroupActivity.this, destination);
        String title = "";
        Drawable icon = null;
        // A single app shows its name and icon; a multi-selection shows a group title and no icon.
        if (selectedAppPositions == null || selectedAppPositions.size() == 0) {
            title = apps.get(appPosition).getAppName();
            try {
                icon = activityContext.getPackageManager().getApplicationIcon(apps.get(appPosition).getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            title = getString(R.string.remove_selected_group);

        }

        // The sheet's separate action moves the app or apps to categories[0], indexing the full
        // list rather than destination.
        BottomSheetDialog dialog = AppDialogs.showMoveCategorySheet(ManageGroupActivity.this, selectedPosition,
                icon, title, moveCategoryAdapter, v -> {
                    if (selectedAppPositions != null && selectedAppPositions.size() > 0) {
                        for (int i = 0; i < selectedAppPositions.size(); i++) {
                            moveAppToCategory(0, selectedAppPositions.get(i), categories);
                        }
                        selectedAppPositions.clear();
                    } else {
                        moveAppToCategory(0, appPosition, categories);
                    }
                });

        // position indexes destination, not categories, hence the different list passed to
        // moveAppToCategory.
        moveCategoryAdapter.setCategoryClickListener(position -> {
            if (selectedAppPositions != null && selectedAppPositions.size() != 0) {
                for (int i = 0; i < selectedAppPositions.size(); i++) {
                    moveAppToCategory(position, selectedAppPositions.get(i), destination);
                }

                selectedAppPositions.clear();
            } else {
                moveAppToCategory(position, appPosition, destination);
            }
            dialog.dismiss();
        });

    }

    //Show user category name if is user added.
    private void updateCategoryNameView(AppCategoryEntity category) {
        // isSysCategory 0 marks a user category, the only kind offered rename and delete.
        if (category.getIsSysCategory() == 0) {
            tvUserCategoeyName.setText(category.getCategoryName());
            llNotSystemView.setVisibility(View.VISIBLE);
        } else {
            llNotSystemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // With a multi-selection active, back first clears it and refreshes the list; only a
        // second press leaves the screen.
        if (selectedAppPositions.size() > 0) {
            selectedAppPositions.clear();
            addMultipleItem.setVisible(false);
            groupAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    private Bitmap createCategoryIconBitmap(List<AppUsageEntity> apps, int categoryPosition) {
        Bitmap categoryIcon;
        List<Bitmap> icons = new ArrayList<>();
        try {
            // If any package is not installed, the whole result becomes the colour square.
            for (int i = 0; i < apps.size(); i++) {
                Drawable icon = getPackageManager().getApplicationIcon(apps.get(i).getPackageName());
                icons.add(drawableToBitmap(icon));
            }
        } catch (PackageManager.NameNotFoundException e) {
            return createColorBitmap(categoryPosition);
        }

        if (icons.size() > 0) {
            try {
                // The canvas is twice the first icon's size, and icon i goes to column i % 2, row
                // i / 2. Four 120-pixel icons give a 240×240 image with icon 3 at (120, 120). A
                // null or odd-sized icon makes the catch fall back to the colour square.
                categoryIcon = Bitmap.createBitmap(icons.get(0).getWidth() * 2, icons.get(0).getHeight() * 2, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(categoryIcon);
                Paint paint = new Paint();
                for (int i = 0; i < icons.size(); i++) {
                    if (i == 0) {
                        canvas.drawBitmap(icons.get(i), icons.get(0).getWidth() * (i % 2), icons.get(0).getHeight() * (i / 2), paint);
                    } else {
                        canvas.drawBitmap(icons.get(i), icons.get(0).getWidth() * (i % 2), icons.get(0).getHeight() * (i / 2), paint);
                    }
                }
            } catch (Exception e) {
                return createColorBitmap(categoryPosition);
            }
        } else {
            // icons is empty only when apps is empty.
            categoryIcon = createColorBitmap(categoryPosition);
        }
        return categoryIcon;
    }

    // Get Icon bitmap
    private Bitmap drawableToBitmap(@NonNull final Drawable drawable) {
        Bitmap bitmap = null;
        // Bitmap icons are scaled to 120×120 without filtering.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (drawable instanceof AdaptiveIconDrawable) {
                AdaptiveIconDrawable icon = ((AdaptiveIconDrawable) drawable);
                Drawable[] layers = {icon.getBackground(), icon.getForeground()};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                // The scaled bitmap becomes the 120×120 canvas, and the background and foreground
                // layers are drawn to fill it.
                bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
            } else if (drawable instanceof VectorDrawable) {
                // Vector icons keep their intrinsic size. Any other drawable type, or any
                // non-bitmap icon before API 26, yields null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }

    @Override
    public void onAppClick(int position) {
        // In app-limit mode a tap opens the app's detail screen with these extras; otherwise it
        // opens the move sheet for that app.
        if (isAppLimitMode) {
            Intent intent = new Intent(ManageGroupActivity.this, AppDetailActivity.class);
            intent.putExtra("packageName", apps.get(position).getPackageName());
            intent.putExtra("drawerClick", "1");
            intent.putExtra("ScreenType", "1");
            startActivity(intent);
        } else {
            showMoveAppsSheet(position);
        }
    }

    /**
     * categoryPosition indexes the given list, which is either categories or the sheet's
     * destination list. Any exception from the lookups or updates is swallowed, leaving that app
     * unmoved.
     */
    private void moveAppToCategory(int categoryPosition, int appPosition,
                                   ArrayList<AppCategoryEntity> categories) {
        try {
            appUsageDao.updateAppCategory(categories.get(categoryPosition).getId(), apps.get(appPosition).getPackageName());
            appUsageDao.updateNotificationCategory(categories.get(categoryPosition).getId(), apps.get(appPosition).getPackageName());
            appUsageDao.updateScreenTimeCategory(categories.get(categoryPosition).getId(), apps.get(appPosition).getPackageName());
            if (addMultipleItem.isVisible()) {
                addMultipleItem.setVisible(false);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<Integer> selectedPositions) {
        // The move-multiple item is shown only while at least one app is selected.
        if (selectedPositions.size() == 0) {
            addMultipleItem.setVisible(false);
        } else {
            if (!addMultipleItem.isVisible()) {
                addMultipleItem.setVisible(true);
            }
        }
        selectedAppPositions = selectedPositions;
    }

    @Override
    protected OnCompleteListener getConsentCallback() {
        // The base class gets this activity as its consent listener, and onComplete reloads the
        // banner.
        return this;
    }

    @Override
    public void onComplete() {
        loadAds();
    }
}
