/*
 * Shows a full-screen lock above other apps by adding its own window through WindowManager. It
 * asks for the PIN or pattern saved in AppPref, chosen by the LOCK_TYPE value. The activity sets
 * no layout of its own; showLockOverlay inflates the lock layout into a key-intercepting frame,
 * reads the saved secrets and wires the keypad and pattern view. A correct four-digit PIN
 * confirmed with OK, or a matching pattern longer than seven characters, stops the shared
 * alarmPlayer, removes the overlay and opens ExtendedTimeActivity with the same packageName extra.
 * Back on the overlay instead removes it and goes home.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.reginald.patternlockview.PatternLockView;
import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.storage.AppPref;

public class LockScreenActivity extends SmartBaseActivity implements View.OnClickListener {
    /**
     * Static and shared. Both unlock paths stop, release and null it, and so do a new lock screen
     * and onDestroy, so it is null-checked before use.
     */
    public static MediaPlayer alarmPlayer;
    AppCompatTextView statusText;
    /**
     * Last string reported by the pattern view; it is matched against savedPattern.
     */
    String patternInput = "";
    String savedPattern = "";
    PatternLockView patternView;
    LinearLayout pinLayout;
    String pinInput = "";
    /**
     * Set only when the fourth digit arrives, and cleared by Clear or by deleting the fourth
     * digit. OK compares this value, not pinInput.
     */
    String confirmedPin = "";
    String savedPin = "";
    AppCompatTextView digit1Text, digit2Text, digit3Text, digit4Text, digit5Text, digit6Text, digit7Text, digit8Text, digit9Text, digit0Text, clearText, okText;
    AppCompatImageView dot1, dot2, dot3, dot4, deleteIcon;
    /**
     * Count of digits entered, from 0 to 4. addDigit and deleteLastDigit switch on it and ignore
     * values outside their cases, so a fifth digit or a delete at zero does nothing.
     */
    public int pinLength = 0;
    AppPref appPref;
    WindowManager windowManager;
    WindowManager.LayoutParams overlayParams;
    /**
     * Root view added to WindowManager. removeView on a view that is not attached throws, which is
     * why onDestroy checks isAttachedToWindow first.
     */
    public ViewGroup lockView;

    @Override
    protected OnCompleteListener getConsentCallback() {
        return null;
    }

    @Override
    protected Integer getLayoutResId() {
        // No activity layout is returned; the visible UI is the overlay window built in
        // showLockOverlay.
        return null;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle toggle) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appPref = AppPref.getInstance(this);

        // A player left by an earlier lock screen is released before a fresh one replaces the
        // static reference.
        if (null != alarmPlayer) {
            alarmPlayer.release();
        }
        alarmPlayer = new MediaPlayer();

        showLockOverlay();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back reaching the activity window only finishes; onDestroy then removes the overlay if
        // it is still attached.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // The overlay is a window of its own: a path that only finished leaves it to be removed
        // here, and the player to be released.
        if (lockView.isAttachedToWindow()) {
            windowManager.removeView(lockView);
        }
        if (null != alarmPlayer) {
            alarmPlayer.release();
            alarmPlayer = null;
        }
        super.onDestroy();
    }

    public void showLockOverlay() {
        int overlayType;
        // From API 26, windows above other apps must use TYPE_APPLICATION_OVERLAY; earlier
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            overlayType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Full screen at offset 0,0 and translucent. The flags keep the screen on, turn it on, and
        // show the window over the keyguard.
        overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                0,
                0,
                overlayType,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        // This frame is the parent passed to inflate, so the layout is attached to it and lockView
        // is the frame itself. Key events sent to the overlay window pass through its
        // dispatchKeyEvent.
        FrameLayout interceptorLayout = new FrameLayout(this) {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back on the overlay closes it and returns to the home screen
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    closeToHome();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };

        lockView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_lock_screen, interceptorLayout);
        // The activity window gets the same params as the overlay view.
        getWindow().setAttributes(overlayParams);
        windowManager.addView(lockView, overlayParams);
        windowManager.updateViewLayout(lockView, overlayParams);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        lockView.bringToFront();

        statusText = (AppCompatTextView) lockView.findViewById(R.id.tvLockMsg);
        patternView = (PatternLockView) lockView.findViewById(R.id.plv_Lock_Pattern);
        pinLayout = (LinearLayout) lockView.findViewById(R.id.llPin);
        dot1 = (AppCompatImageView) lockView.findViewById(R.id.iv1);
        dot2 = (AppCompatImageView) lockView.findViewById(R.id.iv2);
        dot3 = (AppCompatImageView) lockView.findViewById(R.id.iv3);
        dot4 = (AppCompatImageView) lockView.findViewById(R.id.iv4);
        deleteIcon = (AppCompatImageView) lockView.findViewById(R.id.ivDelete);
        digit1Text = (AppCompatTextView) lockView.findViewById(R.id.tv1);
        digit2Text = (AppCompatTextView) lockView.findViewById(R.id.tv2);
        digit3Text = (AppCompatTextView) lockView.findViewById(R.id.tv3);
        digit4Text = (AppCompatTextView) lockView.findViewById(R.id.tv4);
        digit5Text = (AppCompatTextView) lockView.findViewById(R.id.tv5);
        digit6Text = (AppCompatTextView) lockView.findViewById(R.id.tv6);
        digit7Text = (AppCompatTextView) lockView.findViewById(R.id.tv7);
        digit8Text = (AppCompatTextView) lockView.findViewById(R.id.tv8);
        digit9Text = (AppCompatTextView) lockView.findViewById(R.id.tv9);
        digit0Text = (AppCompatTextView) lockView.findViewById(R.id.tv0);
        clearText = (AppCompatTextView) lockView.findViewById(R.id.tvClear);
        okText = (AppCompatTextView) lockView.findViewById(R.id.tvOk);

        // An unset value reads as empty. The PIN and pattern are compared as plain strings.
        savedPattern = appPref.getValue("PATTERN", "");
        savedPin = appPref.getValue("PIN", "");

        digit0Text.setOnClickListener(this);
        digit1Text.setOnClickListener(this);
        digit2Text.setOnClickListener(this);
        digit3Text.setOnClickListener(this);
        digit4Text.setOnClickListener(this);
        digit5Text.setOnClickListener(this);
        digit6Text.setOnClickListener(this);
        digit7Text.setOnClickListener(this);
        digit8Text.setOnClickListener(this);
        digit9Text.setOnClickListener(this);
        okText.setOnClickListener(this);
        clearText.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);

        // LOCK_TYPE is compared with the localized pattern and pin strings. If it matches neither,
        // visibility and message stay as the layout sets them.
        if (appPref.getValue("LOCK_TYPE", "").equals(getString(R.string.pattern))) {
            patternView.setVisibility(View.VISIBLE);
            pinLayout.setVisibility(View.GONE);
            statusText.setText(getString(R.string.draw_pattern));
        }
        if (appPref.getValue("LOCK_TYPE", "").equals(getString(R.string.pin))) {
            patternView.setVisibility(View.GONE);
            pinLayout.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.enter_pin));
        }

        // The pattern callback is set whatever the lock type, but it acts only when the pattern
        // view reports input.
        setupPatternListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv1:
                addDigit(digit1Text);
                break;
            case R.id.tv2:
                addDigit(digit2Text);
                break;
            case R.id.tv3:
                addDigit(digit3Text);
                break;
            case R.id.tv4:
                addDigit(digit4Text);
                break;
            case R.id.tv5:
                addDigit(digit5Text);
                break;
            case R.id.tv6:
                addDigit(digit6Text);
                break;
            case R.id.tv7:
                addDigit(digit7Text);
                break;
            case R.id.tv8:
                addDigit(digit8Text);
                break;
            case R.id.tv9:
                addDigit(digit9Text);
                break;
            case R.id.tv0:
                addDigit(digit0Text);
                break;
            case R.id.tvClear:
                // Clear resets all three entry values, empties the four dots and dims OK.
                pinLength = 0;
                pinInput = "";
                confirmedPin = "";
                dot1.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot_lock_screen));
                dot2.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot_lock_screen));
                dot3.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot_lock_screen));
                dot4.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot_lock_screen));
                okText.setBackgroundResource(R.drawable.drawable_tv_back_lock_screen);
                okText.setTextColor(getResources().getColor(R.color.tab_background));
                break;
            case R.id.tvOk:
                // Only confirmedPin is compared, so OK acts on the last complete four-digit entry.
                if (confirmedPin.equals(savedPin)) {
                    if (null != alarmPlayer) {
                        alarmPlayer.stop();
                        alarmPlayer.release();
                        alarmPlayer = null;
                    }

                    // Removing the overlay here lets onDestroy's attached check skip it.
                    windowManager.removeView(lockView);

                    Intent intent = new Intent(this, ExtendedTimeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package name received in this activity's intent is passed on unchanged.
                    intent.putExtra("packageName", getIntent().getStringExtra("packageName"));
                    startActivityMaybeFinish(intent, true);
                } else {
                    // A wrong PIN resets the count and the entry, so the next digit starts again
                    // at dot 1.
                    statusText.setText(getString(R.string.enter_correct_pin));
                    pinLength = 0;
                    pinInput = "";
                    dot1.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot_lock_screen));
                    dot2.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot_lock_screen));
                    dot3.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot_lock_screen));
                    dot4.setBackground(getResources().getDrawable(R.drawable.drawable_circle_dot_lock_screen));
                    okText.setBackgroundResource(R.drawable.drawable_tv_back_lock_screen);
                    okText.setTextColor(getResources().getColor(R.color.tab_background));
                }
                break;
            case R.id.ivDelete:
                deleteLastDigit();
                break;
        }
    }

    private void addDigit(AppCompatTextView tv) {
        // Each case fills the next dot. For example, tapping 1, 2, 3, 4 gives pinInput 1234 and
        // pinLength 4; at the fourth tap confirmedPin becomes 1234 and OK lights up.
        switch (pinLength) {
            case 0:
                pinLength++;
                pinInput = tv.getText().toString();
                dot1.setBackground(getResources().getDrawable(R.drawable.drawable_fill_circle_dot));
                break;
            case 1:
                pinLength++;
                pinInput += tv.getText().toString();
                dot2.setBackground(getResources().getDrawable(R.drawable.drawable_fill_circle_dot));
                break;
            case 2:
                pinLength++;
                pinInput += tv.getText().toString();
                dot3.setBackground(getResources().getDrawable(R.drawable.drawable_fill_circle_dot));
                break;
            case 3:
                pinLength++;
                pinInput += tv.getText().toString();
                confirmedPin = pinInput;
                dot4.setBackground(getResources().getDrawable(R.drawable.drawable_fill_circle_dot));
                okText.setBackgroundResource(R.drawable.drawable_ok_bg);
                okText.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
        }
    }

    private void closeToHome() {
        // The overlay is removed before going home, and onDestroy's attached check then skips it.
        windowManager.removeView(lockView);
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(startMain);

        // finishAndRemoveTask needs API 21 and also drops the task from recents; older versions
        // only finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else finish();
    }

    private void deleteLastDigit() {
        // Mirrors addDigit. For example, a delete at count 2 trims 12 to 1 and empties dot 2; at
        // count 0 nothing changes.
        switch (pinLength) {
            case 1:
                pinLength--;
                pinInput = pinInput.substring(0, pinInput.length() - 1);
                dot1.setBackgroundResource(R.drawable.drawable_circle_dot_lock_screen);
                break;
            case 2:
                pinLength--;
                pinInput = pinInput.substring(0, pinInput.length() - 1);
                dot2.setBackgroundResource(R.drawable.drawable_circle_dot_lock_screen);
                break;
            case 3:
                pinLength--;
                pinInput = pinInput.substring(0, pinInput.length() - 1);
                dot3.setBackgroundResource(R.drawable.drawable_circle_dot_lock_screen);
                break;
            case 4:
                pinLength--;
                pinInput = pinInput.substring(0, pinInput.length() - 1);
                // Leaving four digits also dims OK again and drops the full entry that OK checks.
                confirmedPin = "";
                okText.setBackgroundResource(R.drawable.drawable_tv_back_lock_screen);
                okText.setTextColor(getResources().getColor(R.color.tab_background));
                dot4.setBackgroundResource(R.drawable.drawable_circle_dot_lock_screen);
                break;
        }
    }

    private void setupPatternListener() {
        patternView.setCallBack(pattern -> {
            // patternInput takes pattern.b and is compared with savedPattern.
            patternInput = pattern.b;
            // Inputs of seven characters or fewer return 2 without any comparison. Longer ones
            // return 1 whether or not they match.
            if (patternInput.length() > 7) {
                if (savedPattern.equals(patternInput)) {
                    if (null != alarmPlayer) {
                        alarmPlayer.stop();
                        alarmPlayer.release();
                        alarmPlayer = null;
                    }
                    windowManager.removeView(lockView);
                    Intent intent = new Intent(this, ExtendedTimeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("packageName", getIntent().getStringExtra("packageName"));
                    startActivity(intent);
                    finish();
                } else {
                    // A mismatch only changes the message; the stored pattern and the listener
                    // stay as they are.
                    statusText.setText(getString(R.string.redraw_correct_pattern));
                }
            } else {
                return 2;
            }
            return 1;
        });
    }
}
