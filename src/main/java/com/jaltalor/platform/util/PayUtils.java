package com.jaltalor.platform.util;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.common.AlbumPriceType;
import com.jaltalor.platform.user.SessionManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Whether an album must be paid for and how: bought alone (whole album or per track) or covered by
 * a VIP membership; and the price texts and cover labels that show it.
 */
public class PayUtils {

    /** Price type 1 sells the album track by track; any other sells it whole. */
    private static final int PRICE_TYPE_PER_TRACK = 1;

    public static boolean isPaidAlbum(AlbumDetail album) {
        return album != null && album.isPaid();
    }

    public static boolean isFreeAlbum(AlbumDetail album) {
        return !isPaidAlbum(album);
    }

    /** A VIP membership plays the album free. */
    private static boolean isVipAlbum(AlbumDetail album) {
        // Not null-safe; getPayState calls it only after isPaidAlbum has ruled out null.
        return album.isVipFree() || album.isVipExclusive();
    }

    /**
     * Only the first price entry is ever read. A null or empty list means the album has no price.
     */
    private static AlbumPriceType firstPrice(AlbumDetail album) {
        List<AlbumPriceType> prices = album == null ? null : album.getPriceTypeInfos();
        return prices == null || prices.isEmpty() ? null : prices.get(0);
    }

    public static boolean isPayByTrack(AlbumDetail album) {
        AlbumPriceType price = firstPrice(album);
        return price != null && price.getPriceType() == PRICE_TYPE_PER_TRACK;
    }

    /**
     * @param paid the user has bought the album (or the track playing)
     */
    public static PayCheckResult checkPay(AlbumDetail album, boolean paid) {
        return new PayCheckResult(getPayState(album, paid));
    }

    public static PayState getPayState(AlbumDetail album, boolean paid) {
        PayState state = new PayState();
        // A null or free album leaves every flag false, so nothing is due.
        if (!isPaidAlbum(album)) return state;
        boolean vipAlbum = isVipAlbum(album);
        boolean vipActive = SessionManager.isVipActive();
        state.purchased = paid;
        state.vipAllowed = vipAlbum;
        // A VIP album is not due when the user's VIP is active, even if it was not bought.
        state.needPay = !paid && !(vipAlbum && vipActive);
        state.vipToast = !paid && vipAlbum && vipActive;
        // Set only while payment is due, so an active VIP never asks for VIP again.
        state.needsVip = state.needPay && vipAlbum;
        // A VIP-exclusive album can never be bought alone, nor can an album with no price entry.
        state.buyable = state.needPay && !album.isVipExclusive() && firstPrice(album) != null;
        return state;
    }

    public static String formatPrice(float price) {
        // For example, 9.5f gives "9.5", 10f gives "10" and 3.456f gives "3.46".
        return new DecimalFormat("0.##").format(price);
    }

    public static String getPriceText(AlbumDetail album) {
        AlbumPriceType price = firstPrice(album);
        if (price == null) return "";
        // A discounted price of 0 or less means no discount, so the full price is shown. The unit
        // falls back to 元.
        return formatPrice(price.getDiscountedPrice() > 0 ? price.getDiscountedPrice() : price.getPrice())
                + (price.getPriceUnit() == null ? "元" : price.getPriceUnit());
    }

    public static String getBuyButtonText(AlbumDetail album) {
        if (isPayByTrack(album)) return getPriceText(album) + "/集 购买";
        return getPriceText(album) + " 购买专辑";
    }

    /** The label drawn on a cover: VIP, paid, or 0 for a free album. */
    public static int getPayType(boolean paid, boolean vipFree, boolean vipExclusive) {
        // An unpaid album gets no label whatever its VIP flags are.
        if (!paid) return 0;
        if (vipFree || vipExclusive) return R.drawable.jaltalor_album_label_vip;
        return R.drawable.jaltalor_album_label_paid;
    }

    public static int getAlbumPayType(AlbumDetail album) {
        // Not null-safe, unlike isPaidAlbum.
        return getPayType(album.isPaid(), album.isVipFree(), album.isVipExclusive());
    }

    public static int getPriceLabel(AlbumDetail album) {
        return getAlbumPayType(album);
    }

    /** How a paid album stands for the current user. */
    public static class PayState {
        boolean needPay;
        boolean purchased;
        boolean vipAllowed;
        boolean vipToast;
        boolean needsVip;
        boolean buyable;

        /** Payment is still due: the album is paid, not bought and not covered by the user's VIP. */
        public boolean isEnabled() {
            return needPay;
        }

        public boolean isPayable() {
            return needPay;
        }

        /** The user's VIP already covers the album. */
        public boolean needsVipToast() {
            return vipToast;
        }

        public boolean isPurchased() {
            return purchased;
        }

        public boolean isVipAllowed() {
            return vipAllowed;
        }

        /** A VIP membership would pay for it. */
        public boolean needsVip() {
            return needsVip;
        }

        public boolean isVipEnabled() {
            return needsVip;
        }

        /** It can be bought alone. */
        public boolean isBuyable() {
            return buyable;
        }

        public boolean isBuyEnabled() {
            return buyable;
        }

        /**
         * Also true when neither way to pay is offered.
         */
        public boolean isSingleOption() {
            return !(needsVip && buyable);
        }
    }

    public static class PayCheckResult {
        private final PayState state;

        PayCheckResult(PayState state) {
            this.state = state;
        }

        public boolean needPay() {
            return state.needPay;
        }

        /** Payment is due and there is a way to pay. */
        public boolean isAllowed() {
            // needPay can be true with neither VIP nor a single purchase open to the user.
            return state.needPay && (state.needsVip || state.buyable);
        }

        public boolean canPayByVip() {
            return state.needsVip;
        }

        public boolean canPayBySingle() {
            return state.buyable;
        }
    }
}
