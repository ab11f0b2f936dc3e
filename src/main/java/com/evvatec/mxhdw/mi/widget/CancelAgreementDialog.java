/*
 * Non-cancelable dialog, four fifths of the screen wide, that shows the agreement page at the
 * given url in a WebView with cancel and confirm buttons. Clicks only forward to the listener; the
 * dialog never dismisses itself, so closing it is up to the listener.
 */
package com.evvatec.mxhdw.mi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvatec.mxhdw.mi.R;

/**
 * 注销协议弹窗
 */
public class CancelAgreementDialog extends Dialog {
    private AgreementListener mAgreementListener;

    public interface AgreementListener {
        void onAgreementCancel(View v);

        void onAgreementcConfirm(View v);
    }

    public CancelAgreementDialog(Context context, String url) {
        super(context, R.style.publicDialogStyle);
        setContentView(R.layout.dialog_cancel_agreement);
        setCancelable(false);
        // E.g. a 1080 px wide screen gives 864 px; multiplying before dividing keeps the integer
        // result exact.
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        if (url != null) {
            webView.loadUrl(url);
        }
        findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            // Without a listener the buttons do nothing and, being non-cancelable, the dialog
            // stays open.
            if (mAgreementListener != null) {
                mAgreementListener.onAgreementCancel(v);
            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            if (mAgreementListener != null) {
                mAgreementListener.onAgreementcConfirm(v);
            }
        });
    }

    public void setAgreementListener(AgreementListener listener) {
        mAgreementListener = listener;
    }
}
