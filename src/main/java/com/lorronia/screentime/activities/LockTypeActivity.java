/*
 * Runs one screen that both sets up a new app lock and checks an existing one, using either a
 * pattern view or a four digit PIN pad, and it reads and writes the AppPref keys "LOCK_TYPE",
 * "PATTERN", "PIN", "SECURITY_QUESTION", "SYSTEM_LOCK" and "IS_LOCK_ENABLE". onCreate reads the
 * stored lock and the intent flags, and initViews then picks the visible input and attaches the
 * radio, pattern and keypad listeners. Each finished pattern and each OK press goes through the
 * same flag order: question change first, then verify, then change or disable, and otherwise
 * new-lock setup. A new lock must be entered twice, and when no security question is stored yet
 * SecurityQuestionsActivity is opened and onActivityResult saves the lock when it returns. All
 * listeners share the field state, so the mode flags and PIN buffers change as the user moves from
 * checking the old lock to entering a new one.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;
import app.util.AdsHelper;
import app.util.AppConstants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.reginald.patternlockview.PatternLockView;
import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.storage.AppPref;

/**
 * Lets the user set, verify or change the app lock as a pattern or a four digit PIN.
 */
public class LockTypeActivity extends SmartBaseActivity implements View.OnClickListener {

    @BindView(R.id.plv_Lock_Pattern)
    PatternLockView plv_Lock_Pattern;

    /**
     * iv1 to iv4 are the four PIN dots, filled one per digit in order, so dot n shows that
     * pinLength has reached n.
     */
    @BindView(R.id.iv1)
    AppCompatImageView iv1;

    @BindView(R.id.iv2)
    AppCompatImageView iv2;

    @BindView(R.id.iv3)
    AppCompatImageView iv3;

    @BindView(R.id.iv4)
    AppCompatImageView iv4;

    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;

    /**
     * The digit keys are read by their label: appendDigit appends getText(), so each key's text is
     * the digit it enters.
     */
    @BindView(R.id.tv1)
    AppCompatTextView tv1;

    @BindView(R.id.tv2)
    AppCompatTextView tv2;

    @BindView(R.id.tv3)
    AppCompatTextView tv3;

    @BindView(R.id.tv4)
    AppCompatTextView tv4;

    @BindView(R.id.tv5)
    AppCompatTextView tv5;

    @BindView(R.id.tv6)
    AppCompatTextView tv6;

    @BindView(R.id.tv7)
    AppCompatTextView tv7;

    @BindView(R.id.tv8)
    AppCompatTextView tv8;

    @BindView(R.id.tv9)
    AppCompatTextView tv9;

    @BindView(R.id.tvClear)
    AppCompatTextView tvClear;

    @BindView(R.id.tv0)
    AppCompatTextView tv0;

    @BindView(R.id.tvOk)
    AppCompatTextView tvOk;
    /**
     * While true, a correct entry only checks the old lock. It is then cleared, so later entries
     * fall through to new-lock setup.
     */
    boolean isChangeLockFlow;
    /**
     * In this mode the toolbar is hidden and a correct entry closes the screen instead of asking
     * for a new lock.
     */
    boolean isDisableFlow;
    /**
     * Checked before every other flag, so when it is set a correct entry always leads to request
     * 102.
     */
    boolean isQuestionChangeFlow;
    /**
     * A correct pattern or PIN in this mode returns RESULT_OK with "result" true.
     */
    boolean isVerify;
    /**
     * Used only in onBackPressed, to restore SYSTEM_LOCK when a disable started from the main
     * source is abandoned.
     */
    boolean isSystemLock;
    /**
     * Compared with "main", AppConstants.mainKey and the system_lock string to choose which
     * request code and which flags apply.
     */
    String source = "";
    String drawnPattern = "";
    String firstPattern = "";
    /**
     * False means the next valid drawing of a new pattern is stored in firstPattern instead of
     * being compared with it.
     */
    boolean hasFirstPattern = false;
    String pinEntry = "";
    /**
     * Set from pinEntry only when the fourth digit arrives; submitPin compares and saves this
     * value, not pinEntry.
     */
    String confirmPin = "";
    /**
     * Empty means the next four-digit OK in setup is stored as the first entry; otherwise it is
     * compared with this value.
     */
    String firstPin = "";
    /**
     * Both are read once in onCreate and are not re-read after a save, so checks compare against
     * the lock stored at launch.
     */
    String savedPattern = "";
    String savedPin = "";
    @BindView(R.id.llPin)
    LinearLayout llPin;
    @BindView(R.id.tvForget)
    AppCompatTextView tvForget;
    /**
     * Number of digits entered, from 0 to 4; appendDigit and deleteLastDigit switch on it to pick
     * which dot to fill or clear.
     */
    public int pinLength;
    AppPref appPref;
    @BindView(R.id.llLockType)
    LinearLayout llLockType;
    @BindView(R.id.rbPattern)
    RadioButton rbPattern;
    @BindView(R.id.rbPin)
    RadioButton rbPin;
    @BindView(R.id.flAds)
    FrameLayout flAds;
    /**
     * Stored by setupActionBar so readSavedLockAndExtras can hide it in the disable flow.
     */
    Toolbar toolbar2;
    /**
     * Set once the current lock is verified in the change-lock flow. It stops onBackPressed from
     * turning lock flags back on.
     */
    boolean isLockTypeChanged = false;


    /**
     * Switching type discards any progress: pattern clears the drawn state, and PIN empties all
     * three PIN buffers including firstPin, so a half-finished confirmation does not carry over.
     */
    private void setLockTypeListeners() {
        rbPattern.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                drawnPattern = "";
                plv_Lock_Pattern.a();
                hasFirstPattern = false;
                tvLockMsg.setText(getString(R.string.draw_pattern));
                plv_Lock_Pattern.setVisibility(View.VISIBLE);
                llPin.setVisibility(View.GONE);

            }
        });

        rbPin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {

                hasFirstPattern = false;
                firstPin = "";
                pinEntry = "";
                confirmPin = "";
                pinLength = 0;
                tvLockMsg.setText(getString(R.string.enter_pin));
                resetPinDots();

                plv_Lock_Pattern.setVisibility(View.GONE);
                llPin.setVisibility(View.VISIBLE);


            }
        });
    }

    /**
     * All fourteen keypad views share this activity as their listener, so onClick dispatches on
     * the view id.
     */
    private void setPinPadListeners() {
        tv0.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        tv7.setOnClickListener(this);
        tv8.setOnClickListener(this);
        tv9.setOnClickListener(this);

        tvOk.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvForget.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv1:
                appendDigit(tv1);
                break;
            case R.id.tv2:
                appendDigit(tv2);
                break;
            case R.id.tv3:
                appendDigit(tv3);
                break;
            case R.id.tv4:
                appendDigit(tv4);
                break;
            case R.id.tv5:
                appendDigit(tv5);
                break;
            case R.id.tv6:
                appendDigit(tv6);
                break;
            case R.id.tv7:
                appendDigit(tv7);
                break;
            case R.id.tv8:
                appendDigit(tv8);
                break;
            case R.id.tv9:
                appendDigit(tv9);
                break;
            case R.id.tv0:

                appendDigit(tv0);

                break;
            case R.id.tvForget:
                openForgotPassword();
                break;
            case R.id.tvOk:
                submitPin();
                break;
            // Clears only the current entry; firstPin is kept, so during setup the user can retype
            // the confirmation without starting over.
            case R.id.tvClear:
                pinEntry = "";
                pinLength = 0;
                resetPinDots();
                break;

            // Removes the last digit. See deleteLastDigit.
            case R.id.ivDelete:
                deleteLastDigit();

                break;

        }
    }


    /**
     * Each mode flag keeps its default false unless its extra is present, so an intent with no
     * extras opens new-lock setup.
     */
    private void readSavedLockAndExtras() {
        savedPattern = appPref.getValue("PATTERN", "");
        savedPin = appPref.getValue("PIN", "");
        if (getIntent().hasExtra(AppConstants.isForChangeKey)) {
            isChangeLockFlow = getIntent().getBooleanExtra(AppConstants.isForChangeKey, true);
        }
        if (getIntent().hasExtra(AppConstants.isForDisableKey)) {
            isDisableFlow = getIntent().getBooleanExtra(AppConstants.isForDisableKey, true);
            // Relies on setupActionBar having already stored toolbar2 before this runs.
            toolbar2.setVisibility(View.GONE);

        }

        if (getIntent().hasExtra(AppConstants.isChangeForQuestionKey)) {
            isQuestionChangeFlow = getIntent().getBooleanExtra(AppConstants.isChangeForQuestionKey, true);

        }
        if (getIntent().hasExtra(AppConstants.isClosePasswordKey)) {
            isVerify = getIntent().getBooleanExtra(AppConstants.isClosePasswordKey, true);

        }
        if (getIntent().hasExtra(AppConstants.fromKey)) {
            source = getIntent().getStringExtra(AppConstants.fromKey);
        }
        if (getIntent().hasExtra(AppConstants.isChargerKey)) {
            isSystemLock = getIntent().getBooleanExtra(AppConstants.isSystemLockKey, false);

        }

    }

    private void initViews() {

        // The banner goes into flAds; everything below only sets which lock input and prompt are
        // shown.
        AdsHelper.prepareAds(this);
        AdsHelper.showBannerAd(flAds, false, this, "LockType Screen");

        if (isQuestionChangeFlow) {
            setToolbarTitle(getString(R.string.security_question));
        } else {
            setToolbarTitle(getString(R.string.lock_type));
        }

        // Any checking mode hides the type selector, and the stored LOCK_TYPE decides which input
        // and prompt appear; after these checks tvForget is visible whenever LOCK_TYPE is pattern
        // or pin.
        if (isChangeLockFlow || isDisableFlow || isQuestionChangeFlow || isVerify) {
            llLockType.setVisibility(View.GONE);
            if (!isVerify) {
                tvForget.setVisibility(View.VISIBLE);
            }
            if (appPref.getValue("LOCK_TYPE", "").equals(getString(R.string.pattern))) {
                llPin.setVisibility(View.GONE);
                plv_Lock_Pattern.setVisibility(View.VISIBLE);
                tvForget.setVisibility(View.VISIBLE);
                tvLockMsg.setText(getString(R.string.draw_current_pattern));
            }
            if (appPref.getValue("LOCK_TYPE", "").equals(getString(R.string.pin))) {
                llPin.setVisibility(View.VISIBLE);
                tvLockMsg.setText(getString(R.string.enter_current_pin));
                tvForget.setVisibility(View.VISIBLE);
                plv_Lock_Pattern.setVisibility(View.GONE);
            }
        } else {
            // Setup defaults to pattern, but the checks below switch it to PIN if that is the
            // stored type.
            rbPattern.setChecked(true);
            plv_Lock_Pattern.setVisibility(View.VISIBLE);
            llPin.setVisibility(View.GONE);
        }

        if (appPref.getValue("LOCK_TYPE", "").equals(getString(R.string.pattern))) {
            rbPattern.setChecked(true);
            plv_Lock_Pattern.setVisibility(View.VISIBLE);
            llPin.setVisibility(View.GONE);

        }

        if (appPref.getValue("LOCK_TYPE", "").equals(getString(R.string.pin))) {
            rbPin.setChecked(true);
            llPin.setVisibility(View.VISIBLE);
            plv_Lock_Pattern.setVisibility(View.GONE);

        }

        // The listeners are attached only after the setChecked calls above, so the initial
        // selection runs none of their reset code and does not overwrite the prompt chosen above.
        setLockTypeListeners();
        setPatternCallback();
        setPinPadListeners();
    }


    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_lock_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before readSavedLockAndExtras reads stored values.
        appPref = AppPref.getInstance(LockTypeActivity.this);
        readSavedLockAndExtras();
        initViews();
    }

    @Override
    protected OnCompleteListener getConsentCallback() {
        return null;
    }

    /**
     * Started without a result, so this screen stays underneath; isChange passes on whether the
     * security-question change flow is active.
     */
    private void openForgotPassword() {

        Intent intent = new Intent(this, SecurityQuestionsActivity.class);
        intent.putExtra("isForgetPassword", true);
        intent.putExtra("isChange", isQuestionChangeFlow);
        startActivity(intent);

    }

    /**
     * The callback returns 2 for a drawing whose string is seven characters or fewer, without
     * touching any mode state, and 1 after every other drawing has been handled.
     */
    private void setPatternCallback() {
        plv_Lock_Pattern.setCallBack(event -> {
            drawnPattern = event.b;
            if (drawnPattern.length() <= 7) {
                showToast(getString(R.string.draw_pattern_with_four_dots), true);
                return 2;
            }
            if (isQuestionChangeFlow) {

                // The current pattern must match before the questions open; the return of request
                // 102 then closes this screen in onActivityResult.
                if (savedPattern.equals(drawnPattern)) {
                    startActivityForResult(new Intent(this, SecurityQuestionsActivity.class), 102);
                } else {
                    plv_Lock_Pattern.a();
                    showToast(getString(R.string.redraw_correct_pattern), true);
                }
            } else if (isVerify) {
                if (savedPattern.equals(drawnPattern)) {
                    Intent intent = new Intent();
                    intent.putExtra("result", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    plv_Lock_Pattern.a();
                    showToast(getString(R.string.redraw_correct_pattern), true);
                }
            } else if (isChangeLockFlow || isDisableFlow) {
                if (savedPattern.equals(drawnPattern)) {
                    // finish() here does not go through onBackPressed, so the flags are not
                    // restored; SYSTEM_LOCK is cleared only when source is the system_lock string.
                    if (isDisableFlow) {
                        if (source.equals(getString(R.string.system_lock))) {
                            appPref.setValue("SYSTEM_LOCK", false);
                        }
                        finish();
                    } else {
                        // Clearing the flag sends the next drawing to handlePatternSubmit; the
                        // selector reappears so the new lock may be a PIN, and isLockTypeChanged
                        // keeps onBackPressed from restoring flags.
                        isChangeLockFlow = false;
                        tvLockMsg.setText(getString(R.string.draw_pattern));
                        plv_Lock_Pattern.a();
                        drawnPattern = "";
                        firstPattern = "";
                        llLockType.setVisibility(View.VISIBLE);
                        tvForget.setVisibility(View.GONE);
                        isLockTypeChanged = true;
                    }
                } else {
                    plv_Lock_Pattern.a();
                    showToast(getString(R.string.redraw_correct_pattern), true);
                }

            } else {
                handlePatternSubmit();
            }
            return 1;
        });


    }

    /**
     * Two matching drawings are needed: the first is kept and the prompt asks for a redraw, and a
     * differing second drawing is rejected while firstPattern stays, so the user must repeat the
     * first one.
     */
    private void handlePatternSubmit() {
        if (!hasFirstPattern) {
            hasFirstPattern = true;
            firstPattern = drawnPattern;
            tvLockMsg.setText(getString(R.string.redraw_your_pattern));
            plv_Lock_Pattern.a();
        } else if (firstPattern.equals(drawnPattern)) {
            // The pattern is saved here only when a security question already exists.
            if (!appPref.getValue("SECURITY_QUESTION", "").equals("")) {
                appPref.setValue("LOCK_TYPE", getString(R.string.pattern));
                appPref.setValue("PATTERN", drawnPattern);
                if (isQuestionChangeFlow) {
                    Intent intent = new Intent(this, SettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    finish();
                }
            } else {
                // Without a question, nothing is saved yet; drawnPattern is kept for
                // onActivityResult. Source "main" uses request 1121, the system_lock string uses
                // 99, and any other source does nothing.
                if (source.equals("main")) {
                    openSecurityQuestionsForResult();
                }
                if (source.equals(getString(R.string.system_lock))) {
                    openSecurityQuestionsForSystemLock();

                }
            }
        } else {
            plv_Lock_Pattern.a();
            showToast(getString(R.string.redraw_correct_pattern), true);
        }
    }

    private void openSecurityQuestionsForResult() {
        startActivityForResult(new Intent(this, SecurityQuestionsActivity.class), 1121);

    }

    private void openSecurityQuestionsForSystemLock() {
        startActivityForResult(new Intent(this, SecurityQuestionsActivity.class), 99);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the lock is saved only if SECURITY_QUESTION is now non-empty,
        // otherwise nothing is stored and the screen stays open.
        if (requestCode == 1121 || requestCode == 99) {
            if (!appPref.getValue("SECURITY_QUESTION", "").equals("")) {
                // The checked radio decides the type: pattern saves drawnPattern, PIN saves
                // confirmPin, both kept from the confirmed entry before the questions opened.
                if (rbPattern.isChecked()) {

                    appPref.setValue("PATTERN", drawnPattern);
                    appPref.setValue("LOCK_TYPE", getString(R.string.pattern));

                }
                if (rbPin.isChecked()) {

                    appPref.setValue("LOCK_TYPE", getString(R.string.pin));
                    appPref.setValue("PIN", confirmPin);
                }

                onBackPressed();
            }
        }

        // The question-change flow closes when request 102 returns, whatever the resultCode.
        if (requestCode == 102) {
            onBackPressed();
        }
    }

    /**
     * super runs first. Then, in the disable flow and unless a new lock was started, the enable
     * flags are written again. Toolbar back and onActivityResult also arrive here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Example: disable opened with source main and isSystemLock true, then left by back: both
        // IS_LOCK_ENABLE and SYSTEM_LOCK become true again.
        if (isDisableFlow && !isLockTypeChanged) {
            if (source.equals(AppConstants.mainKey)) {
                appPref.setValue("IS_LOCK_ENABLE", true);
                if (isSystemLock) {
                    appPref.setValue("SYSTEM_LOCK", true);
                }
            }
            if (source.equals(getString(R.string.system_lock))) {
                appPref.setValue("SYSTEM_LOCK", true);
            }
        }
    }

    private void submitPin() {
        // OK is ignored until four digits are entered, and every branch compares confirmPin, which
        // appendDigit fills on the fourth digit.
        if (pinLength == 4) {
            if (isQuestionChangeFlow) {
                if (savedPin.equals(confirmPin)) {
                    startActivityForResult(new Intent(this, SecurityQuestionsActivity.class), 102);
                } else {
                    // A wrong PIN here empties every buffer and the dots, so the next attempt
                    // starts from nothing.
                    pinEntry = "";
                    confirmPin = "";
                    firstPin = "";
                    pinLength = 0;
                    resetPinDots();
                    showToast(getString(R.string.enter_correct_pin), true);
                }
            } else if (isVerify) {
                if (savedPin.equals(confirmPin)) {
                    Intent intent = new Intent();
                    intent.putExtra("result", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    pinEntry = "";
                    confirmPin = "";
                    pinLength = 0;
                    resetPinDots();
                    showToast(getString(R.string.enter_correct_pin), true);
                }
            } else if (isChangeLockFlow || isDisableFlow) {
                if (savedPin.equals(confirmPin)) {
                    // Rewrites PIN and LOCK_TYPE with the values just confirmed, and returns
                    // RESULT_OK before closing.
                    if (isDisableFlow) {
                        if (source.equals("main")) {
                            appPref.setValue("SYSTEM_LOCK", false);
                        }
                        if (source.equals(getString(R.string.system_lock))) {
                            appPref.setValue("SYSTEM_LOCK", false);
                        }
                        appPref.setValue("PIN", confirmPin);
                        appPref.setValue("LOCK_TYPE", getString(R.string.pin));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Like the pattern path, verifying the old PIN clears isChangeLockFlow, so
                        // the next four digits begin new-PIN setup with the selector shown.
                        llLockType.setVisibility(View.VISIBLE);
                        isChangeLockFlow = false;
                        pinEntry = "";
                        confirmPin = "";
                        firstPin = "";
                        pinLength = 0;
                        tvForget.setVisibility(View.GONE);
                        isLockTypeChanged = true;
                        tvLockMsg.setText(getString(R.string.enter_pin));
                        resetPinDots();
                    }
                } else {
                    pinEntry = "";
                    confirmPin = "";
                    firstPin = "";
                    pinLength = 0;
                    resetPinDots();
                    showToast(getString(R.string.enter_correct_pin), true);
                }
            } else {

                // Example: OK on 1234 with firstPin empty stores "1234" and asks again; 5678 is
                // rejected and firstPin stays "1234"; 1234 again reaches the save branch below.
                if (!firstPin.equals(confirmPin)) {
                    if (firstPin.equals("")) {
                        firstPin = confirmPin;
                        confirmPin = "";
                        resetPinDots();
                        pinLength = 0;
                        tvLockMsg.setText(getString(R.string.reenter_password));
                    } else {
                        resetPinDots();
                        pinLength = 0;
                        confirmPin = "";
                        showCenteredToast(getString(R.string.enter_correct_pin), true);
                    }

                } else if (firstPin.equals(confirmPin)) {
                    // Saves at once when a question exists; otherwise confirmPin is kept and the
                    // questions open with the same request codes as for a pattern.
                    if (!appPref.getValue("SECURITY_QUESTION", "").equals("")) {
                        appPref.setValue("PIN", confirmPin);
                        appPref.setValue("LOCK_TYPE", getString(R.string.pin));
                        setResult(RESULT_OK);
                        if (isQuestionChangeFlow) {
                            Intent intent = new Intent(this, SettingsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            finish();
                        }
                    } else {
                        if (source.equals("main")) {
                            openSecurityQuestionsForResult();
                        }
                        if (source.equals(getString(R.string.system_lock))) {
                            openSecurityQuestionsForSystemLock();

                        }
                    }
                }
            }


        }

    }

    /**
     * On an empty pad it also empties firstPin, which restarts setup; removing the fourth digit
     * restores the OK key to its idle look.
     */
    private void deleteLastDigit() {
        switch (pinLength) {
            case 0:
                pinEntry = "";
                confirmPin = "";
                firstPin = "";
                break;
            case 1:
                pinLength--;
                // The last character is dropped while the dot for the old length is cleared, so
                // "123" with pinLength 3 becomes "12" with iv3 empty.
                pinEntry = pinEntry.substring(0, pinEntry.length() - 1);
                iv1.setBackgroundResource(R.drawable.drawable_circle_dot);
                break;
            case 2:
                pinLength--;
                pinEntry = pinEntry.substring(0, pinEntry.length() - 1);
                iv2.setBackgroundResource(R.drawable.drawable_circle_dot);
                break;
            case 3:

                pinLength--;
                pinEntry = pinEntry.substring(0, pinEntry.length() - 1);
                iv3.setBackgroundResource(R.drawable.drawable_circle_dot);

                break;
            case 4:
                pinLength--;
                pinEntry = pinEntry.substring(0, pinEntry.length() - 1);
                tvOk.setBackgroundResource(R.drawable.drawable_tv_back);
                tvOk.setTextColor(getResources().getColor(R.color.black));
                iv4.setBackgroundResource(R.drawable.drawable_circle_dot);
                break;
        }
    }

    /**
     * Presses after the fourth digit hit the default case and are ignored. Example: keys 1, 2, 3,
     * 4 give "1", "12", "123", "1234", then confirmPin "1234" and OK is highlighted.
     */
    private void appendDigit(AppCompatTextView digit) {
        switch (pinLength) {
            case 0:
                pinLength++;
                pinEntry = digit.getText().toString();
                iv1.setBackground(getResources().getDrawable(R.drawable.drawable_fill_circle_dot));
                break;
            case 1:
                pinLength++;
                pinEntry = pinEntry.concat(digit.getText().toString());
                iv2.setBackground(getResources().getDrawable(R.drawable.drawable_fill_circle_dot));
                break;
            case 2:
                pinLength++;
                pinEntry = pinEntry.concat(digit.getText().toString());
                iv3.setBackground(getResources().getDrawable(R.drawable.drawable_fill_circle_dot));
                break;
            case 3:
                pinLength++;
                pinEntry = pinEntry.concat(digit.getText().toString());
                confirmPin = pinEntry;
                iv4.setBackground(getResources().getDrawable(R.drawable.drawable_fill_circle_dot));
                tvOk.setBackgroundResource(R.drawable.drawable_ok_bg);
                tvOk.setTextColor(getResources().getColor(R.color.white));


                break;
            default:
                break;
        }
    }

    /**
     * Resets only the visuals; callers zero pinLength and the buffers themselves.
     */
    private void resetPinDots() {
        iv1.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot));
        iv2.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot));
        iv3.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot));
        iv4.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot));
        tvOk.setBackgroundResource(R.drawable.drawable_tv_back);
        tvOk.setTextColor(getResources().getColor(R.color.black));

    }

    /**
     * Stores the toolbar for readSavedLockAndExtras. The back arrow goes through onBackPressed, so
     * lock flags are written the same way as with hardware back.
     */
    @Override
    protected void setupActionBar(ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle toggle) {
        toolbar2 = toolbar;
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

    }

    @BindView(R.id.tvLockMsg)
    AppCompatTextView tvLockMsg;
}
