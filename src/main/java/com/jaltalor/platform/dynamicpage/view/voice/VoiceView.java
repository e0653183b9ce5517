/*
 * Hosts the floating band and an animated voice icon, and reports a tap anywhere on the item as
 * one action event. initViews finds the children and replaces the hint with a welcome word from
 * TemporaryProperties when that word is non-empty. It also takes the icon's background as an
 * AnimationDrawable, so the layout must give the icon a frame-animation background. inflateLayout
 * starts both animations and stopAnimation stops both; each relies on initViews having run first.
 * bind does nothing.
 */
package com.jaltalor.platform.dynamicpage.view.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.DynamicModule.ActionParams;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.dynamicpage.model.SourceSortable;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

public class VoiceView extends DynamicItemView implements SourceSortable, ItemBinder<VoiceItem> {
    private int sourceSort;
    private FloatingAlphaView floatingView;
    private TextView hintText;
    private ImageView voiceIcon;
    private AnimationDrawable animation;

    public VoiceView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        hintText = (TextView) findViewById(R.id.voice_hint);
        voiceIcon = (ImageView) findViewById(R.id.voice_iv);
        floatingView = (FloatingAlphaView) findViewById(R.id.voice_floatingAlphaView);
        String osWelcome = TemporaryProperties.getInstance(getContext()).getOsWelcomeWord();
        if (!TextUtils.isEmpty(osWelcome)) {
            hintText.setText(osWelcome);
        }
        // The listener is on the item itself, so a tap on any part of it, not only the icon,
        // reaches onClick.
        setOnClickListener(this);
        // A null background leaves animation null, and the later start or stop call would then
        // throw.
        animation = (AnimationDrawable) voiceIcon.getBackground();
    }

    @Override
    protected void setupViews() {

    }

    public void inflateLayout() {
        floatingView.startAnimation();
        animation.start();
    }

    public void stopAnimation() {
        floatingView.stopAnimation();
        animation.stop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dyncpage_voice_view;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    @Override
    public void onClick(View v) {
        // onClick never checks the view id, so every tap sends this same event code and params
        // type.
        ActionEvent event = new ActionEvent(3589, null, null);
        ActionParams params = new ActionParams();
        params.setType(13);
        event.setParams(params);
        dispatchClick(v, event);
    }

    @Override
    public void bind(int position, VoiceItem voiceItem) {

    }
}
