/*
 * Records plays into the local database as the player's record callback. onRecordStart builds a
 * pending PlayRecord from the Playable. A later onRecordSave with isDeleteUpload true completes it
 * with duration and progress, inserts it and asks the batch uploader to upload. The pending record
 * in currentRecord is shared between the two calls, so a save does nothing unless a start came
 * first.
 */
package com.jaltalor.platform.common.player;

import android.content.Context;

import androidx.annotation.Keep;

import com.jaltalor.platform.player.audio.core.hook.PlayRecordCallback;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.playrecord.db.PlayRecordDao;
import com.jaltalor.platform.playrecord.model.PlayRecord;
import com.jaltalor.platform.util.IdValidator;
import com.jaltalor.platform.util.Logger;

public class PlayRecordableImpl implements PlayRecordCallback {

    private final PlayRecordDao playRecordDao;
    private final Context context;
    private PlayRecord currentRecord;

    /**
     * Keep stops shrinking tools from removing this constructor, since PlaybackHelper.install
     * registers the class by reference as PlayerService.playerCoreClass. Each construction also
     * triggers an upload of records already stored.
     */
    @Keep
    public PlayRecordableImpl(Context context) {
        this.context = context;
        this.playRecordDao = PlayRecordDao.getInstance(context);
        PlayHistoryBatchUploader.getInstance(context).triggerUpload();
    }

    /**
     * Records with zero duration are refused before the database is touched; the DAO's -1 insert
     * result counts as failure.
     */
    private boolean saveRecord(PlayRecord playRecord) {
        if (playRecord.getDuration() == 0) {
            Logger.error("PlayRecordableImpl", "saveRecordTable() failure ", playRecord.getTitle(), "   getDuration = 0");
            return false;
        }

        long id = playRecordDao.insertRecord(playRecord);
        return id != -1;
    }

    @Override
    public void onRecordStart(Playable playable, boolean isAuto) {
        // 9 表示 SDK 模式，不记录
        if (PlayerService.getInstance() == null || PlayerService.getPlaylistManager().getState() == 9) {
            Logger.info("PlayRecordableImpl onRecordStart() isUserSdkMode");
            return;
        }

        if (playable.invalidAlbum()) {
            Logger.debug("PlayRecordableImpl", "onRecordStart() can not record. title = ", playable.getTitle());
            return;
        }

        if (!IdValidator.isValid(playable.getId())) {
            Logger.error("PlayRecordableImpl", "onRecordStart() can not record. title = ", playable.getTitle(), "   playable.getId() = ", playable.getId());
            return;
        }

        Logger.debug("PlayRecordableImpl", "onRecordStart() title = ", playable.getTitle());
        // A new start replaces any pending record without saving it. playType is 1 for automatic
        // and 0 for user-started plays, and uploadState starts at 0.
        currentRecord = new PlayRecord();
        currentRecord.setTrackId(playable.getId());
        currentRecord.setAlbumId(playable.getAlbumId());
        currentRecord.setStartedAt(System.currentTimeMillis());
        currentRecord.setPlayType(isAuto ? (byte) 1 : (byte) 0);
        currentRecord.setUploadState((byte) 0);
        currentRecord.setTitle(playable.getTitle());
        currentRecord.setTrackTotal(playable.getDuration());
        currentRecord.setFileSize(playable.getSize());

        currentRecord.setArtist(playable.getArtist());
        currentRecord.setUrl(playable.getUrl());
        currentRecord.setImgUrl(playable.getImgUrl());
        currentRecord.setAlbumTitle(playable.getAlbumTitle());
    }

    @Override
    public void onRecordSave(int playTimeTotal, int progress, boolean isDeleteUpload) {
        if (!isDeleteUpload) {
            Logger.warn("PlayRecordableImpl", "onRecordSave() 暂不处理，isDeleteUpload=false表示建议上传（如在暂停和息屏时回调）");
            return;
        }

        Logger.debug("PlayRecordableImpl", "onRecordSave() playTimeTotal = ", playTimeTotal, "   progress = ", progress);

        if (currentRecord == null){
            return;
        }

        // A call with playTimeTotal of 0 or less, or with negative progress, leaves currentRecord
        // pending for a later save. For example, playTimeTotal 240 and progress 90 store 90 played
        // seconds of a 240 duration.
        if (playTimeTotal > 0 && progress >= 0) {
            currentRecord.setPlayedSecs(progress);
            currentRecord.setDuration(playTimeTotal);
            boolean saveState = saveRecord(currentRecord);
            // The upload is triggered whether or not the insert succeeded.
            PlayHistoryBatchUploader.getInstance(context).triggerUpload();
            if (!saveState) {
                Logger.error("PlayRecordableImpl", "onRecordSave() " + currentRecord.getTitle() + "   save database failure!!!");
            }
            // Cleared even after a failed insert, so that record is not retried by a later save.
            currentRecord = null;
        }
    }
}
