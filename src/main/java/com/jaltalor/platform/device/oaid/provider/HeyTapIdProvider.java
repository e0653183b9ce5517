/*
 * Fetches the HeyTap OUID by binding to the com.heytap.openid IdentifyService and querying it
 * through its IOpenID binder interface. getOaid starts the bind, and onServiceConnected calls
 * readOuid. readOuid computes the app's certificate fingerprint once and caches it, then queryOuid
 * converts the binder and asks for the "OUID" id with the package name and that fingerprint. Every
 * outcome goes to the callback, and the connection is unbound right after the one query.
 */
package com.jaltalor.platform.device.oaid.provider;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.jaltalor.oaid.heytap.openid.aidl.IOpenID;
import com.jaltalor.platform.device.oaid.OaidCallback;
import com.jaltalor.platform.device.oaid.OaidLogger;
import com.jaltalor.platform.device.oaid.OaidProvider;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class HeyTapIdProvider implements OaidProvider {
    
    /**
     * Supplies the package name and package manager, and performs both the bind and the unbind.
     */
    private final Context context;
    /**
     * Lowercase hex SHA1 of the first signing certificate; null until the first full digest on
     * this instance, then reused on later binds.
     */
    private String cachedSignature;
    
    public HeyTapIdProvider(Context context) {
        this.context = context;
    }
    
    /**
     * Only signatures[0] is hashed, so with several signers the fingerprint is the first one's.
     * Package lookup and digest errors propagate to onServiceConnected, which reports them as
     * failure.
     */
    @SuppressLint("PackageManagerGetSignatures")
    private String readOuid(IBinder binder) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        String pkg = context.getPackageName();
        if (cachedSignature == null) {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            byte[] signatures = info.signatures[0].toByteArray();
            
            // SHA1 of the signing certificate as lowercase hex
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] result = digest.digest(signatures);
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // OR-ing 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded
                // pair: byte 0x0a gives 0x10a, "10a", then "0a"; byte -1 gives 0x1ff, "1ff", then
                // "ff".
                sb.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3));
            }
            // Set only after the whole digest is built, so a failed lookup leaves it null and the
            // next call tries again.
            cachedSignature = sb.toString();
            return queryOuid(binder, pkg, cachedSignature);
        } else {
            return queryOuid(binder, pkg, cachedSignature);
        }
    }
    
    private String queryOuid(IBinder binder, String pkg, String signature) {
        try {
            // The stub's binder conversion is looked up reflectively
            Method asInterface = IOpenID.Stub.class.getDeclaredMethod("a", IBinder.class);
            // Invoked with a null receiver, so the method found must be static; its result is cast
            // to IOpenID.
            IOpenID openID = (IOpenID) asInterface.invoke(null, binder);
            if (openID == null) {
                throw new NullPointerException("IOpenID is null");
            }
            // The third argument selects which id to return; the caller's package and fingerprint
            // go with it.
            return openID.getId(pkg, signature, "OUID");
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void getOaid(OaidCallback callback) {
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        // An explicit component targets the vendor service directly instead of resolving the
        // action.
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        try {
            // A false return from bindService becomes an exception caught below and sent to
            // onFailure; exceptions thrown by bindService itself take the same path.
            if (!context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    OaidLogger.log("HeyTap IdentifyService connected");
                    try {
                        String ouid = readOuid(binder);
                        // A null or empty OUID counts as failure, not success.
                        if (ouid != null && ouid.length() > 0) {
                            callback.onSuccess(ouid);
                        } else {
                            throw new RuntimeException("HeyTap OUID get failed");
                        }
                    } catch (Throwable e) {
                        OaidLogger.log(e);
                        callback.onFailure(e);
                    } finally {
                        // Unbinding in finally ends the connection after one query whatever the
                        // outcome; an unbind error is only logged, so it cannot replace the result
                        // already given to the callback.
                        try {
                            context.unbindService(this);
                        } catch (Throwable e) {
                            OaidLogger.log(e);
                        }
                    }
                }
    
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Only logged; the callback is not invoked here.
                    OaidLogger.log("HeyTap IdentifyService disconnected");
                }
            }, Context.BIND_AUTO_CREATE)) {
                throw new RuntimeException("HeyTap IdentifyService bind failed");
            }
        } catch (Throwable throwable) {
            callback.onFailure(throwable);
        }
    }
}
