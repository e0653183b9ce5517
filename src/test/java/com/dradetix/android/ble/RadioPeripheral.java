/*
 * Plays the radio in Robolectric tests. The constructor builds a GATT service and hooks the shadow
 * device's connection, and when the phone connects, accept puts this object between the shadow
 * GATT and the phone's callback. From then on each callback passes through here and is forwarded;
 * writes are recorded in written on the way, and send pushes notification bytes to the phone.
 */
package com.dradetix.android.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The radio's side of a BLE link as Robolectric's Bluetooth shadows carry it: one primary service with a write and a
 * notify characteristic; it records what the phone writes and sends notifications back.
 */
public class RadioPeripheral extends BluetoothGattCallback {
    public final BluetoothDevice device;
    /**
     * Bytes of every write the phone makes, appended in arrival order for tests to check.
     */
    public final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * The phone's callback, taken in accept; every forwarded event goes to it.
     */
    private BluetoothGattCallback phone;
    private BluetoothGatt gatt;

    public RadioPeripheral(BluetoothAdapter adapter, String name, String mac, String serviceUuid, String writeUuid, String notifyUuid) {
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(writeUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(notifyUuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The standard Client Characteristic Configuration descriptor UUID, which a phone writes
        // to turn notifications on.
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** The phone's connect reaches the radio: it answers with its services. */
    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notifyCharacteristic);
        // The phone's callback is taken and this object put in its place before notifyConnection.
        // That order makes the connection event and all later events pass through here first.
        phone = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(this);
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    public ScanResult advertisement() {
        // A result with no scan record, an RSSI of -50 and timestamp 0, for handing to a scan
        // callback.
        return new ScanResult(device, null, -50, 0L);
    }

    public void send(byte[] value) {
        notifyCharacteristic.setValue(value);
        // Calls the phone's callback directly on the calling thread. It needs a connection first,
        // since phone and gatt are set only in accept.
        phone.onCharacteristicChanged(gatt, notifyCharacteristic, value);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Forwarded unchanged, so the phone sees the shadow's results as if nothing sat in
        // between.
        phone.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        phone.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        phone.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Recorded before forwarding, so a test woken by the phone's callback already finds the
        // bytes in written.
        written.write(characteristic.getValue(), 0, characteristic.getValue().length);
        phone.onCharacteristicWrite(gatt, characteristic, status);
    }
}
