/*
 * Shows a short-lived banner over other apps. Each start posts a show after 1 second and a stop
 * after 6 seconds on a handler. The banner therefore stays about 5 seconds, unless its close
 * button stops the service sooner. showOverlay inflates the layout, adds it full width at the top
 * of the screen and animates its three views. onDestroy cancels any pending posts and removes the
 * view.
 */
package com.lorronia.screentime.services;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorronia.screentime.R;

public class FloatingViewService extends Service {
    AppCompatImageView closeButton;
    AppCompatTextView nameText;
    AppCompatTextView onText;
    WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private View overlayView;
    /**
     * Created without a looper, so it uses the looper of the thread that builds the service. The
     * posted show and stop run there and may touch views.
     */
    private final Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A show still pending would add an overlay that nothing removes.
        handler.removeCallbacksAndMessages(null);

        if (overlayView != null) {
            // Removing the view here means that stopSelf, from either the timer or the close
            // button, also clears the banner from the screen.
            windowManager.removeView(overlayView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.postDelayed(() -> showOverlay(), 1000);
        // The stop runs 6000 ms after the start, 5 s after the show. START_NOT_STICKY means a
        // killed service is not recreated until it is started again.
        handler.postDelayed(() -> stopOverlay(), 1000 * 6);
        return START_NOT_STICKY;
    }

    public void showOverlay() {

        // A second start replaces the banner of the first.
        if (overlayView != null) {
            windowManager.removeView(overlayView);
        }
        overlayView = LayoutInflater.from(this).inflate(R.layout.layout_overlay_permission, null);
        closeButton = overlayView.findViewById(R.id.ivClose);
        nameText = overlayView.findViewById(R.id.tvName);
        onText = overlayView.findViewById(R.id.tvOn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, overlays use TYPE_APPLICATION_OVERLAY. FLAG_NOT_TOUCH_MODAL lets
            // touches outside the banner reach the window below, and FLAG_NOT_FOCUSABLE keeps key
            // input with the app underneath.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            //noinspection deprecation
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        // Combined with MATCH_PARENT width and WRAP_CONTENT height, the banner sits as a strip
        // across the top.
        layoutParams.gravity = Gravity.TOP;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.addView(overlayView, layoutParams);
        }
        closeButton.setOnClickListener(view -> stopOverlay());
        // One Animation instance is shared by all three views, so they run the same animation
        // together.
        Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.enter_from_right);

        closeButton.startAnimation(myAnimation);
        onText.startAnimation(myAnimation);
        nameText.startAnimation(myAnimation);
    }

    public void stopOverlay() {
        try {
            // stopSelf leads to onDestroy, which removes the banner and drops the other pending
            // post.
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
