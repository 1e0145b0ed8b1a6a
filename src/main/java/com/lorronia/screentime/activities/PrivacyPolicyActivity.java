/*
 * Shows the page named by the intent's "url" extra in a WebView under a toolbar with a back arrow.
 * JavaScript and zoom are enabled, and the page is laid out to fit the screen width.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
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

/**
 * PrivacyPolicyActivity show Url loaded from Intent
 */
@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends SmartBaseActivity {


    @BindView(R.id.wvAll)
    WebView wvAll;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected OnCompleteListener getConsentCallback() {
        // No consent callback is supplied for this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadPolicyPage();
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.ad_privacy_policy));
        // Status bar colouring needs API 21, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // The 20-unit side margins are pixels, not dp.
        lp.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(lp);
        loadPolicyPage();
    }

    @Override
    protected void setupActionBar(ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle toggle) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });
    }

    private void loadPolicyPage() {
        if (getIntent() == null)
            finish();
        wvAll.clearCache(true);
        wvAll.getSettings().setJavaScriptEnabled(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        // Combined with overview mode and a wide viewport, the page loads zoomed out to fit its
        // width on screen.
        wvAll.setInitialScale(1);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        wvAll.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
