/*
 * Loads one page of an album for the SDK's album-detail screen and reports it to an
 * XmlyResource.AlbumDetailPage as a converted XmlyAlbum, a list of XmlyTrack and a SimplePage
 * whose Runnable asks the same loader for its next page. load stores the AlbumCore and picks one
 * of five loaders by its type code. Every loader is built with the shared
 * SimpleSubscriptionEnable, which cancel clears. The detail and pay paths run in two stages,
 * starting the track loader from the first loader's success callback. The nested converters map
 * each backend bean to the SDK models and set an AlbumCore whose type again selects a loader in
 * load.
 */
package com.jaltalor.platform.sdk.impl;

import android.text.TextUtils;

import com.jaltalor.platform.browse.SubjectPresenter;
import com.jaltalor.platform.browse.SubjectListView;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.http.bean.remote.album.AlbumTracksResponse;
import com.jaltalor.platform.http.bean.column.ColumnContainer;
import com.jaltalor.platform.http.bean.common.Album;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.common.AlbumPriceType;
import com.jaltalor.platform.http.bean.model.AlbumSummary;
import com.jaltalor.platform.http.bean.api.content.track.PaidTracksResponse;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.presenter.album.AlbumDetailView;
import com.jaltalor.platform.presenter.album.AlbumTrackPresenter;
import com.jaltalor.platform.presenter.column.AlbumDetailLoader;
import com.jaltalor.platform.presenter.column.TrackListLoader;
import com.jaltalor.platform.presenter.album.pay.PaidTracksLoader;
import com.jaltalor.platform.presenter.album.pay.PayAlbumLoader;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑详情页面加载器
 */
public class AlbumRequest implements XmlyRequest {

    /**
     * Receives every success and failure from whichever loader load started.
     */
    private final XmlyResource.AlbumDetailPage page;
    /**
     * Passed to every loader this request creates, including the second-stage track loaders, so
     * cancel has one place to release them.
     */
    private final SimpleSubscriptionEnable subscription;
    /**
     * Set by load before dispatch; only the related-album path reads it, handing it to
     * RelatedAlbumConverter so the result keeps the caller's AlbumCore.
     */
    private AlbumCore album;

    public AlbumRequest(XmlyResource.AlbumDetailPage page) {
        this.page = page;
        subscription = new SimpleSubscriptionEnable();
    }

    public XmlyRequest load(AlbumCore albumCore) {
        this.album = albumCore;
        // The album is stored before the switch, so it is set even when the type is unknown; an
        // unknown type starts nothing and returns null, so callers must check the result.
        switch (albumCore.getType()) {
            case 4097:
                loadTrackPage(albumCore.getAlbumId(), this);
                break;
            case 4098:
                loadPayAlbumPage(albumCore.getAlbumId(), this);
                break;
            case 8193:
                loadRelatedAlbumPage(albumCore.getAlbumId(), this);
                break;
            case 16385:
                loadAlbumDetailPage(albumCore.getAlbumId(), this);
                break;
            case 12289:
                loadAlbumTrackPage(albumCore.getAlbumId(), this);
                break;
            default:
                return null;

        }
        return this;
    }

    /**
     * Type 12289 path: one presenter returns the album info and a track page together. The album
     * total is taken from trackPage.getTotalCount(), and the presenter is captured so SimplePage's
     * Runnable can call its loadNextPage.
     */
    private static void loadAlbumTrackPage(String albumId, final AlbumRequest request) {
        final AlbumTrackPresenter presenter = new AlbumTrackPresenter(request.subscription, null);
        presenter.setCallback(new AlbumTrackPresenter.Callback() {
            @Override
            public void onSuccess(AlbumTracksResponse.AlbumInfo albumInfo, AlbumTracksResponse.TrackPage trackPage) {
                XmlyAlbum xmlyAlbum = new AlbumConverter(trackPage.getTotalCount()).convert(albumInfo);
                // AlbumTrackConverter is given the album info so each track gets the album id,
                // name and, when its own image is empty, the album image.
                ArrayList playlist = PlaylistUtils.convertAll(new AlbumTrackConverter(albumInfo), trackPage.getTracks());
                SimplePage simplePage = new SimplePage(trackPage.getTotalCount(), trackPage.getTotalPage(), trackPage.getCurrentPage(), new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadNextPage();
                    }
                });
                request.page.onPageSuccess(xmlyAlbum, playlist, simplePage);
            }

            @Override
            public void onFailure(String message) {
                request.page.onPageFailure(new JaltalorException(message));
            }
        });
        // The id must be set before load, which is what starts the request.
        presenter.setAlbumId(albumId);
        presenter.load();
    }

    /**
     * Type 16385 path in two stages: the detail loader returns a Column, converted with a total of
     * 0, and its success callback then starts a TrackListLoader for the same album id. A failure
     * in either stage is reported as a JaltalorException with CODE_DEFAULT.
     */
    private static void loadAlbumDetailPage(final String albumId, final AlbumRequest request) {
        AlbumDetailLoader albumDetailLoader = new AlbumDetailLoader(request.subscription, new AlbumDetailLoader.Callback() {
            @Override
            public void onSuccess(ColumnContainer.Column column) {
                final XmlyAlbum xmlyAlbum = new RecommendAlbumConverter(0).convert(column);
                // Created inside the detail callback, so no track request starts unless the detail
                // request succeeded.
                final TrackListLoader trackListLoader = new TrackListLoader(request.subscription, null);
                trackListLoader.setCallback(new TrackListLoader.Callback<Track>() {
                    @Override
                    public void onFailure(String message) {
                        request.page.onPageFailure(new JaltalorException(message));
                    }

                    @Override
                    public void onSuccess(List<Track> trackList, int currentPage, int totalPage, int trackCount) {
                        // Writes into the xmlyAlbum created in the outer callback, so each
                        // reported track page carries the latest trackCount instead of the 0 set
                        // at conversion.
                        xmlyAlbum.setTotalTracks(trackCount);
                        // With false, shouldPay && !authorized is always false, so no track here
                        // is marked as needing payment.
                        ArrayList playlist = PlaylistUtils.convertAll(new PaidTrackConverter(false), trackList);
                        SimplePage simplePage = new SimplePage(trackCount, totalPage, currentPage, new Runnable() {
                            @Override
                            public void run() {
                                trackListLoader.loadNextPage();
                            }
                        });
                        request.page.onPageSuccess(xmlyAlbum, playlist, simplePage);
                    }
                });
                trackListLoader.setAlbumId(albumId);
                trackListLoader.load();
            }

            @Override
            public void onFailure(String message) {
                request.page.onPageFailure(new JaltalorException(message));
            }
        });
        albumDetailLoader.setAlbumId(albumId);
        albumDetailLoader.load();
    }

    /**
     * Type 4097 path: AlbumDetailPresenter returns an AlbumSummary that holds the album fields,
     * its tracks and the paging numbers together. onUpdate is routed into onSuccess, so an update
     * reaches the page as another success built the same way, and onLoading is ignored.
     */
    private static void loadTrackPage(String albumId, final AlbumRequest request) {
        final AlbumDetailPresenter presenter = new AlbumDetailPresenter(request.subscription, null);
        presenter.setView(new AlbumDetailView() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onUpdate(AlbumSummary albumSummary) {
                onSuccess(albumSummary);
            }

            @Override
            public void onSuccess(AlbumSummary albumSummary) {
                XmlyAlbum xmlyAlbum = new AlbumDetailConverter().convert(albumSummary);
                // Tracks are converted with shouldPay false, so none is marked as needing payment
                // on this path.
                ArrayList playlist = PlaylistUtils.convertAll(new PaidTrackConverter(false), albumSummary.getTracks());
                SimplePage simplePage = new SimplePage(albumSummary.getTotalCount(), albumSummary.getTotalPage(), albumSummary.getCurrentPage(), new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadNextPage();
                    }
                });
                request.page.onPageSuccess(xmlyAlbum, playlist, simplePage);
            }

            @Override
            public void onFailure(String message) {
                request.page.onPageFailure(new JaltalorException(message));
            }
        });
        presenter.setAlbumId(albumId);
        presenter.load();
    }

    /**
     * The pay-album detail loads first, then its paid tracks. A track failure passes through the
     * loader's own exception instead of wrapping it in JaltalorException.
     */
    private static void loadPayAlbumPage(final String albumId, final AlbumRequest request) {
        // Failures of the album-detail stage are wrapped with CODE_DEFAULT; only this first stage
        // turns text into JaltalorException.
        PayAlbumLoader payAlbumLoader = new PayAlbumLoader(request.subscription, new PayAlbumLoader.Callback() {
            @Override
            public void onFailure(String message) {
                request.page.onPageFailure(new JaltalorException(message));
            }

            @Override
            public void onSuccess(final AlbumDetail albumDetail) {
                // The album and its PayInfo are built once, and every later page of paid tracks
                // reports this same object.
                final XmlyAlbum xmlyAlbum = new PayAlbumConverter().convert(albumDetail);
                xmlyAlbum.setPayInfo(buildPayInfo(albumDetail));
                final PaidTracksLoader paidTracksLoader = new PaidTracksLoader(request.subscription, null);
                paidTracksLoader.setCallback(new PaidTracksLoader.Callback() {
                    @Override
                    public void onSuccess(PaidTracksResponse.PaidTracksPage result) {
                        // A track needs payment only when the album is paid and the track is not
                        // authorized: paid album with an unauthorized track gives true, with an
                        // authorized track false, and an unpaid album false for all.
                        ArrayList playlist = PlaylistUtils.convertAll(new PaidTrackConverter(albumDetail.isPaid()), result.getPaidTracks());
                        SimplePage simplePage = new SimplePage(result.getTotalCount(), result.getTotalPage(), result.getCurrentPage(), new Runnable() {
                            @Override
                            public void run() {
                                paidTracksLoader.loadNextPage();
                            }
                        });
                        request.page.onPageSuccess(xmlyAlbum, playlist, simplePage);
                    }

                    @Override
                    public void onFailure(Exception throwable) {
                        request.page.onPageFailure(throwable);
                    }
                });
                paidTracksLoader.setAlbumId(albumId);
                paidTracksLoader.load();
            }

            // Only the first entry of the price-type list is copied; when DisplayUtils.isEmpty
            // reports the list empty, the PayInfo gets no price type.
            private XmlyAlbum.PayInfo buildPayInfo(AlbumDetail albumDetail) {
                XmlyAlbum.PayInfo payInfo = new XmlyAlbum.PayInfo();
                payInfo.setAlbumRichIntro(albumDetail.getRichIntro());
                payInfo.setFreeTrackIds(albumDetail.getFreeTrackIds());
                if (!DisplayUtils.isEmpty(albumDetail.getPriceTypeInfos())) {
                    // The list element is cast to AlbumPriceType, so any other element type would
                    // throw ClassCastException here.
                    AlbumPriceType priceTypeInfos = (AlbumPriceType) albumDetail.getPriceTypeInfos().get(0);
                    XmlyAlbum.PriceType priceType = new XmlyAlbum.PriceType();
                    priceType.setPriceType(priceTypeInfos.getPriceType());
                    priceType.setPrice(priceTypeInfos.getPrice());
                    priceType.setDiscountedPrice(priceTypeInfos.getDiscountedPrice());
                    priceType.setPriceUnit(priceTypeInfos.getPriceUnit());
                    payInfo.setPriceType(priceType);
                }
                return payInfo;
            }
        });
        // Unlike the other loaders, this one takes the album id as an argument to load rather than
        // through a setter.
        payAlbumLoader.load(albumId);
    }

    /**
     * Type 8193 path: SubjectPresenter is pointed at the album id as its subject id, and the album
     * arrives through handleSpecial while showList is left empty. Its tracks are reported as a
     * single page, and the SimplePage Runnable does nothing, so no further page is fetched.
     */
    private static void loadRelatedAlbumPage(String albumId, final AlbumRequest request) {
        SubjectPresenter presenter = new SubjectPresenter(request.subscription, new SubjectListView() {

            @Override
            public void showList(List list) {

            }

            @Override
            public boolean handleSpecial(AlbumDetailResponse.AlbumEntity album) {
                final XmlyAlbum xmlyAlbum = new RelatedAlbumConverter(request.album).convert(album);
                // The tracks take their album id and title from the converted album, i.e. the
                // entity id as text and its name.
                ArrayList playlist = PlaylistUtils.convertAll(new RelatedTrackConverter(xmlyAlbum.getAlbumName(), xmlyAlbum.getAlbumId()), album.getAudios());
                // A null audio list gives a count of 0; for example 12 audios give SimplePage(12,
                // 1, 1, ...).
                SimplePage simplePage = new SimplePage(album.getAudios() == null ? 0 : album.getAudios().size(), 1, 1, new Runnable() {
                    @Override
                    public void run() {
                        //只分页一次
                    }
                });
                request.page.onPageSuccess(xmlyAlbum, playlist, simplePage);
                return true;
            }

            @Override
            public void showLoadError(String message) {
                request.page.onPageFailure(new JaltalorException(message));
            }
        });
        presenter.setSubjectId(albumId);
        presenter.loadSubject();
    }

    /**
     * Clears the subscription that every loader of this request was built with; the page gets no
     * failure call for a cancelled load.
     */
    @Override
    public void cancel() {
        subscription.removeSubscription();
    }

    /**
     * Maps an AlbumSummary to a free, subscribable album whose AlbumCore type 4097 sends it back
     * through loadTrackPage.
     */
    public static class AlbumDetailConverter implements Converter<AlbumSummary, XmlyAlbum> {

        public AlbumDetailConverter() {
        }

        @Override
        public XmlyAlbum convert(AlbumSummary albumDetail) {
            XmlyAlbum xmlyAlbum = new XmlyAlbum();
            xmlyAlbum.setAlbumId(String.valueOf(albumDetail.getAlbumId()));
            xmlyAlbum.setAlbumName(albumDetail.getAlbumTitle());
            xmlyAlbum.setAlbumImgUrl(albumDetail.getBestCoverUrl());
            xmlyAlbum.setTotalTracks(albumDetail.getTotalCount());
            xmlyAlbum.setShouldPaid(false);
            xmlyAlbum.setVipFree(false);
            xmlyAlbum.setAlbumCore(new AlbumCore(xmlyAlbum.getAlbumId(), 4097));
            xmlyAlbum.setShouldSubscribe(true);
            xmlyAlbum.setPlayCount(albumDetail.getPlayCount());
            xmlyAlbum.setAnnouncerName(albumDetail.getArtist());
            xmlyAlbum.setAlbumIntro(albumDetail.getAlbumIntro());
            return xmlyAlbum;
        }
    }

    /**
     * Maps a Track to an XmlyTrack; the constructor flag decides whether unauthorized tracks are
     * marked as needing payment, and album fields stay unset when the track has no album.
     */
    public static class PaidTrackConverter implements Converter<Track, XmlyTrack> {

        private boolean shouldPay;

        public PaidTrackConverter(boolean shouldPay) {
            this.shouldPay = shouldPay;
        }

        @Override
        public XmlyTrack convert(Track raw) {
            XmlyTrack track = new XmlyTrack();
            track.setId(String.valueOf(raw.getDataId()));
            track.setTitle(raw.getTrackTitle());
            // A missing announcer gives a null artist.
            track.setArtist(raw.getAnnouncer() == null ? null : raw.getAnnouncer().getName());
            track.setImgUrl(raw.getCoverUrl());
            track.setShouldPaid(shouldPay && !raw.isAuthorized());
            track.setDuration(raw.getDuration());
            track.setPlayCount(raw.getPlayCount());
            // The download size is cast to int, which keeps only the low 32 bits when the value
            // exceeds the int range.
            track.setSize((int) raw.getDownloadSize());
            Album album = raw.getAlbum();
            if (album != null) {
                track.setAlbumId(String.valueOf(album.getId()));
                track.setAlbumTitle(album.getTitle());
            }
            return track;
        }
    }

    /**
     * Maps a related-album track to an XmlyTrack that is never marked as paid and has size 0;
     * album id and title come from the constructor, not from the track.
     */
    static class RelatedTrackConverter implements Converter<AlbumDetailResponse.AlbumTrack, XmlyTrack> {

        private final String albumId;
        private final String albumTitle;

        /**
         * Parameters are title first, then id, so callers must pass them in that order.
         */
        public RelatedTrackConverter(String albumTitle, String albumId) {
            this.albumId = albumId;
            this.albumTitle = albumTitle;
        }

        @Override
        public XmlyTrack convert(AlbumDetailResponse.AlbumTrack raw) {
            XmlyTrack track = new XmlyTrack();
            track.setId(raw.getOriginId());
            track.setTitle(raw.getName());
            track.setArtist(raw.getArtist());
            track.setImgUrl(raw.getImgUrl());
            track.setShouldPaid(false);
            track.setDuration(raw.getDuration());
            track.setPlayCount(raw.getPlaysCount());
            track.setSize(0);
            track.setAlbumId(albumId);
            track.setAlbumTitle(albumTitle);
            return track;
        }
    }

    /**
     * Keeps the caller's AlbumCore instead of building a new one, so the result reopens through
     * the same type; the album is free and not subscribable.
     */
    static class RelatedAlbumConverter implements Converter<AlbumDetailResponse.AlbumEntity, XmlyAlbum> {

        private AlbumCore album;

        public RelatedAlbumConverter(AlbumCore album) {
            this.album = album;
        }

        @Override
        public XmlyAlbum convert(AlbumDetailResponse.AlbumEntity raw) {
            XmlyAlbum xmlyAlbum = new XmlyAlbum();
            xmlyAlbum.setAlbumId(String.valueOf(raw.getId()));
            xmlyAlbum.setAlbumName(raw.getName());
            xmlyAlbum.setAlbumImgUrl(raw.getCoverUrl());
            // The total is the number of audios in the response, 0 when the list is null.
            xmlyAlbum.setTotalTracks(raw.getAudios() == null ? 0 : raw.getAudios().size());
            xmlyAlbum.setShouldPaid(false);
            xmlyAlbum.setVipFree(false);
            xmlyAlbum.setAlbumCore(this.album);
            xmlyAlbum.setShouldSubscribe(false);
            xmlyAlbum.setPlayCount(DisplayUtils.toLong(raw.getPlayCount()));
            xmlyAlbum.setAnnouncerName(raw.getAuthorName());
            xmlyAlbum.setAlbumIntro(raw.getDescription());
            return xmlyAlbum;
        }
    }

    /**
     * Maps an AlbumDetail to a subscribable XmlyAlbum; RelativeAlbumRequest also uses it for its
     * results. The AlbumCore type depends on isPaid: a paid album gets 4098, which selects the pay
     * path, and a free one gets 4097, which selects the track path.
     */
    public static class PayAlbumConverter implements Converter<AlbumDetail, XmlyAlbum> {

        public PayAlbumConverter() {
        }

        @Override
        public XmlyAlbum convert(AlbumDetail raw) {
            XmlyAlbum xmlyAlbum = new XmlyAlbum();
            xmlyAlbum.setAlbumId(String.valueOf(raw.getId()));
            xmlyAlbum.setAlbumName(raw.getAlbumTitle());
            xmlyAlbum.setAlbumImgUrl(raw.getLargeCoverUrl());
            // The included track count is cast to int for the total.
            xmlyAlbum.setTotalTracks((int) raw.getIncludeTrackCount());
            xmlyAlbum.setShouldPaid(raw.isPaid());
            xmlyAlbum.setAlbumCore(raw.isPaid() ? new AlbumCore(xmlyAlbum.getAlbumId(), 4098) : new AlbumCore(xmlyAlbum.getAlbumId(), 4097));
            xmlyAlbum.setVipFree(raw.isVipFree());
            // vipFree is copied onto the AlbumCore as well, so code that only holds the core still
            // sees it.
            xmlyAlbum.getAlbumCore().setVipFree(raw.isVipFree());
            xmlyAlbum.setShouldSubscribe(true);
            xmlyAlbum.setPlayCount(raw.getPlayCount());
            xmlyAlbum.setAnnouncerName(raw.getAnnouncer() == null ? null : raw.getAnnouncer().getName());
            xmlyAlbum.setAlbumIntro(raw.getAlbumIntro());
            return xmlyAlbum;
        }
    }

    /**
     * Maps album info from a track-page response to a free, unsubscribable album of type 12289;
     * the total is passed in because it comes from the track page, and play count is fixed at 0.
     */
    static class AlbumConverter implements Converter<AlbumTracksResponse.AlbumInfo, XmlyAlbum> {

        private final int totalTracks;

        public AlbumConverter(int totalTracks) {
            this.totalTracks = totalTracks;
        }

        @Override
        public XmlyAlbum convert(AlbumTracksResponse.AlbumInfo raw) {
            XmlyAlbum xmlyAlbum = new XmlyAlbum();
            xmlyAlbum.setAlbumId(String.valueOf(raw.getId()));
            xmlyAlbum.setAlbumName(raw.getName());
            xmlyAlbum.setAlbumImgUrl(raw.getImgUrl());
            xmlyAlbum.setTotalTracks(totalTracks);
            xmlyAlbum.setShouldPaid(false);
            xmlyAlbum.setVipFree(false);
            xmlyAlbum.setAlbumCore(new AlbumCore(xmlyAlbum.getAlbumId(), 12289));
            xmlyAlbum.setShouldSubscribe(false);
            xmlyAlbum.setPlayCount(0);
            xmlyAlbum.setAnnouncerName(raw.getAnnouncer());
            xmlyAlbum.setAlbumIntro(raw.getIntro());
            return xmlyAlbum;
        }
    }

    static class AlbumTrackConverter implements Converter<AlbumTracksResponse.TrackInfo, XmlyTrack> {

        private final AlbumTracksResponse.AlbumInfo album;

        public AlbumTrackConverter(AlbumTracksResponse.AlbumInfo album) {
            this.album = album;
        }

        @Override
        public XmlyTrack convert(AlbumTracksResponse.TrackInfo raw) {
            XmlyTrack track = new XmlyTrack();
            track.setId(raw.getId());
            track.setTitle(raw.getTitle());
            track.setArtist(raw.getArtist());
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the album
            // image.
            track.setImgUrl(TextUtils.isEmpty(raw.getImgUrl()) ? album.getImgUrl(): raw.getImgUrl());
            track.setShouldPaid(false);
            track.setDuration(raw.getDuration());
            track.setPlayCount(raw.getPlayCount());
            track.setSize(0);
            track.setAlbumId(String.valueOf(album.getId()));
            track.setAlbumTitle(album.getName());
            return track;
        }
    }

    /**
     * Maps a Column to a free, unsubscribable album of type 16385; the subtitle is used as
     * announcer name and play count is fixed at 0.
     */
    static class RecommendAlbumConverter implements Converter<ColumnContainer.Column, XmlyAlbum> {

        private final int totalTracks;

        public RecommendAlbumConverter(int totalTracks) {
            this.totalTracks = totalTracks;
        }

        @Override
        public XmlyAlbum convert(ColumnContainer.Column raw) {
            XmlyAlbum xmlyAlbum = new XmlyAlbum();
            xmlyAlbum.setAlbumId(String.valueOf(raw.getId()));
            xmlyAlbum.setAlbumName(raw.getTitle());
            xmlyAlbum.setAlbumImgUrl(raw.getCoverUrl());
            xmlyAlbum.setTotalTracks(totalTracks);
            xmlyAlbum.setShouldPaid(false);
            xmlyAlbum.setVipFree(false);
            xmlyAlbum.setAlbumCore(new AlbumCore(xmlyAlbum.getAlbumId(), 16385));
            xmlyAlbum.setShouldSubscribe(false);
            xmlyAlbum.setPlayCount(0);
            xmlyAlbum.setAnnouncerName(raw.getSubTitle());
            xmlyAlbum.setAlbumIntro(raw.getIntro());
            return xmlyAlbum;
        }
    }
}
