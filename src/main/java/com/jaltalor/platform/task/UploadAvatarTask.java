/*
 * Uploads the avatar in one chain. It first checks the session's credential, then reads the whole
 * image behind the content uri into memory as an image/jpeg body. It then flatMaps that body into
 * the upload call under the user's id and delivers the result through subscribeOnMainUI. Every
 * failure, whether no session, an unreadable uri, a server refusal or a missing data payload, ends
 * in the single no-argument onError.
 */
package com.jaltalor.platform.task;

import android.content.Context;
import android.net.Uri;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.upload.UploadResult;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Func1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Uploads the signed-in user's new avatar (a photo's content uri) and answers with where it now lies.
 */
public class UploadAvatarTask {
    private final Context context;
    private final UploadAvatarCallback callback;

    public UploadAvatarTask(Context context, UploadAvatarCallback callback) {
        // The application context keeps the task from holding on to an activity while the upload
        // runs.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void execute(final String uri) {
        final AuthToken credential = SessionManager.getInstance().getCredential();
        // With no signed-in user no request starts; the caller hears onError at once,
        // synchronously.
        if (credential == null) {
            callback.onError();
            return;
        }
        Observable.create(new Func1<Void, RequestBody>() {
            @Override
            public RequestBody call(Void nothing) {
                // Reading sits inside the chain's first step, so it happens only when the chain is
                // subscribed, and try-with-resources closes the stream on every path.
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
                    // ContentResolver.openInputStream can return null for some providers; this
                    // turns that case into the same IOException path as a read failure.
                    if (in == null) throw new IOException("no image at " + uri);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    // InputStream.read returns -1 at end of stream, and never 0 for a non-empty
                    // buffer, so the loop copies 8192-byte chunks until the end.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    // Labels the bytes image/jpeg whatever format the source really has.
                    return RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray());
                } catch (IOException e) {
                    // Func1.call cannot throw checked exceptions, so the IOException is wrapped in
                    // an unchecked one to leave the chain.
                    throw new IllegalStateException(e);
                }
            }
        }).flatMap(new Func1<RequestBody, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(RequestBody image) {
                // Uses the credential captured when execute began, so the upload goes under that
                // user's id.
                return ApiFactory.Services.babyApi().uploadImage(credential.getUserId(), image);
            }
        }).subscribeOnMainUI(new CommonObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult result) {
                // Success needs both the success flag and non-null data; a success answer without
                // data is reported as an error.
                if (result.isSuccess() && result.getData() != null) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onError(String msg) {
                // The error message is dropped because UploadAvatarCallback.onError takes no
                // argument.
                callback.onError();
            }
        });
    }
}
