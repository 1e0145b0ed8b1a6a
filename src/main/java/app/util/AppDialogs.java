/*
 * Static builders for the app's dialogs and bottom sheets; each call makes a new dialog, wires its
 * click handlers and shows it, keeping no reference except the two sheet methods, which return
 * their BottomSheetDialog. Most custom dialogs share one sizing step: copy the window attributes,
 * make the background transparent, then set width to AppConstants.screenWidth minus a tenth, so
 * that field must be set before they run. Confirm dialogs go through showAlertDialog and message
 * dialogs through showCustomDialog.
 */
package app.util;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorronia.screentime.R;
import com.lorronia.screentime.adapter.MoveCategoryAdapter;
import com.lorronia.screentime.adapter.RemiderTimeAdapter;
import com.lorronia.screentime.utils.view.CustomRecyclerView;
import com.lorronia.screentime.utils.view.RoundedImageView;

import java.util.Objects;

import app.callback.CategoryNameCallback;

public class AppDialogs {

    /**
     * closeOnTouchOutside decides whether a touch outside cancels the dialog. The negative button is
     * never tinted on this path.
     */
    public static void showConfirmDialog(Context context, String title, String msg, String yesStr, String noStr,
                                         boolean closeOnTouchOutside,
                                         DialogInterface.OnClickListener listenerPositive, DialogInterface.OnClickListener listenerNegative) {
        // The null-context check, theme choice and exception handling all live in showAlertDialog.
        showAlertDialog(context, title, msg, yesStr, noStr, false, closeOnTouchOutside, listenerPositive, listenerNegative);
    }

    /**
     * Uses the dialog_rate_app layout; Later and the close icon only dismiss, while Rate opens the
     * store listing through ScreenTimeUtils and then dismisses.
     */
    public static void showRateAppDialog(Context context, View.OnClickListener clickListenerNegative) {

        Dialog rateDialog;
        rateDialog = new Dialog(context);
        rateDialog.setContentView(R.layout.dialog_rate_app);
        rateDialog.setCanceledOnTouchOutside(false);
        // requireNonNull throws a NullPointerException if the dialog has no window. The
        // transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        Objects.requireNonNull(rateDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ImageView ivCancel = rateDialog.findViewById(R.id.ivCancel);
        TextView tvLater = rateDialog.findViewById(R.id.tvLater);
        TextView tvRateApp = rateDialog.findViewById(R.id.tvRateApp);

        LinearLayout llRateApp = rateDialog.findViewById(R.id.llRateApp);
        RelativeLayout rlMain = rateDialog.findViewById(R.id.rlMain);
        // getLayoutTransition returns null unless rlMain declares a LayoutTransition, so this line
        // relies on the layout setting one; CHANGING animates size changes inside the card.
        rlMain.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        tvLater.setVisibility(View.VISIBLE);
        tvRateApp.setVisibility(View.VISIBLE);
        tvLater.setOnClickListener(view -> rateDialog.dismiss());

        tvRateApp.setOnClickListener(view -> {
            ScreenTimeUtils.openPlayStoreListing(context);
            rateDialog.dismiss();
        });
        ivCancel.setOnClickListener(view -> rateDialog.dismiss());

        rateDialog.show();
    }

    public static void showUpdateCheckDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update_check);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            lp.copyFrom(dialogWindow.getAttributes());
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Overrides the MATCH_PARENT width set just above. For example, screenWidth 1085 gives
            // 1085 - 108 = 977 px because of integer division, which leaves about a tenth of the
            // screen as side margin.
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            dialogWindow.setAttributes(lp);
        }
        TextView tvUpdate = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = dialog.findViewById(R.id.tvLater);
        AppCompatTextView tvAppVersion = dialog.findViewById(R.id.tvAppVersion);
        // Appends a fixed literal to the localized version label instead of reading the installed
        // package's version.
        tvAppVersion.setText(context.getString(R.string.version).concat("1.1.1"));

        tvUpdate.setOnClickListener(view -> {
            ScreenTimeUtils.openPlayStoreListing(context);
            // cancel() runs any cancel listener and then dismisses; none is set here, so it
            // behaves like dismiss.
            dialog.cancel();
        });

        tvLater.setOnClickListener(view -> dialog.cancel());

        dialog.show();
    }

    public static void showInternetConnectionDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_internet_connection);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            lp.copyFrom(dialogWindow.getAttributes());
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            dialogWindow.setAttributes(lp);
        }

        AppCompatImageView close = dialog.findViewById(R.id.ivClose);

        close.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Builds a framework AlertDialog from the given strings. A button appears only when its
     * listener is non-null, and colorNegative tints the negative button red once the dialog is
     * shown.
     */
    private static void showAlertDialog(Context context, String title, String msg, String yesStr, String noStr,
                                        boolean colorNegative, boolean closeOnTouchOutside, DialogInterface.OnClickListener listenerPositive,
                                        DialogInterface.OnClickListener listenerNegative) {
        // A null context makes the whole call a silent no-op.
        if (context != null) {
            try {
                AlertDialog.Builder builder;
                // Lollipop and above use the platform Material alert theme; older releases use the
                // app's DialogTheme style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(context, R.style.DialogTheme);
                }
                builder.setMessage(msg);
                // An empty or null title falls back to the app name, so the dialog always has a
                // title string.
                if (TextUtils.isEmpty(title)) {
                    builder.setTitle(context.getResources().getString(R.string.app_name));
                } else {
                    builder.setTitle(title);
                }
                if (listenerPositive != null) {
                    builder.setPositiveButton(yesStr, listenerPositive);
                }

                if (listenerNegative != null) {
                    builder.setNegativeButton(noStr, listenerNegative);
                }
                // Back press can always cancel; closeOnTouchOutside below governs only touches
                // outside the window.
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (colorNegative) {
                    try {
                        dialog.setOnShowListener(dialogInterface -> {
                            // getButton returns the button only after the dialog is shown, which
                            // is why the tint runs in the OnShowListener rather than right after
                            // create().
                            Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            b.setTextColor(Color.RED);
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (closeOnTouchOutside) {
                    dialog.setCanceledOnTouchOutside(true);
                } else {
                    dialog.setCanceledOnTouchOutside(false);
                }

                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An outside touch cannot close this dialog, so the user must pick Buy or Cancel. Buy runs the
     * caller's listener before dismissing, so the listener sees the dialog still open.
     */
    public static void showBuyAdFreeDialog(Context context, View.OnClickListener clickListener) {
        Dialog mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.dialog_buy_adfree);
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
        mDialog.setCanceledOnTouchOutside(false);
        TextView tvCancel = mDialog.findViewById(R.id.tvCancel);
        TextView tvBuy = mDialog.findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(v -> {
            clickListener.onClick(v);
            mDialog.dismiss();
        });


        tvCancel.setOnClickListener(view -> mDialog.dismiss());
        mDialog.show();
    }

    /**
     * newVersion is appended to the new_version label, so a null value would throw in concat.
     */
    public static void showAppUpdateDialog(Context context, String newVersion, View.OnClickListener clickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_app_update_available);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            lp.copyFrom(dialogWindow.getAttributes());
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            dialogWindow.setAttributes(lp);
        }
        TextView tvAppVersion = dialog.findViewById(R.id.tvAppVersion);
        TextView tvUpdate = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = dialog.findViewById(R.id.tvLater);
        tvAppVersion.setText(context.getResources().getString(R.string.new_version).concat(newVersion));

        // The listener is attached directly with no dismiss, so after Update the dialog stays open
        // unless the caller's listener closes the screen or the dialog.
        tvUpdate.setOnClickListener(clickListener);

        tvLater.setOnClickListener(view -> dialog.cancel());
        dialog.show();
    }

    /**
     * Pre-fills the field with name, which lets the same dialog serve for both adding and
     * renaming.
     */
    public static void showAddCategoryDialog(Activity context, String name, CategoryNameCallback listener) {
        Dialog mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.dialog_add_category);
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

        AppCompatEditText etCategoryName = mDialog.findViewById(R.id.etCategoryName);
        AppCompatTextView tvYes = mDialog.findViewById(R.id.tvYes);
        AppCompatTextView tvNo = mDialog.findViewById(R.id.tvNo);
        etCategoryName.setText(name);
        tvYes.setOnClickListener(view -> {
            // Whitespace-only input counts as empty and shows an inline error instead of closing.
            // For example, "  " is rejected, while " Work " is accepted.
            if (TextUtils.isEmpty(Objects.requireNonNull(etCategoryName.getText()).toString().trim())) {
                etCategoryName.setError(context.getString(R.string.please_enter_category_name));
            } else {
                mDialog.dismiss();
                // Passes the untrimmed text, so " Work " reaches the callback with its spaces. The
                // dialog is dismissed before the callback runs.
                listener.onCategoryNameEntered(etCategoryName.getText().toString());

            }
        });
        tvNo.setOnClickListener(view -> mDialog.dismiss());
        mDialog.show();
    }

    /**
     * Returns the sheet so the caller, such as the adapter's item click, can dismiss it after a
     * category is chosen.
     */
    public static BottomSheetDialog showMoveCategorySheet(Activity context, int selCategoryId, Drawable icon, String appName, MoveCategoryAdapter adapter, View.OnClickListener clickListener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);

        View sheetView = context.getLayoutInflater().inflate(R.layout.dialog_move_category_bottom_sheet, null);

        CustomRecyclerView rvMoveCategoryList = sheetView.findViewById(R.id.rvMoveCategoryList);
        ImageView ivClose = sheetView.findViewById(R.id.ivClose);
        TextView tvDialogTitle = sheetView.findViewById(R.id.tvDialogTitle);
        LinearLayout llRemoveApp = sheetView.findViewById(R.id.llRemoveApp);
        RoundedImageView ivAppIcon = sheetView.findViewById(R.id.ivAppIcon);
        TextView tvAppName = sheetView.findViewById(R.id.tvAppName);
        ImageView ivRemoveApp = sheetView.findViewById(R.id.ivRemoveApp);
        // Category id 0 hides the remove-app row and keeps the layout's default title. Any other
        // id switches the title and shows the app's name and icon with a remove button.
        if (selCategoryId == 0) {
            llRemoveApp.setVisibility(View.GONE);
        } else {
            tvDialogTitle.setText(context.getString(R.string.select_remove_group));
            llRemoveApp.setVisibility(View.VISIBLE);
            tvAppName.setText(appName);
            if (icon != null) {
                ivAppIcon.setBackground(icon);
            }
        }

        // The remove click runs the caller's listener and then closes the sheet.
        ivRemoveApp.setOnClickListener(view -> {
            clickListener.onClick(view);
            dialog.dismiss();
        });
        ivClose.setOnClickListener(view -> dialog.dismiss());
        rvMoveCategoryList.setAdapter(adapter);

        dialog.setContentView(sheetView);
        dialog.show();
        // Called after show(); this still takes effect for later outside touches.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Passes an empty deny title, so showCustomDialog hides the deny button and leaves a single
     * button that runs listener and dismisses.
     */
    public static void showMessageDialog(Context context, String title, String msg, String btnString, boolean isCancelable, View.OnClickListener listener) {
        showCustomDialog(context, title, msg, btnString, "", isCancelable, listener, null);
    }

    public static void showAutostartDialog(Context context, AutostartCallback callback) {

        // The dialog cannot be closed by an outside touch. Allow dismisses first and then calls
        // onAllow, so the callback can start another screen without the dialog on top.
        Dialog mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.dailog_permission_autostart);
        applyDialogLayout(mDialog);
        LinearLayout llCancel = mDialog.findViewById(R.id.llCancel);
        LinearLayout llAllow = mDialog.findViewById(R.id.llAllowButtonClick);

        llAllow.setOnClickListener(view -> {
            mDialog.dismiss();
            callback.onAllow();
        });
        llCancel.setOnClickListener(view -> mDialog.dismiss());
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Same sizing as the other dialogs: a transparent background and a width of screenWidth minus
     * a tenth, with wrap-content height. Nothing changes when the dialog has no window.
     */
    private static void applyDialogLayout(Dialog mDialog) {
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
    }

    /**
     * Shows the generic dialog_custom layout with a title, a description and up to two buttons.
     * allowCallback must be non-null, since the Allow click calls it unconditionally before
     * dismissing.
     */
    public static void showCustomDialog(Context context, String title, String desc, String allowTitle, String denyTitle, boolean isCancelable, View.OnClickListener allowCallback, View.OnClickListener denyCallback) {
        Dialog mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.dialog_custom);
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
        // isCancelable false blocks both the back key and outside touches, so a button press is
        // the only way out.
        mDialog.setCancelable(isCancelable);
        TextView tvTitle = mDialog.findViewById(R.id.tvTitle);
        TextView tvDesc = mDialog.findViewById(R.id.tvDesc);
        TextView tvAllow = mDialog.findViewById(R.id.tvAllow);
        TextView tvDeny = mDialog.findViewById(R.id.tvDeny);

        tvTitle.setText(title);
        tvDesc.setText(desc);
        tvAllow.setText(allowTitle);
        tvDeny.setText(denyTitle);

        tvAllow.setOnClickListener(view -> {
            allowCallback.onClick(view);
            mDialog.dismiss();
        });

        // A blank or whitespace-only deny title hides the deny button; a null denyTitle would
        // throw here.
        if (denyTitle.trim().isEmpty()) {
            tvDeny.setVisibility(View.GONE);
        }

        // With no deny callback, the deny button, when visible, just dismisses.
        if (denyCallback != null) {
            tvDeny.setOnClickListener(view -> {
                denyCallback.onClick(view);
                mDialog.dismiss();
            });
        } else {
            tvDeny.setOnClickListener(view -> mDialog.dismiss());
        }
        mDialog.show();
    }


    /**
     * Used by showAutostartDialog; onAllow fires only from the Allow button, after the dialog is
     * dismissed.
     */
    public interface AutostartCallback {
        void onAllow();
    }
    /**
     * Reuses the move-category sheet layout with the remove-app row always hidden and a
     * caller-supplied title; it returns the sheet so the adapter's selection handler can dismiss
     * it.
     */
    public static BottomSheetDialog showReminderTimeSheet(Activity context,String title, RemiderTimeAdapter adapter) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);

        View sheetView = context.getLayoutInflater().inflate(R.layout.dialog_move_category_bottom_sheet, null);

        CustomRecyclerView rvMoveCategoryList = sheetView.findViewById(R.id.rvMoveCategoryList);
        ImageView ivClose = sheetView.findViewById(R.id.ivClose);
        TextView tvDialogTitle = sheetView.findViewById(R.id.tvDialogTitle);
        LinearLayout llRemoveApp = sheetView.findViewById(R.id.llRemoveApp);
        llRemoveApp.setVisibility(View.GONE);

        tvDialogTitle.setText(title);

        ivClose.setOnClickListener(view -> dialog.dismiss());
        rvMoveCategoryList.setAdapter(adapter);

        dialog.setContentView(sheetView);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
