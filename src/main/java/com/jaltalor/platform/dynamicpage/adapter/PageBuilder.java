/*
 * Adapts a list of Block items to a recycler list. Each Block's own view type picks the item view
 * built for it, and unknown types get a bare View. Two static helpers stamp consecutive sort
 * indexes onto a list, and sortBySourceSort reorders the adapter's items ascending by each block's
 * source sort value. The mapping in createView must agree with the view types that blocks return,
 * because getItemViewType passes them through unchanged.
 */
package com.jaltalor.platform.dynamicpage.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.view.CategoryTagView;
import com.jaltalor.platform.dynamicpage.view.SpacerView;
import com.jaltalor.platform.dynamicpage.view.TitleRecommendView;
import com.jaltalor.platform.dynamicpage.view.TitleView;
import com.jaltalor.platform.dynamicpage.view.card.BigCardView;
import com.jaltalor.platform.dynamicpage.view.card.Card1NView;
import com.jaltalor.platform.dynamicpage.view.card.Card21View;
import com.jaltalor.platform.dynamicpage.view.card.DoubleCardView;
import com.jaltalor.platform.dynamicpage.view.card.RecommendColumnView;
import com.jaltalor.platform.dynamicpage.view.card.SmallCardView;
import com.jaltalor.platform.dynamicpage.view.card.SquareCardView;
import com.jaltalor.platform.dynamicpage.view.card.TripleCardView;
import com.jaltalor.platform.dynamicpage.view.card.WideCardGridView;
import com.jaltalor.platform.dynamicpage.view.nav.GuessLikePage;
import com.jaltalor.platform.dynamicpage.view.nav.NavPage;
import com.jaltalor.platform.dynamicpage.view.recommend.RmdColumnOneCard;
import com.jaltalor.platform.dynamicpage.view.recommend.RmdColumnTwoCard;
import com.jaltalor.platform.dynamicpage.view.voice.VoiceView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PageBuilder extends BaseRecyclerAdapter<Block> {
    public PageBuilder(Context context) {
        super(context);
    }
    /**
     * Numbers blocks in list order starting at offset: offset 10 over three blocks gives 10, 11,
     * 12.
     */
    public static void setSortIndexes(List<Block> items, int offset) {
        int i = 0;
        for (Block b : items) {
            b.setSortIndex(offset + i++);
        }
    }
    /**
     * Counts from offset + from: offset 10 and from 2 over three blocks give 12, 13, 14. from is a
     * copy, so the caller's value is unchanged.
     */
    public static void setSortIndexesFrom(List<Block> items, int offset, int from) {
        for (Block b : items) {
            b.setSortIndex(offset + from++);
        }
    }
    @Override
    protected ItemRenderer createRenderer() {
        // Only view creation is overridden; DefaultItemBinder supplies the rest of the renderer.
        return new DefaultItemBinder() {
            @Override
            public View createView(int viewType) {
                View r;
                // Block view types mapped to their item views; unknown types get an empty view
                switch (viewType) {
                    case 772: r = new NavPage(context); break;
                    case 773: r = new GuessLikePage(context); break;
                    case 1793: r = new RmdColumnTwoCard(context); break;
                    case 1794: r = new RmdColumnOneCard(context); break;
                    case 2049: r = new VoiceView(context); break;
                    case 2305:
                        r = new CategoryTagView(context);
                        break;
                    case 1537:
                        r = new TitleView(context);
                        break;
                    case 1538: r = new SpacerView(context); break;
                    case 1025: r = new TripleCardView(context); break;
                    case 1026: r = new DoubleCardView(context); break;
                    case 1027: r = new Card1NView(context); break;
                    case 1028: r = new Card21View(context); break;
                    case 1029: r = new WideCardGridView(context); break;
                    case 1030: r = new SmallCardView(context); break;
                    case 1032: r = new BigCardView(context); break;
                    case 1033: r = new RecommendColumnView(context); break;
                    case 1034: r = new SquareCardView(context); break;
                    case 1539: r = new TitleRecommendView(context); break;
                    // An unmapped type still gets a view rather than failing, but that view shows
                    // nothing.
                    default:
                        r = new View(context);
                }
                return r;
            }
        };
    }
    public void sortBySourceSort() {
        // Sorts whatever list getItems returns; no change notification is sent here, so callers
        // refresh the list themselves.
        Collections.sort(getItems(), new SourceSortComparator());
    }
    @Override
    public int getItemViewType(int position) {
        // Passes the block's own view type through, and createView above turns it into a view.
        return getItem(position).getViewType();
    }
    /**
     * Raw Comparator, so compare casts both arguments to Block; any other element type throws
     * ClassCastException.
     */
    public static class SourceSortComparator implements Comparator {
        public int compareSourceSort(Block blockInfo, Block blockInfo2) {
            // Subtraction orders ascending by source sort: 3 against 5 gives -2, so the block with
            // 3 comes first.
            return blockInfo.getSourceSort() - blockInfo2.getSourceSort();
        }
        @Override
        public int compare(Object obj, Object obj2) {
            return compareSourceSort((Block) obj, (Block) obj2);
        }
    }
}
