/*
 * Non-cancelable consent dialog. The yes and no buttons report the choice through
 * PrivacyCallback.onResult and pass the dialog along, so the caller decides whether to dismiss it.
 * The body text carries two tappable phrases in the accent color, and each phrase is wired to a
 * different callback method.
 */
package com.dradetix.android.ui.dialog;

import android.app.Activity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dradetix.baseproject.base.BaseDialog;
import com.dradetix.baseproject.util.span.TextClickSpan;
import com.dradetix.baseproject.util.span.ClickableTextUtils;
import com.netradio.tingduoduo.R;

public class PrivacyDialog extends BaseDialog {

    public PrivacyDialog(final Activity activity, final PrivacyCallback callback) {
        super(activity, R.layout.dialog_service_agreement, false);
        getDialog().setCancelable(false);

        getView(R.id.tv_yes).setOnClickListener(v -> callback.onResult(this, true));
        getView(R.id.tv_no).setOnClickListener(v -> callback.onResult(this, false));

        int colorAccent = ContextCompat.getColor(activity, R.color.colorAccent);

        // The inner call builds a span for the first phrase, and its result is passed into the
        // outer call together with the same text and the second phrase.
        SpannableString content = ClickableTextUtils.addClickable(ClickableTextUtils.makeClickable(
                "请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向你提供即时通讯、内容分析等服务，我们需要收集你的设备信息、操作日志等个人信息。\n你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务",
                "《用户协议》", colorAccent, new TextClickSpan() {
                    @Override
                    public void onClick(View view) {
                        callback.onAgree();
                    }
                }), "请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向你提供即时通讯、内容分析等服务，我们需要收集你的设备信息、操作日志等个人信息。\n你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务",
                "《隐私政策》", colorAccent, new TextClickSpan() {
                    @Override
                    public void onClick(View view) {
                        callback.onDisagree();
                    }
                });
        // Without LinkMovementMethod the TextView would not deliver taps to the clickable spans.
        getTextView(com.jaltalor.platform.R.id.tv_content).setMovementMethod(LinkMovementMethod.getInstance());
        getTextView(com.jaltalor.platform.R.id.tv_content).setText(content);
    }

    public interface PrivacyCallback {
        void onAgree();

        void onDisagree();

        void onResult(PrivacyDialog dialog, boolean agree);
    }
}
