/*
 * Reads the Vivo OAID from the content provider at com.vivo.vms.IdProvider with a single query and
 * takes the "value" column of the first row. A non-empty value goes to onSuccess; any error and
 * any empty result go to onFailure instead.
 */
package com.jaltalor.platform.device.oaid.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jaltalor.platform.device.oaid.OaidCallback;
import com.jaltalor.platform.device.oaid.OaidLogger;
import com.jaltalor.platform.device.oaid.OaidProvider;

import java.util.Objects;

class VivoIdProvider implements OaidProvider {
    
    private final Context context;
    
    public VivoIdProvider(Context context) {
        this.context = context;
    }
    
    @Override
    public void getOaid(OaidCallback callback) {
        String oaidUri = "content://com.vivo.vms.IdProvider/IdentifierId/OAID";
        Uri uri = Uri.parse(oaidUri);
        // try-with-resources closes the cursor on every path, and a null cursor fails
        // requireNonNull and lands in the catch.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            Objects.requireNonNull(cursor).moveToFirst();
            int columnIndex = cursor.getColumnIndex("value");
            String value = cursor.getString(columnIndex);
            if (value != null && value.length() > 0) {
                OaidLogger.log("oaid from provider: " + oaidUri);
                callback.onSuccess(value);
            } else {
                throw new RuntimeException("OAID query failed");
            }
        } catch (Throwable throwable) {
            OaidLogger.log(throwable);
            callback.onFailure(throwable);
        }
    }
}
