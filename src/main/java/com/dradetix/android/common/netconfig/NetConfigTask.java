/*
 * Sends the Wi-Fi name and password as a JSON datagram to the device's LAN address and config port
 * on a background thread, then waits for a reply. A reply of any content ends the task with true.
 * Thirty unanswered sends or an exception end it with false. onPostExecute maps the result to the
 * listener on the main thread; if the task is cancelled, AsyncTask calls onCancelled instead, so
 * the listener hears nothing.
 */
package com.dradetix.android.common.netconfig;

import android.content.Context;
import android.os.AsyncTask;

import com.dradetix.baseproject.base.ActivityTracker;
import com.netradio.tingduoduo.R;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * 局域网配网：每秒向设备的配网端口广播一次Wi-Fi名称和密码，设备应答即成功，30次无应答则失败
 */
public class NetConfigTask extends AsyncTask<Void, Void, Boolean> {

    private final NetConfigParams params;
    private final NetConfigListener listener;

    public NetConfigTask(NetConfigParams params, NetConfigListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Context context = ActivityTracker.getInstance().getContext();
        // try-with-resources closes the socket on every return path, success or failure.
        try (DatagramSocket socket = new DatagramSocket()) {
            JSONObject config = new JSONObject();
            config.put("ssid", params.getSsid());
            config.put("pass", params.getPassword());
            byte[] data = config.toString().getBytes(StandardCharsets.UTF_8);
            DatagramPacket packet = new DatagramPacket(data, data.length,
                    InetAddress.getByName(context.getString(R.string.device_lan_address)),
                    context.getResources().getInteger(R.integer.device_config_port));
            socket.setBroadcast(true);
            // The one-second receive timeout also paces the resends, so 30 tries take about 30
            // seconds before failure.
            socket.setSoTimeout(1000);
            // isCancelled() is checked once per round, so a cancel takes effect within about one
            // timeout.
            for (int i = 0; i < 30 && !isCancelled(); i++) {
                socket.send(packet);
                try {
                    // The reply is not parsed; receiving any datagram, up to 64 bytes of it, ends
                    // the loop with true.
                    socket.receive(new DatagramPacket(new byte[64], 64));
                    return true;
                } catch (SocketTimeoutException e) {
                    // 继续广播
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
