/*
 * Finds the one rich text view of a paid album's detail tab once by id; it stays null if the
 * layout lacks that id.
 */
package com.jaltalor.platform.databinding;

import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.RichTextView;

/** jaltalor_fragment_album_pay_impl_detail */
public class JaltalorFragmentAlbumPayImplDetailBinding extends ViewBinding {
    public final RichTextView richTextView;

    public JaltalorFragmentAlbumPayImplDetailBinding(View root) {
        super(root);
        richTextView = find(R.id.rich_text_view);
    }
}
