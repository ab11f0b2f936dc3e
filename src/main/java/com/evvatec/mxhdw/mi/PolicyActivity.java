/*
 * Shows the agreement page from the agreement_url extra in a WebView with agree and refuse
 * buttons, each of which sets the result and finishes. Without that extra the page stays blank,
 * and a show_agreebtn value other than 1 hides the agree button, leaving only refusal.
 */
package com.evvatec.mxhdw.mi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用户协议页：同意返回 RESULT_OK，拒绝或返回键返回 RESULT_CANCELED
 */
public class PolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("agreement_url");
        if (url != null) {
            webView.loadUrl(url);
        }
        View agreeBtn = findViewById(R.id.confirm_btn);
        // show_agreebtn 为 1 表示还未同意，显示同意按钮；首次启动不传，也显示
        agreeBtn.setVisibility(getIntent().getIntExtra("show_agreebtn", 1) == 1 ? View.VISIBLE : View.GONE);
        agreeBtn.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
