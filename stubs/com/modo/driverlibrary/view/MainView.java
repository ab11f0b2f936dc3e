/*
 * Small replacement for the loading screen helper of the game driver library
 * (com.modo.driverlibrary), which can't be had here: it fills the app's loading views.
 */
package com.modo.driverlibrary.view;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainView {
    private final Context context;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView tipsText;

    public MainView(Context context) {
        this.context = context;
    }

    public void setLoadingView(ProgressBar progressBar, TextView progressText, TextView tipsText) {
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.tipsText = tipsText;
    }

    /** Shows the native version in the debug text; the console button stays as the layout has it. */
    public void setDebugView(TextView memoryText, Button consoleButton, String nativeVersion) {
        memoryText.setText(nativeVersion);
    }

    /** Keeps the loading logo area clear of a notch. */
    public void setLogoView(RelativeLayout logoLayout, ImageView logo, boolean hasNotchScreen) {
        if (hasNotchScreen) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int top = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
            logoLayout.setPadding(logoLayout.getPaddingLeft(), logoLayout.getPaddingTop() + top,
                    logoLayout.getPaddingRight(), logoLayout.getPaddingBottom());
        }
    }

    public void setProgress(int total, int progress, String msg) {
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        progressText.setText((total > 0 ? progress * 100 / total : 0) + "%");
        tipsText.setText(msg);
    }

    public void showTips(String msg) {
        tipsText.setText(msg);
    }
}
