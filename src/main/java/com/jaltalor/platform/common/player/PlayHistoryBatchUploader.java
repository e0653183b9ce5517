/*
 * triggerUpload starts a chain. startUpload reads up to six records and sends them through two
 * uploader calls joined by a TaskGroup. Its callback then deletes the batch, retries or stops, and
 * calls startUpload again for the next batch. The uploading flag is set while a batch is in flight
 * and cleared in the callback before the chain continues.
 */
package com.jaltalor.platform.common.player;

import android.content.Context;
import android.util.SparseArray;

import com.jaltalor.platform.playrecord.db.PlayRecordDao;
import com.jaltalor.platform.playrecord.model.PlayRecord;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NetworkUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps a single shared uploader so the uploading flag guards every caller; sends each batch of
 * local play records to two endpoints and deletes the batch once either one succeeds.
 */
public class PlayHistoryBatchUploader {

    private static PlayHistoryBatchUploader instance;
    private final PlayRecordDao historyStore;
    private final Context context;
    private boolean uploading = false;

    private PlayHistoryBatchUploader(Context context) {
        this.context = context;
        // The DAO gets the application context, while the caller's own context is kept for the
        // network check.
        historyStore = PlayRecordDao.getInstance(context.getApplicationContext());
    }

    /**
     * The first caller's context is the one kept; later contexts are ignored.
     */
    public static PlayHistoryBatchUploader getInstance(Context context) {
        if (instance == null) {
            instance = new PlayHistoryBatchUploader(context);
        }
        return instance;
    }

    /**
     * Uploads at most 6 records per round. error counts retries of the current batch, from 0 up to
     * 3, and each success restarts the loop on the next batch with error reset to 0.
     */
    private void startUpload(final String tag, final int error) {
        // Example: with 10 stored records the first round takes 6, and after a success deletes
        // them, the next round takes the remaining 4.
        final List<PlayRecord> records = historyStore.queryRecords(6);
        Logger.d("UploadListenerImpl", "startUpload() size = ", records.size(), "   tag = " + tag);

        // An empty store ends the chain without setting uploading, so a later trigger can start
        // again.
        if (records.isEmpty()) {
            return;
        }
        // Set only once there is a batch to send; triggerUpload returns early while it is true.
        uploading = true;

        // Task ids 1 and 2 match the ids passed to markSuccess/markFailure below; the results
        // array comes back in that order.
        final TaskGroup group = new TaskGroup(new UploadCallback() {
            @Override
            public void onFinish(boolean[] results) {
                // Cleared before any retry, and the recursive call sets it again when records
                // remain.
                uploading = false;

                boolean allFailed = true;
                for (boolean result : results) {
                    // Stays true only if every entry is false, e.g. [false, false] gives true and
                    // [true, false] gives false.
                    allFailed &= !result;
                }
                Logger.i("UploadListenerImpl", "onFinish()", tag, Arrays.toString(results), allFailed);

                if (allFailed) { //两个接口都上报失败
                    // With no network the batch is kept untouched for a later trigger instead of
                    // counting as a failure.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // Example: attempts with error 0, 1 and 2 each retry, so a batch is sent
                        // four times in all before the delete at error 3. Without network the
                        // chain stops with uploading false and the batch is kept.
                        if (error < 3) {
                            //如果有网,发生错误才重试，重试3次
                            startUpload("error", error + 1);
                        } else {
                            // Deletion spans the id range of the batch, assuming queryRecords
                            // returns records in ascending id order.
                            int minId = records.get(0).getId();
                            int maxId = records.get(records.size() - 1).getId();
                            // 重试3次仍失败,删除这批记录
                            historyStore.deleteRecordsBetween(minId, maxId);
                            Logger.w("UploadListenerImpl", "startUpload() continue failure. minId =", minId, "   maxId =", maxId);
                        }
                    }
                } else {
                    //未删的数据可能包含上传成功的和上传失败的,删除时仅删除指定id段数据
                    int minId = records.get(0).getId();
                    int maxId = records.get(records.size() - 1).getId();
                    // One success is enough to delete the batch, so the endpoint that failed never
                    // gets these records again.
                    historyStore.deleteRecordsBetween(minId, maxId);
                    //继续上传剩余记录
                    startUpload("auto", 0);
                }
            }
        }, 1, 2);

        // Both uploads start at once; the group callback fires only after both have reported.
        uploadPlayRecords(records, group);
        uploadPlayHistory(records, group);
    }

    private void uploadPlayRecords(List<PlayRecord> records, final TaskGroup group) {
        // Reports under task id 1, which becomes results[0] in onFinish.
        PlayHistoryUploader.uploadTrackRecords(records, new PlayHistoryUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                Logger.d("UploadListenerImpl", "startUpload() onUploadSuccess");
                group.markSuccess(1);
            }

            @Override
            public void onFailure(boolean netError, String message) {
                Logger.d("UploadListenerImpl", "startUpload() onUploadFailure() isNetError = ", netError, "      ", message);
                group.markFailure(1);
            }
        });
    }

    private void uploadPlayHistory(List<PlayRecord> records, final TaskGroup group) {
        // Reports under task id 2, which becomes results[1] in onFinish.
        PlayHistoryUploader.uploadPlayHistory(records, new PlayHistoryUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                Logger.d("UploadListenerImpl uploadPlayHistory onUploadSuccess()");
                group.markSuccess(2);
            }

            @Override
            public void onFailure(boolean netError, String message) {
                Logger.d("UploadListenerImpl uploadPlayHistory onUploadFailure()", netError, message);
                group.markFailure(2);
            }
        });
    }

    /**
     * Ignored while a batch is in flight, which keeps two chains from uploading and deleting the
     * same records.
     */
    public void triggerUpload() {
        if (uploading) {
            Logger.w("UploadListenerImpl" ,"call() started");
            return;
        }
        // error starts at 0, giving this batch the full three retries.
        startUpload("call", 0);
    }

    /**
     * Collects one boolean per task id and calls back once, when every id has a result.
     */
    private class TaskGroup {
        private final UploadCallback callback;
        /**
         * The order of ids sets the order of the results array passed to onFinish.
         */
        private final int[] ids;
        /**
         * Keyed by task id; a repeated report for one id overwrites the earlier value instead of
         * adding an entry.
         */
        private final SparseArray<Boolean> results;

        public TaskGroup(UploadCallback callback, int... ids) {
            this.callback = callback;
            this.ids = ids;
            results = new SparseArray<>(ids.length);
        }

        private void notifyIfComplete() {
            int size = results.size();
            // A size check alone would count a repeated report for one id as a finished task; the
            // null scan only catches values that were set to null.
            boolean complete = size > 0 && size == ids.length;
            if (complete) {
                for (int i = 0; i < size; i++) {
                    if (results.valueAt(i) == null) {
                        complete = false;
                        break;
                    }
                }
            }
            if (complete) {
                // Example: ids {1, 2} with id 1 true and id 2 false give [true, false].
                boolean[] result = new boolean[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    // Unboxing a missing id would throw, so each id in ids must have reported by
                    // this point.
                    result[i] = results.get(ids[i]);
                }
                // Runs on whichever thread delivered the last report.
                callback.onFinish(result);
            }
        }

        public void markSuccess(int id) {
            results.put(id, true);
            notifyIfComplete();
        }

        public void markFailure(int id) {
            results.put(id, false);
            notifyIfComplete();
        }
    }

    private interface UploadCallback {
        void onFinish(boolean[] results);
    }
}
