/*
 * Starts album playback for a voice intent by collecting an album id and a track id and passing
 * them to the shared XiaoyaOs instance from NluDispatcher. The ids come first from the first
 * directive's audio metadata and then, when present, from the response data's player item info,
 * which Gson parses into a PlayItemInfo. The playback outcome arrives later through a
 * StateListener.
 */
package com.jaltalor.platform.xiaoyaos.nlu.play;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.XiaoyaOs;
import com.jaltalor.platform.xiaoyaos.entity.PlayItemInfo;
import com.jaltalor.platform.xiaoyaos.log.LogUtil;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler.NluHandlerContext;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AlbumPlayAction implements NluHandler{
    private Gson gson;
    private NluHandlerContext context;

    @Override
    public void setContext(NluHandlerContext context) {
        this.context = context;
        // A new Gson is made on each setContext call, so handle relies on setContext having run
        // first.
        gson = new Gson();
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callback) {
        // Zero marks an id as not found; the check below declines the intent only when both stay
        // zero.
        long albumId = 0;
        long trackId = 0;
        try {
            NluEntity.Directive directive = response.getDirectives().get(0);
            NluEntity.AudioItem audioItem = directive.getAudioItem();
            NluEntity.MetaData metaData = audioItem.getMetaData();
            albumId = Long.valueOf(metaData.getAlbumId());
            trackId = Long.valueOf(metaData.getId());
        } catch (Exception e) {
            LogUtil.logWarning("NluTAG", "AlbumPlayAction", e);
        }

        PlayItemInfo playItemInfo = null;
        try {
            JsonObject payload = response.getData().getPlayerItemInfo();
            playItemInfo = gson.fromJson(payload, PlayItemInfo.class);
            // The player item info's ids replace the directive's whenever this block reaches them;
            // if it throws earlier, the directive's ids stay and playItemInfo may be null.
            albumId = playItemInfo.getAlbumId();
            trackId = playItemInfo.getId();
        } catch (Exception e) {
            LogUtil.logWarning("NluTAG", "AlbumPlayAction playItemInfo", e);
        }
        if (albumId == 0 && trackId == 0) {
            return false;
        }

        callback.onActionStart();
        callback.onSpeech(response.getOutputSpeech().getText(), 3);
        XiaoyaOs xiaoyaOs = NluDispatcher.SingletonHolder.INSTANCE.getXiaoyaOs();
        // handle returns true before playback starts; onStart later reports success and
        // completion, onStop reports a failure message and completion.
        xiaoyaOs.playItem(String.valueOf(albumId), String.valueOf(trackId), playItemInfo, context.context, context.service, new XiaoyaOs.StateListener() {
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
