/*
 * Wraps runtime-permission handling: checks that every permission in an array is granted, requests
 * them, and decides whether to show a rationale based on the first one still denied. It also shows
 * one non-cancelable explanation dialog whose reference sits in a static field, so
 * dismissPermissionDialog can close it from another call site; each showPermissionDialog call
 * replaces that reference.
 */
package app.util;

import app.util.log.DebugLogger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorronia.screentime.R;

public class PermissionHelper {
    /**
     * Only the most recently shown dialog is tracked; an earlier one still showing can then be
     * closed only by its own buttons.
     */
    private static Dialog mDialog;

    public static void requestPermissions(Activity activity, String[] permissions, int code) {
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    /**
     * Returns true for an empty array. Otherwise it stops at the first permission not granted; for
     * example, {CAMERA granted, LOCATION denied} returns false without checking further.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean hasAllPermissions = true;
        for (String permission : permissions) {
            int res = ContextCompat.checkSelfPermission(context, permission);
            if (res != PackageManager.PERMISSION_GRANTED) {
                //it return 0 when permission is granted and -1 for not granted
                hasAllPermissions = false;
                break;
            }
        }
        return hasAllPermissions;
    }

    /**
     * Both listeners must be non-null; each button dismisses first and then calls its listener, so
     * the listener runs with the dialog already closed.
     */
    public static void showPermissionDialog(Activity activity, String title,
                                                    String msg, View.OnClickListener allowListener, View.OnClickListener denyListener) {

        mDialog = new Dialog(activity);
        mDialog.setContentView(R.layout.dialog_external_permisions);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            lp.copyFrom(dialogWindow.getAttributes());
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            dialogWindow.setAttributes(lp);
        }

        TextView tvAllow = mDialog.findViewById(R.id.tvAllow);
        TextView tvSkip = mDialog.findViewById(R.id.tvSkip);
        TextView tvPermissionMsg = mDialog.findViewById(R.id.tvPermissionMsg);
        TextView tvPurposePermissionMsg = mDialog.findViewById(R.id.tvPurposePermissionMsg);

        tvPermissionMsg.setText(title);
        tvPurposePermissionMsg.setText(msg);

        // Back press cannot close the dialog, so Allow or Skip is the only way out besides
        // dismissPermissionDialog.
        mDialog.setCancelable(false);
        tvAllow.setOnClickListener(view -> {
            mDialog.dismiss();
            allowListener.onClick(view);
        });
        tvSkip.setOnClickListener(view -> {
            mDialog.dismiss();
            denyListener.onClick(view);
        });

        mDialog.show();
    }


    /**
     * Logs and clears the reference even when no dialog is showing, so repeated calls are
     * harmless.
     */
    public static void dismissPermissionDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            DebugLogger.logString("hideDialogWhenDeniedPermission", "dismiss");
            mDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first permission that is not granted, or an empty string when all are granted,
     * which shouldShowRationale treats as nothing to explain.
     */
    private static String findDeniedPermission(Context context, String[] perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return perm;
            }
        }
        return "";
    }


    /**
     * Always false below Marshmallow and when every permission is granted; otherwise it asks the
     * platform about only the first denied permission, so a later denied one is never consulted.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        boolean should = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String deniedPerm = findDeniedPermission(activity, permissions);
            if (!TextUtils.isEmpty(deniedPerm) && activity.shouldShowRequestPermissionRationale(deniedPerm)) {
                should = true;
            }
        }
        return should;
    }
}
