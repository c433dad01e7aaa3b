/*
 * Stand-in for com.npaw.core.util.thread.TaskUtil of the NPAW (Youbora) Android SDK 7, which is
 * not served here. runSyncIn runs a block on the thread of a Looper (the player's application
 * looper) and returns its result, waiting at most one second; on that thread, or with no looper,
 * the block runs at once. A block that fails or times out gives null.
 */
package com.npaw.core.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function0;

public final class TaskUtil {
    private static final long TIMEOUT_MS = 1000L;

    private TaskUtil() {
    }

    public static <T> T runSyncIn(Looper looper, Function0<? extends T> block) {
        if (looper == null || looper.getThread() == Thread.currentThread()) {
            try {
                return block.invoke();
            } catch (RuntimeException e) {
                com.npaw.shared.extensions.Log.core.warn("Task failed: " + e);
                return null;
            }
        }
        AtomicReference<T> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        boolean posted = new Handler(looper).post(() -> {
            try {
                result.set(block.invoke());
            } catch (RuntimeException e) {
                com.npaw.shared.extensions.Log.core.warn("Task failed: " + e);
            } finally {
                done.countDown();
            }
        });
        if (!posted) {
            return null;
        }
        try {
            done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result.get();
    }
}
