/*
 * Displays the licence credits page in a WebView. onCreate runs the base setup and then initViews,
 * which sets the toolbar title, side margins and status bar colour before loadLicensePage points
 * the WebView at a packaged asset file. The toolbar icon and the home menu item both go back.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.lorronia.screentime.R;

import java.io.IOException;

public class LicenseDetailActivity extends SmartBaseActivity {
    String assetDir = "license";
    String pathSeparator = "/";

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.tbMain)
    Toolbar tbMain;

    @BindView(R.id.wvAll)
    WebView wvAll;

    @Override
    protected OnCompleteListener getConsentCallback() {
        return null;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wvAll must already be bound here, because initViews reads its layout params straight
        // away.
        initViews();
    }

    @Override
    protected void setupActionBar(ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle toggle) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The navigation icon acts as back, like the home item handled in onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.license_credits));
        // The cast needs the WebView's parent to supply MarginLayoutParams. setMargins takes
        // pixels, not dp, so the side gap changes with screen density.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        layoutParams.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(layoutParams);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        loadLicensePage();
    }

    private void loadLicensePage() {
        // Cached content is dropped before each load. The wide viewport with overview mode fits
        // the page to the screen width, and the zoom controls let it be enlarged.
        wvAll.clearCache(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        wvAll.setInitialScale(2);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        try {
            // Shows the first file found in the license asset folder
            String[] fileNames = getAssets().list(assetDir);
            if (fileNames != null && !TextUtils.isEmpty(fileNames[0]))
                wvAll.loadUrl("file:///android_asset" + pathSeparator + assetDir + pathSeparator + fileNames[0]);
        } catch (IOException e) {
            // A failed listing leaves the WebView blank and only writes the error to the log.
            e.printStackTrace();
        }
    }
}
