package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放拦截接口（客户端实现，服务端播放器在设置数据源前调用）。
 * Hand-written binder interface; the service runs in the app's process, so the local object is
 * handed over as is.
 */
public interface PlayerControls extends IInterface {

    void playWithInterceptor(Playable playable, InterceptorCallback callback) throws RemoteException;

    /**
     * Registering under DESCRIPTOR is what lets asInterface find this object; the two strings must
     * match.
     */
    abstract class Stub extends Binder implements PlayerControls {
        private static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.PlayerControls";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * This cast works only on the local object; a binder from another process yields null.
         */
        public static PlayerControls asInterface(IBinder obj) {
            return obj == null ? null : (PlayerControls) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
