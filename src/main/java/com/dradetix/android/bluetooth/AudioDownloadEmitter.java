/*
 * Bridges FileDownloader's callbacks into an RxJava emitter. A successful download emits the saved
 * file's absolute path, and a failed one emits an empty string, which the subscriber in
 * AudioPlayerManager skips.
 */
package com.dradetix.android.bluetooth;

import io.reactivex.ObservableEmitter;

import java.io.File;

class AudioDownloadEmitter implements FileDownloader.DeviceCallback {
    final ObservableEmitter emitter;

    AudioDownloadEmitter(AudioPlayerManager audioPlayerManager, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onDownloadSuccess(File soundFile) {
        emitter.onNext(soundFile.getAbsolutePath());
    }

    @Override
    public void onDownloadFail() {
        emitter.onNext("");
    }
}
