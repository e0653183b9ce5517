package com.jaltalor.platform.util;

import android.widget.SeekBar;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Throttles user drags so onProgressDispatched runs at most once per 300 ms. The last value within
 * a window replaces earlier ones.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class AuditionSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private long lastDispatchTime;

    /**
     * 封装 progress 对象
     */
    public class PendingProgress {
        int progress;

        public PendingProgress(int progress) {
            this.progress = progress;
        }

    }

    /**
     * 唯一缓存，始终保持最近时刻的更新
     */
    private Queue<PendingProgress> pendingQueue = new LinkedList<>();

    // After each dispatch it reposts itself, and it stops once the queue is empty. The drag keeps
    // dispatching while new values arrive within the window.
    private Runnable dispatchRunnable = new Runnable() {

        @Override
        public void run() {
            PendingProgress pendingProgress = pendingQueue.poll();
            if (pendingProgress != null) {
                lastDispatchTime = System.currentTimeMillis();
                onProgressDispatched(seekBar, pendingProgress.progress);
                // 继续延后分发后续缓存的进度
                seekBar.postDelayed(this, 300);
            }
        }
    };
    /**
     * 最后一次被调用的 SeekBar
     */
    private SeekBar seekBar;


    /**
     * 节流后分发的进度回调。
     *
     * @param seekBar  进度条
     * @param progress 进度
     */
    public abstract void onProgressDispatched(SeekBar seekBar, int progress);


    /**
     * Called when the progress level has been changed.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.log("AuditionTAG", "onProgressChanged() progress", progress, fromUser);
        if (fromUser) {
            handleProgress(seekBar, progress);
        }
    }

    public void handleProgress(SeekBar seekBar, int progress) {
        this.seekBar = seekBar; // 保存供延后分发使用
        // Programmatic changes never reach here, because onProgressChanged filters on fromUser.
        if (System.currentTimeMillis() - lastDispatchTime > 300) {
            // 不在 pause 区间直接传播
            lastDispatchTime = System.currentTimeMillis();
            onProgressDispatched(seekBar, progress);
        } else {
            // 保存到缓存里，下次延迟分发
            PendingProgress pendingProgress = pendingQueue.peek();
            if (pendingProgress != null) {
                // 使用缓存变更调节值
                pendingProgress.progress = progress;
            } else {
                pendingQueue.offer(new PendingProgress(progress));

                // 只在首次缓存时添加延后分发
                seekBar.removeCallbacks(dispatchRunnable);
                seekBar.postDelayed(dispatchRunnable, 300);
            }
        }
    }


    /**
     * Notification that the user has started a touch gesture. Clients may want to use this
     * to disable advancing the seekbar.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Notification that the user has finished a touch gesture. Clients may want to use this
     * to re-enable advancing the seekbar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
