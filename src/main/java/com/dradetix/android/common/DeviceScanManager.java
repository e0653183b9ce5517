/*
 * Finds devices on the local network. scan() broadcasts a JSON scan query to the configured LAN
 * address and config port, then emits each reply as trimmed text until disposed. The work runs on
 * the io scheduler, and replies are delivered on the main thread. stopScan() closes the socket of
 * the latest scan, which makes the blocked receive throw and ends that stream with an error unless
 * it was already disposed.
 */
package com.dradetix.android.common;

import android.content.Context;

import com.dradetix.baseproject.base.ActivityTracker;
import com.netradio.tingduoduo.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * 局域网扫描设备：向设备的配网端口广播获取设备信息指令，设备回复其设备id
 */
public class DeviceScanManager {

    private static final DeviceScanManager instance = new DeviceScanManager();

    /**
     * Holds the socket of the most recent scan() subscription; each new subscription replaces it.
     */
    private DatagramSocket socket;

    public static DeviceScanManager getInstance() {
        return instance;
    }

    /**
     * 每个应答的设备id（主线程发出）
     */
    public Observable<String> scan() {
        return Observable.<String>create(emitter -> {
            DatagramSocket socket = new DatagramSocket();
            this.socket = socket;
            // Disposing closes the socket, which unblocks the pending receive() so the loop can
            // exit.
            emitter.setCancellable(socket::close);
            try {
                Context context = ActivityTracker.getInstance().getContext();
                byte[] query = "{\"action\":\"scanDevice\"}".getBytes(StandardCharsets.UTF_8);
                socket.setBroadcast(true);
                socket.send(new DatagramPacket(query, query.length,
                        InetAddress.getByName(context.getString(R.string.device_lan_address)),
                        context.getResources().getInteger(R.integer.device_config_port)));
                // The buffer is reused for every reply, and each String copies only
                // packet.getLength() bytes out of it; longer replies are truncated to 1024 bytes.
                byte[] buffer = new byte[1024];
                while (!emitter.isDisposed()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    emitter.onNext(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim());
                }
            } catch (Exception e) {
                // tryOnError drops the error when the stream is already disposed, which is the
                // usual case after disposal closed the socket.
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void stopScan() {
        if (socket != null) {
            socket.close();
        }
    }
}
