/*
 * Walks the user through three special-access grants in a fixed order (drawing over other apps,
 * usage-stats access, then notification-listener access) and opens HomeActivity once they are done
 * or skipped. Each tap on Allow runs requestNextPermission, which finds the first missing grant
 * and shows its explanation dialog. That dialog opens a system settings screen with a request
 * code, and onActivityResult sends the code back to the same request method, which asks again if
 * the grant is still missing or marks its row done. The stored IS_NOTIFICATION_DENY flag is shared
 * state: once set, later launches go straight to HomeActivity and Allow stops asking for
 * notification access.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;
import app.util.AppDialogs;
import app.util.ScreenTimeUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.storage.AppPref;
import com.lorronia.screentime.services.FloatingViewService;

public class AddPermissionActivity extends SmartBaseActivity {

    @BindView(R.id.tvLockScreen)
    TextView tvLockScreen;
    @BindView(R.id.ivDetectorUsageState)
    ImageView ivDetectorUsageState;
    @BindView(R.id.ivDetectorLockScreen)
    ImageView ivDetectorLockScreen;
    @BindView(R.id.tvUsageState)
    TextView tvUsageState;
    @BindView(R.id.ivDetectorNotification)
    ImageView ivDetectorNotification;
    @BindView(R.id.tvNotification)
    TextView tvNotification;
    @BindView(R.id.btnAllow)
    Button btnAllow;
    @BindView(R.id.tvSkip)
    TextView tvSkip;
    @BindView(R.id.llLockScreen)
    LinearLayout llLockScreen;
    @BindView(R.id.llUsageState)
    LinearLayout llUsageState;
    @BindView(R.id.llNotification)
    LinearLayout llNotification;

    /**
     * Found with findViewById in initViews rather than bound; each one replaces its row's static
     * detector icon once that grant is confirmed.
     */
    private LottieAnimationView lottieLockScreen, lottieUsageState, lottieNotification;

    @Override
    protected void setupActionBar(ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle drawerToggle) {

    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_add_permission;
    }

    @Override
    protected OnCompleteListener getConsentCallback() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 101, 103 and 104 link a returning settings screen to notification, usage and
        // overlay access. The matching method re-checks the grant, so a user who came back without
        // granting sees the dialog again. Only a granted notification listener moves on to
        // HomeActivity; overlay and usage just update their rows and wait for the next Allow tap.
        if (requestCode == 101) {
            requestNotificationAccess();
        } else if (requestCode == 103) {
            requestUsageAccess();
        } else if (requestCode == 104) {
            requestOverlayPermission();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        // requestUsageAccess starts FloatingViewService just before opening usage settings, under
        // this same condition, so stopping it here on return keeps it running only while the user
        // is away.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            stopService(new Intent(this, FloatingViewService.class));
        }
        super.onResume();
    }

    private void initViews() {
        lottieLockScreen = findViewById(R.id.lottieDetectorLockScreen);
        lottieUsageState = findViewById(R.id.lottieDetectorUsageState);
        lottieNotification = findViewById(R.id.lottieDetectorNotification);
        // Defaults to false when never stored, so a first launch goes on to the permission rows.
        boolean isDeny = AppPref.getInstance(this).getValue("IS_NOTIFICATION_DENY", false);
        // A recorded denial or an already enabled listener leaves nothing to ask, so control
        // passes to HomeActivity and finish() drops this screen from the back stack.
        if (isDeny || ScreenTimeUtils.isNotificationListenerEnabled(this)) {
            startActivityDefault(new Intent(this, HomeActivity.class));
            finish();
        } else {

            // Uses the bound views, so they must already be set when onCreate reaches initViews.
            showGrantedPermissions();
        }
    }

    // Asks for the next missing permission: overlay, then usage access, then notification access.
    private void requestNextPermission() {
        boolean overlayGranted = true;
        // Below M overlay needs no runtime grant, so overlayGranted stays true and the flow moves
        // on to usage access.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                overlayGranted = false;
                requestOverlayPermission();
            }
        }
        // Example: on M or later with overlay granted and usage access missing, one tap opens only
        // the usage dialog; notification access is asked on a later tap, once usage is granted,
        // and never if a denial was stored.
        if (overlayGranted) {
            if (!ScreenTimeUtils.hasUsageStatsPermission(this)) {
                requestUsageAccess();
            } else {
                if (!AppPref.getInstance(this).getValue("IS_NOTIFICATION_DENY", false) ) {
                    requestNotificationAccess();
                }
            }
        }
    }

    // Shows the permissions that are already granted.
    private void showGrantedPermissions() {

        // Rows are revealed as a chain: the usage row shows only after overlay is confirmed and
        // the notification row only after usage is confirmed, so the first missing grant stops the
        // chain.
        boolean overlayGranted = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                ivDetectorLockScreen.setVisibility(View.GONE);
                lottieLockScreen.setVisibility(View.VISIBLE);
                llUsageState.setVisibility(View.VISIBLE);
                llLockScreen.setVisibility(View.VISIBLE);
                tvLockScreen.setVisibility(View.GONE);
            } else {
                overlayGranted = false;
            }
        } else {
            // Below M overlay needs no grant, so the row is always marked done.
            ivDetectorLockScreen.setVisibility(View.GONE);
            lottieLockScreen.setVisibility(View.VISIBLE);
            llUsageState.setVisibility(View.VISIBLE);
            llLockScreen.setVisibility(View.VISIBLE);
            tvLockScreen.setVisibility(View.GONE);
        }
        if (overlayGranted) {

            if (ScreenTimeUtils.hasUsageStatsPermission(this)) {
                ivDetectorUsageState.setVisibility(View.GONE);
                lottieUsageState.setVisibility(View.VISIBLE);
                llNotification.setVisibility(View.VISIBLE);
                llUsageState.setVisibility(View.VISIBLE);
                tvUsageState.setVisibility(View.GONE);

            } else {
                if (ScreenTimeUtils.isNotificationListenerEnabled(this)) {
                    ivDetectorNotification.setVisibility(View.GONE);
                    lottieNotification.setVisibility(View.VISIBLE);
                    llNotification.setVisibility(View.VISIBLE);
                    tvNotification.setVisibility(View.GONE);
                }
            }
        }
    }

    @OnClick(R.id.btnAllow)
    public void onClickOfAllow() {
        requestNextPermission();
    }

    @OnClick(R.id.tvSkip)
    public void onClickOfSkip() {
        // Skip stores no denial, so the next launch shows this screen again unless the listener
        // has been enabled meanwhile.
        startActivityDefault(new Intent(this, HomeActivity.class));
        finish();
    }

    private void requestNotificationAccess() {

        if (!ScreenTimeUtils.isNotificationListenerEnabled(this)) {
            // Below LOLLIPOP_MR1 no dialog is shown and the call does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                AppDialogs.showConfirmDialog(this,
                        getString(R.string.notification_access),
                        getString(R.string.notification_access_desc),
                        getString(R.string.allow),
                        getString(R.string.deny),
                        false,
                        (dialog, which) -> {
                            dialog.dismiss();
                            // Result code 101 brings control back through onActivityResult, which
                            // re-checks the listener.
                            AddPermissionActivity.this.startActivityForResult
                                    (new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 101);
                        },
                        (dialog, which) -> {
                            dialog.dismiss();
                            // Deny opens a second confirmation instead of storing the denial at
                            // once.
                            showDenyWarning();
                        });
            }
        } else {
            ivDetectorNotification.setVisibility(View.GONE);
            lottieNotification.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);

            startActivityDefault(new Intent(this, HomeActivity.class));
            finish();
        }
    }


    private void requestUsageAccess() {

        if (!ScreenTimeUtils.hasUsageStatsPermission(this)) {
            // Below LOLLIPOP no dialog is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppDialogs.showMessageDialog(AddPermissionActivity.this,
                        getString(R.string.package_state_access),
                        getString(R.string.package_state_access_desc),
                        getString(R.string.allow), false, v -> {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(AddPermissionActivity.this)) {
                                startService(new Intent(AddPermissionActivity.this, FloatingViewService.class));
                            }
                            AddPermissionActivity.this.startActivityForResult
                                    (new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 103);
                        });
            }
        } else {
            // Revealing llNotification opens the next row; the notification request itself waits
            // for another Allow tap.
            ivDetectorUsageState.setVisibility(View.GONE);
            lottieUsageState.setVisibility(View.VISIBLE);
            tvUsageState.setVisibility(View.GONE);
            llNotification.setVisibility(View.VISIBLE);
        }
    }

    private void requestOverlayPermission() {
        // Below M this does nothing, because overlay needs no runtime grant there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                AppDialogs.showMessageDialog(AddPermissionActivity.this,
                        getString(R.string.lock_screen_access),
                        getString(R.string.draw_overylay_permission_message),
                        getString(R.string.allow), false,
                        v -> {
                            // The package: URI opens the overlay setting for this app instead of
                            // the full app list.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 104);
                        });
            }else{
                tvLockScreen.setVisibility(View.GONE);
                llUsageState.setVisibility(View.VISIBLE);
                ivDetectorLockScreen.setVisibility(View.GONE);
                lottieLockScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showDenyWarning() {

        // OK makes the denial stick: it stores IS_NOTIFICATION_DENY, so requestNextPermission
        // stops asking and later launches go straight to HomeActivity, and it reveals Skip as the
        // way forward. Cancel runs requestNotificationAccess again, which shows the access dialog
        // once more.
        AppDialogs.showConfirmDialog(this,
                getString(R.string.notification_access),
                getString(R.string.notification_access_warning_msg),
                getString(R.string.ok), getString(R.string.cancel), false, (dialog, which) -> {
                    dialog.cancel();
                    tvSkip.setVisibility(View.VISIBLE);
                    AppPref.getInstance(AddPermissionActivity.this).setValue("IS_NOTIFICATION_DENY", true);
                },
                (dialog, which) -> {
                    dialog.cancel();
                    requestNotificationAccess();
                });
    }
}
