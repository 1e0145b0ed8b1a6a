/*
 * Shared superclass whose onCreate works in a fixed order: content view, view binding, toolbar,
 * the subclass's setupActionBar hook, then a consent check for screens that supply a callback.
 * Consent data is cached in AppConstants.consent and the EEA flag in AppPref. The consent dialog
 * stores the ad choice and then calls getConsentCallback. A remove-ads purchase stores its own
 * flag and goes through the same callback, so one listener handles both cases.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;
import app.common.core.listeners.OnPrivacyPolicyListener;
import app.util.AppConstants;
import app.util.AppDialogs;
import app.util.ConsentServer;
import app.util.ScreenTimeUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.model.Consent;
import com.lorronia.screentime.datalayers.storage.AppPref;
import com.lorronia.screentime.inapp.InAppBilling;

/**
 * Base of every screen. onCreate inflates the subclass's layout, binds its views and sets up the
 * shared toolbar before the subclass's own onCreate body runs, so subclasses can use bound views
 * and the toolbar right after super.onCreate. It also holds the consent, exit and remove-ads flows
 * that several screens start.
 */
public abstract class SmartBaseActivity extends AppCompatActivity {

    /**
     * Product id of the one-time "remove ads" purchase.
     */
    private static final String REMOVE_ADS_SKU = "remove_ads";

    /**
     * Set before the subclass's onCreate body, which already reads preferences through it.
     */
    protected Context activityContext;

    /**
     * The layout's tbMain, or null when the layout has none. HomeActivity hands it to its drawer
     * toggle.
     */
    protected Toolbar toolbar;

    /**
     * Layout to inflate, or null for a screen that builds its own window content (the lock
     * overlay). With null there is no content view, no binding and no toolbar.
     */
    protected abstract Integer getLayoutResId();

    /**
     * Called inside super.onCreate, after binding. toolbar is null when the layout has no tbMain;
     * the drawer toggle is always null here, HomeActivity builds its own.
     */
    protected abstract void setupActionBar(ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle toggle);

    /**
     * Told once the user has answered the consent dialog or remove-ads was bought, so the screen
     * can reload ads or hide its purchase entries. May be null.
     */
    protected abstract OnCompleteListener getConsentCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        Integer layoutResId = getLayoutResId();
        if (layoutResId != null) {
            setContentView(layoutResId);
            // Binding needs the content view, so this must follow setContentView; it fills the
            // subclass's @BindView fields.
            ButterKnife.bind(this);
            // Looked up directly rather than bound, because not every layout has tbMain.
            toolbar = findViewById(R.id.tbMain);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                // The title is shown in tvToolbarTitle, so the action bar's own title would be a
                // second copy.
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
            }
            // Called whenever a layout exists, even one without a toolbar, so an implementation
            // must accept a null toolbar and a null action bar.
            setupActionBar(getSupportActionBar(), toolbar, null);
        }
        // The subclass is asked for its callback inside super.onCreate, before its own onCreate
        // body runs, so the answer cannot depend on state that body sets.
        if (getConsentCallback() != null) {
            checkConsent();
        }
    }

    /**
     * Screens that reload their ads once consent is given (a non-null consent callback) learn at
     * start whether the user is in the EEA, which shows the drawer's consent entry, and an EEA user
     * who never made the ad choice is asked for it. Offline or without an answer nothing is asked.
     */
    private void checkConsent() {
        AppPref appPref = AppPref.getInstance(this);
        // There are three early exits: consent data is already cached in this process, ads are
        // removed, or there is no network. For example, after a remove-ads purchase the flag is
        // true, so later screens make no request.
        if (AppConstants.consent != null || appPref.getValue(AppPref.REMOVE_ADS_KEY, false) || !ScreenTimeUtils.isNetworkAvailable(this)) {
            return;
        }
        ConsentServer.load(this, new ConsentServer.Callback() {
            @Override
            public void onConsentLoaded(Consent consent, boolean isEeaUser) {
                // Stored before any dialog, so the cache and the EEA flag are set even when no
                // dialog follows.
                storeConsent(consent, isEeaUser);
                if (isEeaUser && !appPref.getValue(AppPref.ADS_CONSENT_SET_KEY, false)) {
                    // The policy button is offered only when the screen itself implements
                    // OnPrivacyPolicyListener; otherwise listener is null and showConsentDialog
                    // leaves the button out.
                    OnPrivacyPolicyListener listener = SmartBaseActivity.this instanceof OnPrivacyPolicyListener ? (OnPrivacyPolicyListener) SmartBaseActivity.this : null;
                    // With false, back and outside taps are ignored, so this first-time dialog
                    // closes only through one of its buttons.
                    showConsentDialog(false, listener, consent);
                }
            }

            @Override
            public void onConsentFailed() {
            }
        });
    }

    /**
     * Does nothing when the layout has no tvToolbarTitle.
     */
    protected void setToolbarTitle(String title) {
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        if (tvToolbarTitle != null) {
            tvToolbarTitle.setText(title);
        }
    }

    protected void showToast(String message, boolean isLong) {
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as showToast, but centred with zero offsets.
     */
    protected void showCenteredToast(String message, boolean isLong) {
        Toast toast = Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void startActivityDefault(Intent intent) {
        startActivity(intent);
    }

    /**
     * finish runs after startActivity, so the new screen is already requested when this one
     * closes; with false this screen stays on the back stack.
     */
    protected void startActivityMaybeFinish(Intent intent, boolean finishThis) {
        startActivity(intent);
        if (finishThis) {
            finish();
        }
    }

    /**
     * With askFirst the user confirms leaving the app; without it the screen just closes.
     */
    protected void finishWithExitDialog(boolean askFirst) {
        if (!askFirst) {
            finish();
            return;
        }
        // Only the yes button finishes; no just dismisses and leaves the screen open.
        AppDialogs.showConfirmDialog(this, getString(R.string.app_name), getString(R.string.exit_app_msg), getString(R.string.yes), getString(R.string.no), false, (dialog, which) -> {
            dialog.dismiss();
            finish();
        }, (dialog, which) -> dialog.dismiss());
    }

    /**
     * Loads the consent data and asks an EEA user for the ad choice. This is the user's own request
     * (the consent entry exists only for EEA users), so the dialog shows even if a choice was stored
     * earlier, the same as when the data is already cached.
     */
    protected void loadConsent(OnPrivacyPolicyListener listener) {
        // Calls ConsentServer.load without first checking AppConstants.consent, unlike
        // loadConsentThenRun.
        ConsentServer.load(this, new ConsentServer.Callback() {
            @Override
            public void onConsentLoaded(Consent consent, boolean isEeaUser) {
                storeConsent(consent, isEeaUser);
                if (isEeaUser) {
                    // Cancelable because the user asked for it. A non-EEA result stores the data
                    // and shows nothing.
                    showConsentDialog(true, listener, consent);
                }
            }

            @Override
            public void onConsentFailed() {
                // A failure here shows the internet dialog, and no consent question appears.
                AppDialogs.showInternetConnectionDialog(SmartBaseActivity.this);
            }
        });
    }

    /**
     * Makes sure the consent data (which holds the privacy-policy URL) is there, then runs the
     * listener. An EEA user who never made the ad choice is asked for it on the way.
     */
    protected void loadConsentThenRun(OnPrivacyPolicyListener listener) {
        // With cached data there is no request and no consent question: the listener runs at once.
        if (AppConstants.consent != null) {
            listener.onPrivacyPolicyReady();
            return;
        }
        ConsentServer.load(this, new ConsentServer.Callback() {
            @Override
            public void onConsentLoaded(Consent consent, boolean isEeaUser) {
                storeConsent(consent, isEeaUser);
                // Reads AppPref through activityContext, which onCreate set to this same activity.
                if (isEeaUser && !AppPref.getInstance(activityContext).getValue(AppPref.ADS_CONSENT_SET_KEY, false)) {
                    showConsentDialog(false, listener, consent);
                }
                // Runs immediately after the dialog is shown, without waiting for an answer.
                listener.onPrivacyPolicyReady();
            }

            @Override
            public void onConsentFailed() {
                // On failure the listener never runs.
                AppDialogs.showInternetConnectionDialog(SmartBaseActivity.this);
            }
        });
    }

    private void storeConsent(Consent consent, boolean isEeaUser) {
        // Process-wide static cache: once it is set, every later check in any screen skips the
        // request until the process ends.
        AppConstants.consent = consent;
        // Written on every successful load, so a new region result overwrites the earlier flag.
        AppPref.getInstance(this).setValue(AppPref.EEA_USER_KEY, isEeaUser);
    }

    /**
     * Asks whether ads may be personalised. Either answer stores that a choice was made, then the
     * screen's consent callback runs. The neutral button opens the privacy policy through the
     * listener and stores nothing, so the question comes back next time. A dialog opened by the
     * user (isCancelable) can also be dismissed with back.
     */
    protected void showConsentDialog(boolean isCancelable, OnPrivacyPolicyListener listener, Consent consent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.consent_dialog_msg));
        builder.setCancelable(isCancelable);
        // Positive means personalised, so it stores nonPersonalizedAds as false; the negative
        // button stores true.
        builder.setPositiveButton(getString(R.string.consent_personalized), (dialog, which) -> saveConsentChoice(false));
        builder.setNegativeButton(getString(R.string.consent_non_personalized), (dialog, which) -> saveConsentChoice(true));
        // The policy URL comes from the consent data, so without it there is nothing to open.
        if (listener != null && consent != null) {
            // An AlertDialog closes on any button, so after the policy opens the dialog is gone
            // and no choice has been stored.
            builder.setNeutralButton(getString(R.string.ad_privacy_policy), (dialog, which) -> listener.onPrivacyPolicyReady());
        }
        builder.show();
    }

    private void saveConsentChoice(boolean nonPersonalizedAds) {
        AppPref appPref = AppPref.getInstance(this);
        // ADS_CONSENT_SET_KEY is what stops the start-up question and loadConsentThenRun's
        // question from appearing next time.
        appPref.setValue(AppPref.ADS_CONSENT_SET_KEY, true);
        appPref.setValue(AppPref.SHOW_NON_PERSONALIZE_ADS_KEY, nonPersonalizedAds);
        // The callback runs after both preferences are written, so a screen that reloads its ads
        // reads the new choice.
        runConsentCallback();
    }

    private void runConsentCallback() {
        // Asked for afresh each time, and may be null, as in SplashActivity and
        // ViewMoreNotificationActivity.
        OnCompleteListener callback = getConsentCallback();
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Buys remove-ads. Only a successful purchase stores REMOVE_ADS_KEY; then the options menu is
     * rebuilt (HomeFragment hides its purchase item there) and the consent callback refreshes the
     * screen's premium views.
     */
    public void purchaseRemoveAds() {
        // The result arrives through the lambda; any result that is not a success changes nothing.
        InAppBilling.purchase(this, REMOVE_ADS_SKU, result -> {
            if (result.isSuccess()) {
                AppPref.getInstance(this).setValue(AppPref.REMOVE_ADS_KEY, true);
                invalidateOptionsMenu();
                runConsentCallback();
            }
        });
    }
}
