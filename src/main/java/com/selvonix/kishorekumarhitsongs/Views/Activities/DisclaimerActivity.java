package com.selvonix.kishorekumarhitsongs.Views.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils;
import com.selvonix.kishorekumarhitsongs.R;

public class DisclaimerActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private TextView disclaimerText;
    public static ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        initViews();
        // The text is built from literals with the quoted notice wrapped in double quote
        // characters.
        disclaimerText.setText("Disclaimer: "+"\""+"All The Right's Gave In Kishore Kumar Hit Songs Application Is The Copyright Of Their Particular Proprietor And Their Respective Owner. We Don't Claim Right's On Any Documents Or File In This App"+"\"");
    }
    private void initViews(){
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back );
        mToolbar.setTitle("Disclaimer");
        // The toolbar must be set as the support action bar before getSupportActionBar returns it.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        disclaimerText = findViewById(R.id.disclaimerText);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before navigation starts; it is dismissed later, when this
                // activity's onDestroy calls hideLoading.
                DisclaimerActivity.this.showLoading(DisclaimerActivity.this);
                Utils.startPreviousActivity(DisclaimerActivity.this, MainActivity.class,null,true);
            }
        });
    }
    /**
     * Each call replaces the field, so a dialog still showing from an earlier call loses its only
     * reference here; the true argument makes the progress indeterminate.
     */
    public static void showLoading(Context mContext) {
        dialog = ProgressDialog.show(mContext, "",
                "Loading. Please wait...", true);
    }
    public static void hideLoading(Context mContext){
        // Dismisses whatever dialog the static field last held, even if another activity created
        // it, and clears the field so it does not keep the dialog after destroy.
        if (null != dialog && null != mContext) {
            dialog.dismiss();
            dialog = null;
        }
    }
    @Override
    public void onBackPressed() {
        showLoading(this);
        Utils.startPreviousActivity(DisclaimerActivity.this, MainActivity.class,null,true);
    }
    @Override
    protected void onDestroy() {
        hideLoading(this);
        super.onDestroy();
    }
}
