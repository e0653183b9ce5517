/*
 * Callbacks the playback service sends to a listener about the current track: start, stop, pause,
 * change, buffering, progress, completion and stream errors. A listener extends Stub, whose
 * constructor attaches it to its own Binder, and the receiving side gets it back from an IBinder
 * with asInterface.
 */
package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放状态回调（服务端 → 客户端）。Hand-written binder interface, same-process only.
 */
public interface IAidlPlayerListener extends IInterface {

    boolean onTrackStart() throws RemoteException;

    void onTrackStop() throws RemoteException;

    void onTrackPause() throws RemoteException;

    void onTrackChanged(Playable playable, boolean playWhenReady) throws RemoteException;

    boolean onTrackCompletion() throws RemoteException;

    void onListCompletion() throws RemoteException;

    void onTrackBuffering(int percent) throws RemoteException;

    void onTrackProgress(int bufferPercent, int seconds) throws RemoteException;

    void onTrackStreamError(int what, int extra) throws RemoteException;

    abstract class Stub extends Binder implements IAidlPlayerListener {
        /**
         * Key shared by attachInterface and queryLocalInterface; both must use the same string or
         * asInterface finds nothing.
         */
        private static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAidlPlayerListener asInterface(IBinder obj) {
            return obj == null ? null : (IAidlPlayerListener) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
