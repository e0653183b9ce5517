package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.dynamicpage.ViewHelper;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.http.bean.channel.CardAlbum;

/**
 * One album tile of a card row; a tap opens the album (257). An empty slot of the row's last group (null album)
 * shows nothing and opens nothing.
 */
public class AlbumCard extends CardLink<CardAlbum> {
    public String title;
    public String desc;
    public String playCount;
    public String coverUrl;

    public AlbumCard(CardAlbum album) {
        super(album);
        // A null album leaves every field null, so the slot stays empty and bind() fills no action
        // for it.
        if (album == null) {
            return;
        }
        title = album.getTitle();
        desc = album.getSubtitle();
        coverUrl = album.getAlbumCover();
        // A count of zero or less gives null rather than "0".
        playCount = album.getPlayCount() > 0 ? String.valueOf(album.getPlayCount()) : null;
    }

    /** the label drawn over the cover (a drawable id for LabelMergeTransformation); 0: none */
    public int getCoverStyle() {
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    protected void bind(ActionEvent event, CardAlbum album) {
        // With no album the event stays unfilled, so the empty slot opens nothing.
        if (album != null) {
            ViewHelper.fillAction(event, album.getTitle(), 257, String.valueOf(album.getAlbumId()), null, null, 0);
        }
    }
}
