/*
 * Starts radio-style playback from the first directive's audio metadata: it reads an album id, a
 * track id and a title, then passes them with the context's target to XiaoyaOs.playTrackRange.
 * Success or failure is reported later through a StateListener, after handle has already returned
 * true.
 */
package com.jaltalor.platform.xiaoyaos.nlu.play;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.XiaoyaOs;
import com.jaltalor.platform.xiaoyaos.log.LogUtil;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler.NluHandlerContext;

public class PlayRadioAction implements NluHandler{
    private NluHandlerContext context;

    @Override
    public void setContext(NluHandlerContext context) {
        this.context = context;
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callback) {
        NluEntity.MetaData metaData;
        long albumId;
        long trackId;
        String trackTitle;
        // A missing directive, audio item or metadata lands in the outer catch and declines the
        // intent with false before any callback event is sent.
        try {
            NluEntity.Directive directive = response.getDirectives().get(0);
            NluEntity.AudioItem audioItem = directive.getAudioItem();
            metaData = audioItem.getMetaData();
            albumId = 0;
            try {
                // A null id also ends as 0, since Long.parseLong throws NumberFormatException for
                // null; unlike album playback, ids of zero do not decline the intent.
                albumId = Long.parseLong(metaData.getAlbumId());
            } catch (NumberFormatException e) {
                // keep 0 when not a number
            }
            trackId = 0;
            try {
                trackId = Long.parseLong(metaData.getId());
            } catch (NumberFormatException e) {
                // keep 0 when not a number
            }
            trackTitle = metaData.getTitle();
        } catch (Exception e) {
            LogUtil.logWarning("NluTAG", "PlayRadioAction", e);
            return false;
        }

        callback.onActionStart();
        callback.onSpeech(response.getOutputSpeech().getText(), 3);
        XiaoyaOs xiaoyaOs = NluDispatcher.SingletonHolder.INSTANCE.getXiaoyaOs();
        // onStart reports success then completion; onStop reports a failure message then
        // completion.
        xiaoyaOs.playTrackRange(context.target, albumId, trackId, trackTitle, context.context, context.service, new XiaoyaOs.StateListener() {
            @Override
            public void onStart() {
                callback.onActionSuccess();
                callback.onCompleted();
            }

            @Override
            public void onStop() {
                callback.onActionFailure("播放失败");
                callback.onCompleted();
            }
        });
        return true;
    }
}
