/*
 * Turns taps on three child layouts into action events for the dynamic page. initViews makes the
 * item itself the click listener for each layout. onClick builds an ActionEvent with a fixed code,
 * attaches an ActionParams with a fixed type, and passes both to dispatchClick. setupViews and
 * inflateLayout do nothing, and the source sort value is only stored and returned.
 */
package com.jaltalor.platform.dynamicpage.view.profile;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.DynamicModule.ActionParams;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.SourceSortable;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;

/**
 * 宝宝身型
 */
public class BabyFigureView extends DynamicItemView implements SourceSortable {
    /**
     * Ordering value for SourceSortable; only the two accessors below read or write it, and it is
     * zero until setSourceSort is called.
     */
    private int sourceSort;

    public BabyFigureView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Each of the three ids must exist in the layout from getLayoutId, because findViewById
        // returns null for a missing id and this call would then throw.
        findViewById(R.id.layout_like).setOnClickListener(this);
        findViewById(R.id.layout_bought).setOnClickListener(this);
        findViewById(R.id.layout_recent_play).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
    }

    public void inflateLayout() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_baby_figure;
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
        ActionEvent actionEvent;
        ActionParams actionParams;
        int id = v.getId();
        // Each branch pairs one event code with one params type and dispatches it with the tapped
        // view. A click from any other id matches no branch and dispatches nothing.
        if (id == R.id.layout_like) {
            actionEvent = new ActionEvent(3074, null, null);
            actionParams = new ActionParams();
            actionParams.setType(6);
            actionEvent.setParams(actionParams);
            dispatchClick(v, actionEvent);
        } else if (id == R.id.layout_bought) {
            actionEvent = new ActionEvent(3075, null, null);
            actionParams = new ActionParams();
            actionParams.setType(7);
            actionEvent.setParams(actionParams);
            dispatchClick(v, actionEvent);
        } else if (id == R.id.layout_recent_play) {
            actionEvent = new ActionEvent(3076, null, null);
            actionParams = new ActionParams();
            actionParams.setType(8);
            actionEvent.setParams(actionParams);
            dispatchClick(v, actionEvent);
        }
    }
}
