/*
 * Declares the player commands and queries used to drive the playback service through a binder.
 * The service side extends Stub, which registers itself under DESCRIPTOR. Clients turn the bound
 * IBinder back into this interface with asInterface. Every method declares RemoteException, as
 * binder interfaces do.
 */
package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;

import java.util.List;

/**
 * 播放服务接口（客户端 → 服务端）。Hand-written binder interface, same-process only: asInterface
 * returns the service's own stub. The names are the engine's (see PlayerEngineImpl for what each
 * returns).
 */
public interface IAidlPlayerService extends IInterface {

    void setSpeed(float speed) throws RemoteException;

    void setVolume(float left, float right) throws RemoteException;

    void seekTo(int pos) throws RemoteException;

    void seekAndPlay(int playIndex, boolean play) throws RemoteException;

    void setListener(IAidlPlayerListener listener) throws RemoteException;

    void setEventCallback(PlayerControls cb) throws RemoteException;

    void setPlaybackMode(PlaybackMode mode) throws RemoteException;

    void setPlayList(List<Playable> list) throws RemoteException;

    void setPlayback(List<Playable> list, PlaylistPage playlistPage, String name, byte type) throws RemoteException;

    void addToPlayList(boolean top, List<Playable> list) throws RemoteException;

    List<Playable> getPlayList() throws RemoteException;

    void play() throws RemoteException;

    boolean isPlayingAndPrepared() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void stop() throws RemoteException;

    void releasePlayer() throws RemoteException;

    void pause() throws RemoteException;

    boolean togglePlayPause() throws RemoteException;

    void next() throws RemoteException;

    void previous() throws RemoteException;

    float getSpeed() throws RemoteException;

    PlaybackMode getPlaybackMode() throws RemoteException;

    Playable getCurrentPlayable() throws RemoteException;

    int getPlaylistSize() throws RemoteException;

    int getCurrentIndex() throws RemoteException;

    int getPosition() throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    int getDuration() throws RemoteException;

    byte getType() throws RemoteException;

    String getAlbumTag() throws RemoteException;

    PlaylistPage getPlaylistPage() throws RemoteException;

    abstract class Stub extends Binder implements IAidlPlayerService {
        /**
         * The key under which the stub registers itself and under which asInterface looks it up;
         * both use this one constant.
         */
        private static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerService";

        public Stub() {
            // Registers this object so that queryLocalInterface on it returns the stub itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAidlPlayerService asInterface(IBinder obj) {
            // A null binder gives null; a binder whose queryLocalInterface finds nothing, such as
            // a proxy from another process, also gives null.
            return obj == null ? null : (IAidlPlayerService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
