/*
 * Saves one playback of a track as a PlayRecord in the local database, then asks the batch
 * uploader to send pending records. The method returns whether the insert worked, not whether any
 * upload succeeded.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.common.player.PlayHistoryBatchUploader;
import com.jaltalor.platform.playrecord.db.PlayRecordDao;
import com.jaltalor.platform.playrecord.model.PlayRecord;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.Logger;

/**
 * 播放记录上传辅助类。
 */
public class PlayHistoryUploader {
    /**
     * <p>保存播放记录并触发上传。</p>
     *
     * @param track 音频信息。
     * @param startedAt 播放开始时间。
     * @param duration 音频总时长。
     * @param playedSecs 音频已播放时长。
     * @return 是否成功写入播放记录。
     */
    public static boolean uploadPlayHistory(XmlyTrack track, long startedAt, int duration, int playedSecs) {
        // Rejects input before anything is written or uploaded: a startedAt of 0, a duration of 0
        // or less, or a negative playedSecs returns false. A playedSecs of 0 is accepted.
        if (startedAt == 0 || duration <= 0 || playedSecs < 0) {
            return false;
        }

        PlayRecord record = new PlayRecord();
        record.setTrackId(track.getId());
        record.setAlbumId(track.getAlbumId());
        record.setStartedAt(startedAt);
        record.setPlayType((byte) 0);
        record.setUploadState((byte) 0);
        record.setTitle(track.getTitle());
        // Two lengths are kept: trackTotal comes from the track itself, while duration comes from
        // the caller's argument.
        record.setTrackTotal(track.getDuration());
        record.setFileSize(track.getSize());
        record.setArtist(track.getArtist());
        record.setUrl(track.getUrl());
        record.setImgUrl(track.getImgUrl());
        record.setAlbumTitle(track.getAlbumTitle());
        record.setPlayedSecs(playedSecs);
        record.setDuration(duration);

        // The DAO returns -1 for a failed insert, and that is what decides the result.
        long table = PlayRecordDao.getInstance(AppContext.getContext()).insert(record);
        Logger.d("uploadPlayHistoryTAG", "table", table != -1, GsonHelper.toJson(record));
        // The upload is triggered even when the insert failed.
        PlayHistoryBatchUploader.getInstance(AppContext.getContext()).triggerUpload();
        return table != -1;
    }
}
