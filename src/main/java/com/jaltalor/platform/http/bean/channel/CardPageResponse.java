/*
 * Gson model of a channel card page, read level by level from data to page to the card list.
 */
package com.jaltalor.platform.http.bean.channel;

import com.jaltalor.platform.http.bean.BaseResponse;

import java.util.List;

/**
 * A page of a channel's cards (getChannelCardPage): data.page.cards.
 */
public class CardPageResponse extends BaseResponse {
    /**
     * Gson leaves any missing level null, so callers check data, page and cards in turn.
     */
    private CardPageData data;

    public CardPageData getData() {
        return data;
    }

    public static class CardPageData {
        private CardPage page;

        public CardPage getPage() {
            return page;
        }
    }

    public static class CardPage {
        private List<CardItem> cards;

        public List<CardItem> getCards() {
            return cards;
        }
    }
}
