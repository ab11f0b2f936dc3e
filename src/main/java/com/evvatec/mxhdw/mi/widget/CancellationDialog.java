/*
 * Non-cancelable prompt dialog, four fifths of the screen wide, with a title, a message, and
 * confirm and cancel buttons. Each setter returns this for chaining, e.g. setTitle, setMessage and
 * setCancelButton followed by show. Buttons run only the listeners given to them; nothing here
 * dismisses the dialog.
 */
package com.evvatec.mxhdw.mi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvatec.mxhdw.mi.R;

/**
 * 账号注销相关提示弹窗：标题、内容、确认与取消按钮
 */
public class CancellationDialog extends Dialog {
    private final TextView mTitleTv;
    private final TextView mMessageTv;
    private final Button mConfirmBtn;
    private final Button mCancelBtn;

    public CancellationDialog(Context context) {
        // Views are looked up once after setContentView, so the setters work before show.
        super(context, R.style.publicDialogStyle);
        setContentView(R.layout.dialog_cancellation);
        setCancelable(false);
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleTv = findViewById(R.id.title_tv);
        mMessageTv = findViewById(R.id.message_tv);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mCancelBtn = findViewById(R.id.cancel_btn);
    }

    /**
     * A String argument picks this overload over Dialog's setTitle(CharSequence), so the text goes
     * to title_tv rather than the window title.
     */
    public CancellationDialog setTitle(String title) {
        mTitleTv.setText(title);
        return this;
    }

    public CancellationDialog setMessage(String message) {
        mMessageTv.setText(message);
        return this;
    }

    /**
     * Replaces any earlier listener on the button.
     */
    public CancellationDialog setConfirmButton(String text, View.OnClickListener listener) {
        mConfirmBtn.setText(text);
        mConfirmBtn.setOnClickListener(listener);
        return this;
    }

    public CancellationDialog setCancelButton(String text, View.OnClickListener listener) {
        mCancelBtn.setText(text);
        mCancelBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * Leaves the cancel button as the only way to act on the dialog.
     */
    public CancellationDialog setConfirmBtnGone() {
        mConfirmBtn.setVisibility(View.GONE);
        return this;
    }
}
