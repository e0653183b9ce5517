/*
 * Full-screen dimmed dialog that shows an HTML-formatted message with OK and cancel buttons. Each
 * button calls an overridable hook with this dialog. By default both hooks only dismiss, so a
 * subclass that overrides a hook without calling super must dismiss the dialog itself.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class CommonConfirmDialog extends Dialog {

    private final String message;

    public CommonConfirmDialog(Context context, String message) {
        super(context, R.style.jaltalor_dialog_fullscreen_dim);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_common_confirm);

        initViews();
    }

    /**
     * Called from onCreate after setContentView, so the looked-up views exist. The message is
     * parsed as HTML, so tags in it appear as styling, not as text.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.tv_message)).setText(Html.fromHtml(message));

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked(CommonConfirmDialog.this);
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked(CommonConfirmDialog.this);
            }
        });
    }

    /**
     * Receives this dialog, so an override can dismiss it or keep it open.
     */
    protected void onConfirmClicked(Dialog dialog) {
        this.dismiss();
    }

    protected void onCancelClicked(Dialog dialog) {
        this.dismiss();
    }
}
