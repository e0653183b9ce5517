/*
 * Defines a Binder callback through which one process tells another about play interception: a
 * Playable being intercepted, an int result code, and a stop. The receiving side extends Stub and
 * implements the three methods, and Stub.onTransact unpacks each incoming call and dispatches it
 * to them. The calling side gets an object from asInterface. For a binder in the same process that
 * is the Stub itself; otherwise it is a Proxy that writes the arguments into a Parcel and calls
 * transact. Both sides must agree on the descriptor string, the transaction codes and the order of
 * arguments, so any change has to be made in Stub and Proxy together.
 */
package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放拦截回调接口（跨进程）。
 */

public interface InterceptorCallback extends IInterface {

    /**
     * Called with the Playable under interception. Null is allowed and reaches the implementation
     * as null, because Proxy and onTransact carry a presence marker for it.
     */
    void onInterceptPlayable(Playable playable) throws RemoteException;

    /**
     * 拦截处理结果回调。
     *
     * @param resultCode 结果码
     */
    void onInterceptResult(int resultCode) throws RemoteException;

    void onInterceptStop() throws RemoteException;

    abstract class Stub extends Binder implements com.jaltalor.platform.player.audio.InterceptorCallback {

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // returns it to callers in the same process and no Proxy is built.
            this.attachInterface(this, "com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
        }

        //用于将服务端的Binder对象转换成客户端所需的AIDL接口类型的对象。
        public static com.jaltalor.platform.player.audio.InterceptorCallback asInterface(IBinder obj) {
            if (obj == null) {//如果obj为null，则返回null
                return null;
            }
            //如果Binder类型和接口类型同在一个进程，则不需要创建代理对象，直接将Binder对象转换成所需的类型返回
            IInterface iIn = obj.queryLocalInterface("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
            if (((iIn != null)) && (iIn instanceof com.jaltalor.platform.player.audio.InterceptorCallback)) {
                return ((com.jaltalor.platform.player.audio.InterceptorCallback) iIn);
            }
            // A binder from another process is wrapped, so that every call becomes a transact
            // using the codes defined at the bottom of Stub.
            return new com.jaltalor.platform.player.audio.InterceptorCallback.Stub.Proxy(obj);
        }

        /**
         * 返回当前Binder对象
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Cases 1 to 3 equal the TRANSACTION_ constants, since FIRST_CALL_TRANSACTION is 1;
            // any other code falls through to Binder's default handling. Each case checks the
            // interface token written by Proxy before it reads any arguments.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    return true;
                }
                //用于调用客户端的onInterceptPlayable方法，接收一个参数Playable对象
                case 1: {
                    data.enforceInterface("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    Playable _arg0;
                    //Parcelable机制 readInt()非0时创建Playable对象
                    if ((0 != data.readInt())) {
                        _arg0 = com.jaltalor.platform.player.audio.entity.Playable.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onInterceptPlayable(_arg0);
                    // Marks success in the reply, so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onInterceptResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    this.onInterceptStop();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.jaltalor.platform.player.audio.InterceptorCallback {
            /**
             * The remote binder; asBinder returns it so the proxy can be passed back across
             * processes.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }


            //onInterceptStop方法执行的内部结构
            //用于调用客户端的onInterceptStop方法，无参数
            public void onInterceptStop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    // Flags 0 makes the call synchronous: the caller blocks until the other side's
                    // onTransact has run and written the reply.
                    mRemote.transact(Stub.TRANSACTION_onInterceptStop, _data, _reply, 0);
                    _reply.readException();

                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            //onInterceptResult方法执行的内部结构
            public void onInterceptResult(int resultCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    _data.writeInt(resultCode);
                    mRemote.transact(Stub.TRANSACTION_onInterceptResult, _data, _reply, 0);
                    _reply.readException();//当异常时得到运行时异常

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            //onInterceptPlayable方法执行的内部结构
            public void onInterceptPlayable(Playable playable) throws RemoteException {
                Parcel _data = Parcel.obtain();//创建Parcel类似的序列化传输类
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    // Writes a 1 or 0 presence marker before the object. Case 1 in onTransact
                    // reads this int first, so the two must keep the same order.
                    if ((playable != null)) {
                        _data.writeInt(1);
                        playable.writeToParcel(_data, 0);//将对象的数据写入Parcel
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onInterceptPlayable, _data, _reply, 0);
                    _reply.readException();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 返回当前的Binder对象 实现IBinder
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }

        /**
         * These codes must match the case labels in onTransact. A new method needs a new code here
         * and a new case there.
         */
        static final int TRANSACTION_onInterceptPlayable = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_onInterceptResult = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onInterceptStop = IBinder.FIRST_CALL_TRANSACTION + 2;

    }
}
