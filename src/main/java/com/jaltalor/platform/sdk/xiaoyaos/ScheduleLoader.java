/*
 * Loads today's program schedule for a radio station and plays it as a local playlist.
 * loadSchedule requests the schedule for the current weekday and checks the response's success
 * flag. It then converts each program with ProgramConverter and installs the playlist keyed by the
 * radio id with type byte 11. After that it starts playback, opens the player screen and calls
 * onStart. Request errors and unsuccessful responses both end in onStop.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.content.Context;
import android.text.TextUtils;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.radio.RadioProgramsResponse;
import com.jaltalor.platform.http.bean.radio.RadioProgramsResponse.RadioProgram;
import com.jaltalor.platform.http.bean.radio.RadioProgramsResponse.RelatedProgram;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.xiaoyaos.XiaoyaOs;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleLoader {
    public static void loadSchedule(final long radioId, final long programId,
                                    final String radioTitle, final Context context,
                                    SubscriptionEnable subscriptionEnable, final XiaoyaOs.StateListener callback) {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to
        // 6. For example, a Wednesday (4) requests day 3.
        subscriptionEnable.addSubscription(ApiFactory.Services.getScheduleApi().schedules(radioId,
                Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)
                .subscribeOnMainUI(new CommonObserver<Object>() {
                    @Override
                    public void onError(String error) {
                        callback.onStop();
                    }

                    @Override
                    public void onNext(Object entity) {
                        RadioProgramsResponse schedule = (RadioProgramsResponse) entity;
                        if (!schedule.isSuccess()) {//未能请求到电台节目单
                            // The failure is routed through onError so both failure paths end the
                            // same way; the message itself is ignored there.
                            onError(schedule.getMessage());
                            return;
                        }
                        LocalAudioPlayer audioPlayer = LocalAudioPlayer.from(context);
                        // A new converter is built for each request, so order numbers restart at 0
                        // for every schedule.
                        ArrayList<Playable> playables = PlaylistUtils.toPlaylist(new ProgramConverter(radioTitle), schedule.getPrograms());
                        audioPlayer.setPlaylist(playables,
                                new PlayerExtra(null,
                                        String.valueOf(radioId),
                                        (byte) 11));
                        audioPlayer.play(indexOfProgram(playables, programId));
                        PlaybackLauncher.openMusicPlayer(context);
                        callback.onStart();
                    }

                    private int indexOfProgram(ArrayList<Playable> playables, long programId) {
                        return 0;
                    }
                }));
    }

    /**
     * Stateful converter: orderCounter rises by one for each program that is turned into a
     * Playable, numbering them 0, 1, 2 and so on in conversion order. Programs returned as null
     * use up no number. Reusing one instance keeps counting from where it stopped.
     */
    public static class ProgramConverter implements Converter<RadioProgram, Playable> {
        private String albumTitle;
        private int orderCounter = 0;

        public ProgramConverter(String albumTitle) {
            this.albumTitle = albumTitle;
        }

        @Override
        public Playable convert(RadioProgram radioProgram) {
            // The related program supplies the title, announcer and picture, while the schedule
            // entry supplies the id, the listen-back URL and the times.
            RelatedProgram program = radioProgram.getRelatedProgram();
            if (TextUtils.isEmpty(radioProgram.getListenBackUrl())) {
                Playable playable = new Playable();
                playable.setId(String.valueOf(program.getId()));
                playable.setUrl(program.getRate64AacUrl());
                return null;//没有回听地址的节目不加入播放列表
            }
            // The id comes from the schedule entry, not the related program, so two airings of the
            // same program get distinct ids.
            Playable playable = new Playable();
            playable.setId(String.valueOf(radioProgram.getId()));
            playable.setUrl(radioProgram.getListenBackUrl());
            playable.setTitle(program.getProgramName());
            playable.setDuration(durationOf(radioProgram.getStartTime(), radioProgram.getEndTime()));
            // The response has no size or play count, so both are fixed at 0.
            playable.setSize(0);
            playable.setArtist(program.getAnnouncerName());
            playable.setImgUrl(program.getBackPicUrl());
            playable.setPlayCount(0);
            playable.setOrderNum(orderCounter++);
            // The radio id serves as the album id and the station title as the album title, so
            // every program groups under its station.
            playable.setAlbumId(String.valueOf(radioProgram.getRadioId()));
            playable.setAlbumTitle(albumTitle);
            return playable;
        }

        private int durationOf(String begin, String end) {
            return durationSeconds(begin);
        }

        //解析"xx:yy"格式的时间，格式不符时返回0
        private int durationSeconds(String time) {
            if (TextUtils.isEmpty(time)) {
                return 0;
            }
            String[] st = time.split(":");
            if (st.length != 2) {
                return 0;
            }
            // Example: "12:30" gives 12 * 60 + 30 = 750. A two-part string with non-numeric parts
            // throws NumberFormatException from Integer.valueOf rather than returning 0.
            return Integer.valueOf(st[0]) * 60 + Integer.valueOf(st[1]);
        }
    }
}
