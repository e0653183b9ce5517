package com.jaltalor.platform.device.oaid.provider;

import android.content.Context;
import android.os.Build;

import com.jaltalor.platform.device.oaid.OaidCallback;
import com.jaltalor.platform.device.oaid.OaidProvider;
import com.jaltalor.platform.util.DeviceIdHelper;

/**
 * Picks the OAID provider of the phone's maker and feeds its answer to DeviceIdHelper.
 */
public class OaidProviders {

    public static OaidProvider create(Context context) {
        // A null manufacturer becomes "" and so falls to the default case.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Matched in lower case, so "Xiaomi" and "xiaomi" pick the same provider.
        switch (maker) {
            case "oppo":
            case "oneplus":
            case "realme":
                return new HeyTapIdProvider(context);
            case "vivo":
                return new VivoIdProvider(context);
            case "xiaomi":
            case "redmi":
                return new XiaomiIdProvider(context);
            default:
                // Any other maker fails at once, inside getOaid, on the caller's thread.
                return callback -> callback.onFailure(new UnsupportedOperationException("no OAID service on " + Build.MANUFACTURER));
        }
    }

    /**
     * A failure sets no OAID but still marks it settled, so DeviceIdHelper stops waiting for it.
     */
    public static void requestOaid(Context context) {
        // The application context is passed so a provider that keeps it holds no Activity.
        create(context.getApplicationContext()).getOaid(new OaidCallback() {
            @Override
            public void onSuccess(String oaid) {
                DeviceIdHelper.setOaid(oaid);
            }

            @Override
            public void onFailure(Throwable throwable) {
                DeviceIdHelper.setOaid(null);
            }
        });
    }
}
