/*
 * Shows a promotional screen built from a JSON file read by FileUtils.readDataDirFile and parsed
 * with Gson into AdDataResponse. Tapping the navigate text opens the store link from that same
 * data. onCreate fills the views through showAdData, and the adData stored there is reused by the
 * click handler. Back finishes the task's affinity instead of returning to an earlier screen.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;
import app.util.FileUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.model.AdDataResponse;
import com.lorronia.screentime.datalayers.model.ChangeStatus;

public class DemoActivity extends SmartBaseActivity {


    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    @BindView(R.id.tvNavigate)
    AppCompatTextView tvNavigate;
    /**
     * Parsed once in showAdData and read again when tvNavigate is clicked.
     */
    AdDataResponse adData;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_demo;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle drawerToggle) {

    }

    @Override
    protected OnCompleteListener getConsentCallback() {
        return null;
    }


    @Override
    public void onBackPressed() {
        // finishAffinity finishes this activity and the ones below it in the task that share its
        // affinity.
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAdData();
    }

    private void showAdData() {
        adData = new Gson().fromJson(FileUtils.readDataDirFile(this), AdDataResponse.class);
        ChangeStatus changeStatus = adData.getChangeStatus();

        try {
            // A Glide failure here only prints a stack trace, so the text views below are still
            // filled.
            Glide.with(this).load(changeStatus.getAppLogo()).into(ivLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvDescription.setText(changeStatus.getDescription());
        // Button text may hold "name##label"
        if (changeStatus.getButtonText().split("##").length == 2) {
            String[] split = changeStatus.getButtonText().split("##");
            tvName.setText(split[0]);
            tvNavigate.setText(split[1]);
        } else
            tvNavigate.setText(changeStatus.getButtonText());
    }

    @OnClick(R.id.tvNavigate)
    public void onViewClicked() {
        openUrl((adData.getChangeStatus().getPlayStoreUrl()));
    }

    private void openUrl(String url) {
        // A null or empty url does nothing. Any failure to start a viewer, such as no app handling
        // the Uri, is swallowed.
        if (!TextUtils.isEmpty(url))
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (Exception ignored) {
            }
    }
}
