/*
 * Listens on the configured announce port and emits every datagram's text, trimmed, from the io
 * scheduler; the subscriber chooses the thread it observes on. Each subscription opens its own
 * socket, and disposing closes it, which ends the blocking receive.
 */
package com.dradetix.android.common;

import com.dradetix.baseproject.base.ActivityTracker;
import com.netradio.tingduoduo.R;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * 监听设备入网后在局域网广播的设备id（UDP，端口 device_announce_port）
 */
public class UdpReceiver {

    private static final UdpReceiver instance = new UdpReceiver();

    public static UdpReceiver getInstance() {
        return instance;
    }

    /**
     * 每收到一个数据包发出其文本；取消订阅时关闭端口
     */
    public Observable<String> listen() {
        return Observable.<String>create(emitter -> {
            // Created unbound so that SO_REUSEADDR can be set before bind(), which it must be to
            // take effect.
            DatagramSocket socket = new DatagramSocket(null);
            emitter.setCancellable(socket::close);
            try {
                // Lets another socket bind the same port, for example a second subscription while
                // the first one is still open.
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(ActivityTracker.getInstance().getContext()
                        .getResources().getInteger(R.integer.device_announce_port)));
                byte[] buffer = new byte[1024];
                while (!emitter.isDisposed()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    emitter.onNext(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim());
                }
            } catch (Exception e) {
                // Errors raised after disposal, such as the SocketException from the close on
                // cancel, are dropped by tryOnError.
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }
}
