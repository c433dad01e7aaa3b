/*
 * Schedules work on Android's main thread through one static Handler bound to the main Looper, and
 * on a background pool taken from the inherited default executor. The posting methods all funnel
 * into postDelayed, which runs the Runnable inline only for a zero-delay, non-forced call made on
 * the main thread. The blocking helpers (runOnMainAndWait, callOnMainAndWait, invokeAll,
 * runAllAndWait) wait on CountDownLatch instances and carry errors back through ResultHolder
 * exception holders and the two mapper fields. Repeating tasks are tracked in the shared
 * pendingRepeats map, keyed by the caller's Runnable and guarded by synchronizing on that map, so
 * postRepeating and cancelRepeating pair up by the same reference. A method that waits for a latch
 * released from the main thread must not be called on the main thread, unless it first checks
 * isMainThread and runs inline.
 */
package com.evrinor.commonutilities.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.webkit.ValueCallback;

import androidx.annotation.AnyThread;
import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.DisplayHelper;
import com.evrinor.commonutilities.functions.ResultMapper;
import com.evrinor.commonutilities.holders.ResultHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Every member is static; the class extends AsyncExecutors to reach the inherited
 * getDefaultExecutor, which supplies the background pool.
 */
public final class HandlerHelper extends AsyncExecutors {


    /**
     * Main thread handler for use when queueing up operations...
     */
    @NonNull
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Main thread executor that is analogous to a thin wrapper around the naturally available
     * {@link #mainHandler}.
     * @see #getMainExecutor()
     */
    @NonNull
    private static final Executor mainExecutor = new Executor() {
        @Override
        @AnyThread
        public final void execute(@NonNull final Runnable toExecute) {
                // Every task goes through the single main Handler, so tasks handed to this
                // executor run on the main thread in posting order. They are never run inline on
                // the caller's thread, even when the caller is the main thread.
                mainHandler.post(toExecute);
        }
    };

    /**
     * Schedules tasks to run after a given delay, without a specific thread of its own.
     */
    @NonNull
    private static final DelayedScheduler delayedScheduler = new DelayedScheduler();

    /**
     * Maps any {@link Throwable} to a {@link TaskException}
     */
    @NonNull
    private static final ResultMapper<Throwable, TaskException> taskExceptionMapper = new ResultMapper<Throwable, TaskException>() {
        @Nullable
        @Override
        public final TaskException map(@Nullable final Throwable source) {
            // A null source maps to null rather than to a TaskException. Any other Throwable
            // becomes a TaskException whose message is the source's toString, so an IOException
            // with message boom becomes "java.io.IOException: boom"; the original is not kept as
            // the cause.
            return (source == null) ? null : new TaskException(source);
        }
    };

    /**
     * Exception mapper for runtime exceptions
     */
    @NonNull
    private static final ResultMapper<Exception, RuntimeException> runtimeExceptionMapper = new ResultMapper<Exception, RuntimeException>() {
        @Nullable
        @Override
        public final RuntimeException map(@Nullable final Exception source) {
            // A RuntimeException passes through as the same instance, and a checked exception
            // becomes the cause of a new RuntimeException. A null source fails the instanceof test
            // and is wrapped too, giving a RuntimeException with no cause.
            return (source instanceof RuntimeException) ? (RuntimeException) source : new RuntimeException(source);
        }
    };

    /**
     * Map for tracking {@link Runnable} instances that are continuously being run at a regular interval
     */
    @NonNull
    private static final Map<Runnable, RepeatingTask> pendingRepeats = new HashMap<>();

    /**
     * Runs a given {@link Runnable} on the main thread after the given {@code delay} and then
     * repeatedly at the given {@code interval} until it is cancelled.
     * @param toExecute the {@link Runnable} which contains the process to be executed
     * @param delay the delay before the first run of the given {@link Runnable}
     * @param interval the time between runs
     * @param unit the {@link TimeUnit} for the {@code delay} and {@code interval} parameters
     * @return {@code true} if the task was scheduled successfully, {@code false} if not
     * @see #cancelRepeating(Runnable)
     * @see Handler#postAtTime(Runnable, long)
     */
    @AnyThread
    public static boolean postRepeating(@NonNull final Runnable toExecute, @IntRange(from = 0) final long delay, @IntRange(from = 1) final long interval, @NonNull final TimeUnit unit) {
        // A count of 0 means no run limit, so this overload repeats until cancelRepeating is
        // called with the same Runnable.
        return postRepeating(toExecute, delay, interval, unit, 0);
    }

    /**
     * Runs a given {@link Runnable} on the main thread after the given {@code delay} and then
     * repeatedly at the given {@code interval}, at most {@code count} times.
     * @param toExecute the {@link Runnable} which contains the process to be executed
     * @param delay the delay before the first run of the given {@link Runnable}
     * @param interval the time between runs
     * @param unit the {@link TimeUnit} for the {@code delay} and {@code interval} parameters
     * @param count the number of runs after which the task is cancelled. A non-positive value
     *              makes the task repeat until {@link #cancelRepeating(Runnable)} is called
     * @return {@code true} if the task was scheduled successfully, {@code false} if not, which is
     * also the case when the given {@link Runnable} is already being repeated
     * @see #postRepeating(Runnable, long, long, TimeUnit)
     * @see #cancelRepeating(Runnable)
     * @see Handler#postAtTime(Runnable, long)
     */
    @AnyThread
    public static boolean postRepeating(@NonNull final Runnable toExecute, @IntRange(from = 0) final long delay, @IntRange(from = 1) final long interval, @NonNull final TimeUnit unit, final int count) {
        // Locking the map makes the duplicate check and the insert a single step, so two threads
        // posting the same Runnable cannot both schedule it.
        synchronized (pendingRepeats) {
            // The map is keyed by the caller's Runnable, so a second postRepeating with the same
            // instance is refused until cancelRepeating, or the last counted run, removes the
            // entry.
            if (pendingRepeats.get(toExecute) != null) {
                return false;
            }
            // Delay and interval are converted to milliseconds for the uptime clock, and negative
            // counts are clamped to 0, which means unlimited. For example, a delay of 2 and an
            // interval of 1 in SECONDS become 2000 and 1000 ms, and a count of -5 becomes 0.
            final RepeatingTask task = new RepeatingTask(toExecute, TimeUnit.MILLISECONDS.convert(delay, unit), TimeUnit.MILLISECONDS.convert(interval, unit), Math.max(0, count));
            // The entry is registered before posting, so it exists by the time any run calls
            // cancelRepeating at the end of its count.
            pendingRepeats.put(toExecute, task);
            // The first run is posted at an absolute uptime, the creation uptime plus the delay,
            // and the caller gets back the result of postAtTime.
            return mainHandler.postAtTime(task, task.nextRunTime);
        }
    }

    /**
     * Cancels the continuous scheduling of the given {@link Runnable}
     * @see #postRepeating(Runnable, long, long, TimeUnit)
     * @param toCancel the {@link Runnable} to stop repeating
     * @return {@code true} if the given {@link Runnable} was being continuously re-run as part
     * of a call to {@link #postRepeating(Runnable, long, long, TimeUnit)} or
     * {@link #postRepeating(Runnable, long, long, TimeUnit, int)} prior to calling this method,
     * {@code false} otherwise when the method call was basically a no-op
     *
     */
    @AnyThread
    public static boolean cancelRepeating(@NonNull final Runnable toCancel) {
        synchronized (pendingRepeats) {
            // Removing the entry by the caller's Runnable frees the key at once, so the same
            // Runnable can be passed to postRepeating again as soon as this returns.
            final RepeatingTask task = pendingRepeats.remove(toCancel);
            if (task == null) {
                return false;
            }
            // This drops the queued RepeatingTask message, which only helps while that message has
            // not yet been dispatched.
            mainHandler.removeCallbacks(task);
            // The task is also flagged, because a run already executing on the main thread checks
            // this flag before rescheduling itself; without the flag, that run would post itself
            // again.
            task.cancel();
            return true;
        }
    }

    /**
     * Executes a given {@link Runnable} on the main thread. If you have a {@link Runnable} that is
     * assigned to a memory reference, the same reference will be returned which allows assignment
     * statements like {@code Runnable runnable = post(someRunnable);} so that you can reference the
     * {@link Runnable} in other methods like {@link #removeCallbacks(Runnable)}. If your post call will
     * only ever be synchronized with the main thread and not removed through other code, using just
     * {@code post(someRunnable);} is fine
     * @param toExecute the {@link Runnable} which contains the process to be executed
     * @return the given {@link Runnable} instance that was posted
     * @see #postDelayed(Runnable, long)
     * @see Handler#post(Runnable)
     */
    @AnyThread
    public static <T extends Runnable> T post(@NonNull final T toExecute) {
        // Passing now as false means a call made on the main thread runs the Runnable immediately
        // instead of queueing it.
        return post(toExecute, false);
    }

    /**
     * Executes a given {@link Runnable} on the main thread. If you have a {@link Runnable} that is
     * assigned to a memory reference, the same reference will be returned which allows assignment
     * statements like {@code Runnable runnable = post(someRunnable);} so that you can reference the
     * {@link Runnable} in other methods like {@link #removeCallbacks(Runnable)}. If your post call will
     * only ever be synchronized with the main thread and not removed through other code, using just
     * {@code post(someRunnable);} is fine
     * @param toExecute the {@link Runnable} which contains the process to be executed
     * @param now whether the {@link Runnable} should be scheduled to run in {@code 0} milliseconds.
     * {@code true} will always schedule, {@code false} will only schedule if the current thread is not
     * the {@link Thread} for the main {@link android.os.Looper}
     * @return the given {@link Runnable} instance that was posted
     * @see #postDelayed(Runnable, long)
     * @see Handler#post(Runnable)
     */
    @AnyThread
    public static <T extends Runnable> T post(@NonNull final T toExecute, final boolean now) {
        // With a zero delay, whether the Runnable runs inline or is queued depends only on now and
        // the calling thread.
        return postDelayed(toExecute, now, 0);
    }

    /**
     * Executes a given {@link Runnable} on the main thread after a delay of roughly one frame at
     * the refresh rate of the display for the given {@link Context}. If {@code null} is used as the
     * {@link Context} or no display can be found, the method assumes a standard 60Hz refresh rate.
     * @param context the {@link Context} used to find the display. Can be {@code null}
     * @param toExecute the {@link Runnable} which contains the process to be executed
     * @return the given {@link Runnable} instance that was posted
     * @see #postDelayed(Runnable, long)
     * @see Handler#post(Runnable)
     */
    @AnyThread
    public static <T extends Runnable> T postAtRefreshRate(@Nullable final Context context, @NonNull final T toExecute) {
        // DisplayHelper resolves the Display for the Context; a null Context skips the lookup
        // entirely.
        final Display display = (context == null) ? null : DisplayHelper.getDisplay(context);
        // Without a Display, the method falls back to 60 frames per second.
        final float refreshRate = (display == null) ? 60f : display.getRefreshRate();
        // This is one frame's length in ms plus one, truncated. At 60 Hz, 1000/60 = 16.67, plus 1
        // is 17.67, which gives 17 ms; at 120 Hz, 8.33 plus 1 gives 9 ms. The added millisecond
        // keeps the truncated delay from falling short of a full frame.
        final long millisPerFrame = (long) ((1000f / refreshRate) + 1f);
        // The delay is at least 1 ms, so this always queues, even when called on the main thread.
        return postDelayed(toExecute, millisPerFrame);
    }

    /**
     * Executes a given {@link Runnable} on the main thread at the given {@code delay} in milliseconds.
     * If you have a {@link Runnable} that is assigned to a memory reference, the same reference will
     * be returned which allows assignment statements like
     * {@code Runnable runnable = postDelayed(someRunnable, 42L);} so that you can reference the
     * {@link Runnable} in other methods like {@link #removeCallbacks(Runnable)}. If your post call will
     * only ever be synchronized with the main thread and not removed through other code, using just
     * {@code post(someRunnable, 42L);} is fine.
     * @param toExecute the {@link Runnable} which contains the process to be executed
     * @param delay the delay in milliseconds before executing the given {@link Runnable}
     * @return the given {@link Runnable} instance that was posted
     * @see #postDelayed(Runnable, boolean,  long)
     * @see Handler#postDelayed(Runnable, long)
     */
    @AnyThread
    public static <T extends Runnable> T postDelayed(@NonNull final T toExecute, @IntRange(from = 0) final long delay) {
        // This forwards with now set to false, so a zero delay on the main thread runs inline.
        return postDelayed(toExecute, false, delay);
    }

    /**
     * Executes a given {@link Runnable} on the main thread at the given {@code delay} in milliseconds.
     * If you have a {@link Runnable} that is assigned to a memory reference, the same reference will
     * be returned which allows assignment statements like
     * {@code Runnable runnable = postDelayed(someRunnable, 42L);} so that you can reference the
     * {@link Runnable} in other methods like {@link #removeCallbacks(Runnable)}. If your post call will
     * only ever be synchronized with the main thread and not removed through other code, using just
     * {@code post(someRunnable, 42L);} is fine.
     * @param toExecute the {@link Runnable} which contains the process to be executed
     * @param now whether the {@link Runnable} should be scheduled to run in {@code 0} milliseconds.
     * {@code true} will always schedule, {@code false} will only schedule if the provided {@code delay}
     * is non-zero or the current thread is not the {@link Thread} for the main {@link android.os.Looper}
     * @param delay the delay in milliseconds before executing the given {@link Runnable} if
     *              scheduling is done based on the values of {@code delay} and {@code now}
     * @return the given {@link Runnable} instance that was posted
     * @see Handler#postDelayed(Runnable, long)
     */
    @AnyThread
    public static <T extends Runnable> T postDelayed(@NonNull final T toExecute, final boolean now, @IntRange(from = 0) final long delay) {
        // The Runnable is queued when forced, when any delay is requested, or when the caller is
        // off the main thread. Only a zero-delay, non-forced call made on the main thread runs
        // synchronously in the else branch.
        if (now || (delay != 0) || !isMainThread()) {
            mainHandler.postDelayed(toExecute, delay);
        } else {
            // Running inline means the Runnable has finished before this method returns, so a
            // later removeCallbacks on it has nothing to remove.
            toExecute.run();
        }
        // Both branches return the same instance, so callers can keep it for removeCallbacks.
        return toExecute;
    }

    /**
     * Allows the removal of a {@link Runnable} from the queue of things to run on the main thread if
     * execution of the given {@link Runnable} has not started yet.
     * @param runnable the {@link Runnable} to remove from the main thread queue
     * @see Handler#removeCallbacks(Runnable)
     */
    @AnyThread
    public static void removeCallbacks(@NonNull final Runnable runnable) {
        // This only affects posts made through the main Handler. The Handler queues a
        // RepeatingTask rather than the caller's Runnable, so a Runnable given to postRepeating
        // must be stopped with cancelRepeating instead.
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * Blocks the current thread until the given {@link Runnable} completes on the main thread. If the
     * current thread is the main thread, though, the Runnable is run and the method returns
     * immediately. It is assumed that once the given {@link Runnable#run()} method itself returns
     * that the task is complete
     * @param toRunAndWait the {@link Runnable} to run on the main thread
     * @return the given {@link Runnable} instance that was posted
     * @throws InterruptedException (undeclared) if the current thread gets interrupted while
     * waiting for the main thread to finish the task
     */
    @AnyThread
    public static <T extends Runnable> T runOnMainAndWait(@NonNull final T toRunAndWait) {
        // On the main thread, waiting on a latch released by a posted runnable would block the
        // only thread able to run that runnable, so the Runnable is run inline instead.
        if (isMainThread()) {
            toRunAndWait.run();
            return toRunAndWait;
        }

        // The count is one, and it is released once the posted wrapper has finished the caller's
        // Runnable.
        final CountDownLatch latch = new CountDownLatch(1);
        // This call is made off the main thread, so post always queues here instead of running
        // inline.
        post(new Runnable() {
            @Override
            @UiThread
            public final void run() {
                toRunAndWait.run();
                // The latch is counted down only after run() returns, and the countDown/await
                // pairing makes the writes done during run visible to the waiting thread.
                latch.countDown();
            }
        });

        try {
            // Blocks with no timeout until the main thread has processed the wrapper.
            latch.await();
            return toRunAndWait;
        } catch(InterruptedException e) {
            // rethrown unchanged, without being declared
            throw sneakyThrow(e);
        }
    }

    /**
     * Blocks the current thread until the given {@link Callable} completes on the main thread and
     * produces a result, which is directly returned back to the caller. If the current thread is the
     * main thread, though, the Callable is run, and its result is returned and thrown as a
     * RuntimeException if an Exception occurs. It is assumed that once the given
     * {@link Callable#call()} method itself returns (either with a result or by throwing an
     * exception) that the task is complete
     * @param toRunAndWait the {@link Callable} to run on the main thread
     * @return the result produced from calling the given {@link Callable#call()} method
     * @throws RuntimeException if the current thread gets interrupted while waiting for the main
     * thread to finish the task or if an {@link Exception} is thrown by the given {@link Callable}.
     */
    @AnyThread
    @CheckResult
    public static <T> T callOnMainAndWait(@NonNull final Callable<T> toRunAndWait) {
        // This is the same inline shortcut as runOnMainAndWait, so the main thread never waits on
        // itself.
        if (isMainThread()) {
            try {
                return toRunAndWait.call();
            } catch (Exception e) {
                // Every exception is wrapped here, RuntimeExceptions included. The off-main path
                // below instead passes a RuntimeException through unchanged via
                // runtimeExceptionMapper.
                throw new RuntimeException(e);
            }
        }

        // The holders carry the result, or an exception, from the main thread back to this waiting
        // thread, because the anonymous Runnable cannot return a value.
        final ResultHolder<T> resultHolder = new ResultHolder<>();
        final ResultHolder.ExceptionHolder<RuntimeException> exceptionHolder = new ResultHolder.ExceptionHolder<RuntimeException>();
        try {
            // runOnMainAndWait rethrows an interruption without declaring it; this lets it be caught here
            if (false) {
                throw (InterruptedException) null;
            }
            // Off the main thread, runOnMainAndWait posts the wrapper and blocks until it has run.
            runOnMainAndWait(new Runnable() {
                @Override
                @UiThread
                public final void run() {
                    try {
                        resultHolder.set(toRunAndWait.call());
                    } catch (Exception e) {
                        // An exception from the Callable is recorded instead of thrown, so the
                        // wrapper still returns normally and the latch inside runOnMainAndWait is
                        // released.
                        exceptionHolder.record(e);
                    }
                }
            });
        } catch (InterruptedException e) {
            // An interruption is wrapped as a RuntimeException and recorded, so it surfaces
            // through the same throwIfSet call as a failure of the Callable.
            exceptionHolder.record(new RuntimeException(e));
        }
        // The mapper turns whatever was recorded into a RuntimeException: the same instance if it
        // already is one, otherwise a wrapper around it.
        exceptionHolder.throwIfSet(runtimeExceptionMapper);

        // This is reached when throwIfSet did not throw, so the value comes from a call that
        // completed.
        return resultHolder.get();
    }

    /**
     * Allows an equivalent of {@link #post(Runnable)} but ensures that the given {@link Runnable}
     * will be executed on a thread in a background pool, rather than necessarily on the main thread.
     * @param toExecute the {@link Runnable} which contains the process to be executed on a background
     *                  thread
     * @param <T> the type of {@link Runnable} to be given for execution
     * @return the given {@link Runnable} instance that was posted to the thread pool
     * @see #executeDelayed(Runnable, long)
     * @see java.util.concurrent.ExecutorService#execute(Runnable)
     */
    @AnyThread
    public static <T extends Runnable> T execute2(@NonNull final T toExecute) {
        // The delay is zero, so the task goes straight to the background executor with no
        // scheduler hop.
        return executeDelayed(toExecute, 0L);
    }

    /**
     * Allows an equivalent of {@link #postDelayed(Runnable, long)} but ensures that the given
     * {@link Runnable} will be executed on a thread in a background pool, rather than necessarily on
     * the main thread, with a minimum wait of {@code delay} milliseconds before running to match the
     * timing of scheduling done by a {@link Handler}.
     * @param toExecute the {@link Runnable} which contains the process to be executed on a background
     *                  thread
     * @param delay the minimum time in milliseconds to wait before executing the given {@link Runnable}
     * @param <T> the type of {@link Runnable} to be given for execution
     * @return the given {@link Runnable} instance that was posted to the thread pool
     * @see #execute2(Runnable)
     * @see java.util.concurrent.ExecutorService#execute(Runnable)
     */
    @AnyThread
    public static <T extends Runnable> T executeDelayed(@NonNull final T toExecute, @IntRange(from = 0) final long delay) {
        // A zero delay skips the DelayedScheduler entirely.
        if (delay == 0L) {
            getBackgroundExecutor().execute(toExecute);
        } else {
            // The scheduled Runnable only hands toExecute to the background executor, so the task
            // itself never runs on the scheduler's side. The delay is a minimum, since the
            // executor may hold the task further.
            delayedScheduler.schedule(new Runnable() {
                @Override
                @AnyThread
                public final void run() {
                    getBackgroundExecutor().execute(toExecute);
                }
            }, delay);
        }
        return toExecute;
    }

    /**
     * Invokes a given {@link Collection} of {@link Callable} instances in the background of the OS
     * and returns a {@link ArrayList} of the resulting objects from the {@link Callable} instances.
     * @param callables a {@link Collection} of {@link Callable} instances ready for execution on
     *                  background threads
     * @param <T> the type of object to be returned from executing the specified {@link Callable}s
     * @return an {@link ArrayList} with every resulting object from the executed {@code callables}
     * whose order matches with the order of that {@code callable} in the specified {@link Collection}
     * if no {@link Exception} occurred during execution
     * @throws TaskException if at least one {@link Callable} in {@code callables} throws an
     * uncaught {@link Exception} or is interrupted
     */
    @CheckResult
    @NonNull
    @WorkerThread
    public static <T> ArrayList<T> invokeAll(@NonNull final Collection<Callable<T>> callables) {
        // There is one count per Callable. An empty collection gives a latch of zero, so await
        // returns at once and the result is an empty list.
        final CountDownLatch latch = new CountDownLatch(callables.size());
        final ResultHolder.ExceptionHolder<RuntimeException> exceptionHolder = new ResultHolder.ExceptionHolder<RuntimeException>(null);
        // Results are keyed by position, and a TreeMap returns its values sorted by key. The
        // output therefore follows the collection's iteration order, whichever Callable finishes
        // first.
        final NavigableMap<Integer, T> results = new TreeMap<>();

        int i = 0;
        for(final Callable<T> callable : callables) {
            // Captures this Callable's position before the loop counter moves on.
            final int fi = i++;
            // Each Callable runs as its own background task, so the Callables may run concurrently
            // and finish in any order.
            execute2(new Runnable() {
                @Override
                @WorkerThread
                public final void run() {
                    try {
                        // Only a successful call adds an entry; a failed Callable leaves a gap
                        // that throwIfSet reports before the list is built.
                        final T result = callable.call();
                        synchronized (results) {
                            results.put(fi, result);
                        }
                    } catch (Exception e) {
                        exceptionHolder.record(e);
                    } finally {
                        // The latch is counted down in finally, so a Callable that throws still
                        // releases it and the caller does not wait forever.
                        latch.countDown();
                    }
                }
            });
        }

        try {
            // Waits until every Callable has either returned or thrown.
            latch.await();
        } catch(InterruptedException e) {
            // An interruption while waiting is recorded like a Callable failure and reported as a
            // TaskException; tasks that are still running are not stopped.
            exceptionHolder.record(e);
        }

        // Any recorded error is mapped to a TaskException whose message is the error's string.
        // Otherwise the map's values are copied, in index order, into a new ArrayList.
        exceptionHolder.throwIfSet(taskExceptionMapper);

        // if an exception hasn't been thrown at this point, all results should be obtained...
        return new ArrayList<>(results.values());
    }

    /**
     * Convenience call to {@link #runAllAndWait(Runnable...)} but with a {@link Collection} of
     * {@link Runnable} instances instead as the first parameter.
     * @param toRun the {@link Runnable} instances to be executed...
     * @throws TaskException if running the {@link Runnable} instances in {@code toRun} is
     * interrupted
     */
    @WorkerThread
    public static void runAll(@NonNull final Collection<Runnable> toRun) {
        // This blocks like runAllAndWait; passing a zero-length array lets toArray allocate one of
        // the right size.
        runAllAndWait(toRun.toArray(new Runnable[0]));
    }

    /**
     * Runs all of the given {@link Runnable} instances in the background using
     * {@link #runAllThen(Runnable, ValueCallback, Runnable...)} and blocks the calling thread until
     * all of them have completed.
     * @param toRun the {@link Runnable} instances to be executed...
     * @throws TaskException if running the {@link Runnable} instances in {@code toRun} is
     * interrupted
     */
    @WorkerThread
    public static void runAllAndWait(@NonNull final Runnable... toRun) {
        // The count is one, released by whichever of the two main-thread callbacks runs. This must
        // not be called on the main thread, where those callbacks could never run while it waits.
        final CountDownLatch latch = new CountDownLatch(1);
        final ResultHolder.ExceptionHolder<RuntimeException> exceptionHolder = new ResultHolder.ExceptionHolder<RuntimeException>(null);

        // runAllThen returns immediately, so this thread blocks only on the latch below.
        runAllThen(
                new Runnable() {
                    @Override
                    @UiThread
                    public final void run() {
                        // On normal completion this releases the waiting thread with nothing
                        // recorded.
                        latch.countDown();
                    }
                },
                new ValueCallback<Throwable>() {
                    @Override
                    @UiThread
                    public void onReceiveValue(@Nullable final Throwable error) {
                        // The error is recorded before the latch is released, so throwIfSet below
                        // sees it.
                        exceptionHolder.record(error);
                        latch.countDown();
                    }
                },
                toRun);

        try {
            latch.await();
        } catch(InterruptedException e) {
            // An interruption of this thread is recorded and becomes a TaskException.
            exceptionHolder.record(e);
        }

        // Any recorded error, whether from onError or from the interruption, is mapped to a
        // TaskException carrying the error's string as its message.
        exceptionHolder.throwIfSet(taskExceptionMapper);
    }

    /**
     * Runs all of the given {@link Runnable} instances concurrently in the background using
     * {@link #execute2(Runnable)} and returns immediately to the thread that calls this method.
     * Once all of them have finished, {@code onComplete} is posted to the main thread.
     * @param onComplete a {@link Runnable} that is posted to the main thread after {@code toRun} has
     * finished running. It is not posted if waiting is interrupted and {@code onError} is given
     * @param onError a callback that receives the {@link InterruptedException} if waiting for the
     * {@link Runnable} instances is interrupted; it is run on the main thread. Can be {@code null}
     * @param toRun the {@link Runnable} instances to be executed; {@code null} entries are skipped
     * @see #runAllAndWait(Runnable...)
     * @see #execute2(Runnable)
     */
    @AnyThread
    public static void runAllThen(@NonNull final Runnable onComplete, @Nullable final ValueCallback<Throwable> onError, @NonNull final Runnable... toRun) {
        // The waiting happens on a background thread so the caller returns immediately; this outer
        // task holds a pool thread until every inner task finishes.
        execute2(new Runnable() {
            @Override
            @WorkerThread
            public final void run() {

                // There is one count per slot, null slots included, and those are counted down at
                // once. An empty array gives a latch of zero, so onComplete is posted straight
                // away.
                final CountDownLatch latch = new CountDownLatch(toRun.length);
                for(final Runnable runnable : toRun) {
                    if (runnable == null) {
                        latch.countDown();
                        continue;
                    }
                    // Each non-null Runnable gets its own background task, so they run
                    // concurrently.
                    execute2(new Runnable() {
                        @Override
                        @WorkerThread
                        public final void run() {
                            runnable.run();
                            // The count drops after run() returns, so onComplete follows the
                            // completion of every Runnable.
                            latch.countDown();
                        }
                    });
                }

                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // When onError is given, an interruption goes to it on the main thread and
                    // onComplete is skipped. When onError is null, control falls through and
                    // onComplete is still posted.
                    if (onError != null) {
                        post(new Runnable() {
                            @Override
                            @UiThread
                            public final void run() {
                                onError.onReceiveValue(e);
                            }
                        });
                        // Returning here skips the final post of onComplete.
                        return;
                    }
                } catch (Throwable e) {
                    // For any other Throwable, onComplete is posted first, and the Throwable is
                    // then rethrown on this background thread.
                    post(onComplete);
                    throw e;
                }
                // This is posted from a background thread, so it is always queued to the main
                // thread rather than run inline.
                post(onComplete);
            }
        });
    }

    /**
     * Allows you to determine whether the current {@link Thread} matches the main {@link Looper}
     * for the process
     * @return {@code true} if the current {@link Thread} matches the main {@link Looper},
     * {@code false} if not
     */
    @AnyThread
    public static boolean isMainThread() {
        // Looper.myLooper returns null on a thread without a Looper, so such a thread compares
        // unequal and counts as not the main thread.
        return (Looper.myLooper() == mainHandler.getLooper());
    }

    /**
     * Returns the main {@link Handler} instance.
     * @return the Android guaranteed-main {@link Handler} instance for the current process
     */
    @AnyThread
    @NonNull
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns the main {@link Executor}. <b>NOTICE:</b> This Executor should only be used when you
     * already have something that requires an Executor in order to execute its tasks on the main
     * thread. For any other situation, simply use {@link #post(Runnable)} or {@link #postDelayed(Runnable, long)}.
     * @return the Android guaranteed-main {@link Executor} instance implemented using a main thread
     * {@link Handler}
     */
    @AnyThread
    @NonNull
    public static Executor getMainExecutor() {
        return mainExecutor;
    }

    /**
     * Returns the background {@link Executor}. <b>NOTICE:</b> This Executor should only be used when
     * you already have something that requires an Executor in order to execute its tasks on a
     * background thread. For any other situation, simply use {@link #execute2(Runnable)} or
     * {@link #executeDelayed(Runnable, long)}.
     * @return the background {@link Executor} instance retrieved from {@link #getDefaultExecutor()}
     */
    @AnyThread
    @NonNull
    public static Executor getBackgroundExecutor() {
        // This is resolved on every call through the inherited getDefaultExecutor, so execute2,
        // executeDelayed and runAllThen all use whatever it returns at that moment.
        return getDefaultExecutor();
    }

    /**
     * Throws the given {@link Throwable} unchanged without the compiler requiring it to be declared.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(@NonNull final Throwable error) throws E {
        // This never returns normally. The RuntimeException return type lets callers write throw
        // sneakyThrow(e), so the compiler treats the branch as ending, and E is inferred as an
        // unchecked type so no throws clause is needed. The cast is erased, so the original
        // Throwable is thrown as is.
        throw (E) error;
    }

    /**
     * Runs a {@link Runnable} on the main thread at a regular interval until it is cancelled or
     * its remaining runs are used up.
     */
    private static final class RepeatingTask implements Runnable {

        /**
         * This is the caller's Runnable, which is also the key in pendingRepeats.
         */
        @NonNull
        private final Runnable task;

        /**
         * The absolute SystemClock.uptimeMillis time of the next scheduled run; it is advanced
         * before each run of the task.
         */
        @IntRange(from = 0)
        private long nextRunTime;

        /**
         * The spacing between runs, in milliseconds.
         */
        @IntRange(from = 1)
        private final long intervalMillis;

        /**
         * The number of runs left before the task cancels itself; 0 means unlimited, and a 0 is
         * never decremented.
         */
        @IntRange(from = 0)
        private int remainingRuns;

        /**
         * Set from any thread by cancel(), and checked on the main thread both before running and
         * before rescheduling.
         */
        private volatile boolean cancelled = false;

        /**
         * Default constructor...
         * @param task the {@link Runnable} to process on the main thread
         * @param delayMillis the delay in which to wait before running the task. This value is added
         *                    to the result of {@link SystemClock#uptimeMillis()} at the time of this
         *                    instance's creation
         * @param intervalMillis the interval in between task runs
         * @param remainingRuns the number of times the task must be run before it is to be cancelled,
         *                      or {@code 0} for no limit
         */
        private RepeatingTask(@NonNull final Runnable task, @IntRange(from = 0) final long delayMillis, @IntRange(from = 1) final long intervalMillis, @IntRange(from = 0) final int remainingRuns) {
            this.task = task;
            // Uses uptime because Handler.postAtTime measures its target time on the same clock.
            this.nextRunTime = SystemClock.uptimeMillis() + delayMillis;
            this.intervalMillis = intervalMillis;
            this.remainingRuns = remainingRuns;
        }

        @Override
        @UiThread
        public final void run() {
            // This covers a cancel made after the message was already dequeued, when
            // removeCallbacks could no longer stop it.
            if (this.cancelled) {
                return;
            }

            // skip any intervals that have already passed so the next run is in the future
            final long uptime = SystemClock.uptimeMillis();
            // Advancing from the scheduled time rather than from now keeps runs on a fixed grid,
            // and the do-while always moves at least one interval. For example, with an interval
            // of 100 and nextRunTime 1000, a late run at uptime 1350 steps through 1100, 1200 and
            // 1300 to 1400, so the next run is at 1400.
            do {
                this.nextRunTime += this.intervalMillis;
            } while(this.nextRunTime < uptime);

            // The next time is computed before the task runs, so a slow task does not push later
            // runs back.
            this.task.run();

            // Only a positive count is decremented. With a count of 3, the third run brings it to
            // 0, and cancelRepeating then removes the map entry and sets cancelled, so nothing is
            // posted again.
            if (this.remainingRuns > 0 && --this.remainingRuns == 0) {
                HandlerHelper.cancelRepeating(this.task);
                return;
            }

            // a task may cancel itself if part of its run process...
            if (this.cancelled) {
                return;
            }

            // Reposts this same RepeatingTask instance, which is what removeCallbacks in
            // cancelRepeating matches.
            mainHandler.postAtTime(this, this.nextRunTime);
        }

        /**
         * Allows this {@link RepeatingTask} instance to be cancelled from any thread
         */
        @AnyThread
        private void cancel() {
            // This only sets the flag; removing queued messages and the map entry is left to
            // cancelRepeating.
            this.cancelled = true;
        }
    }

    /**
     * {@link Exception} class thrown by {@link #invokeAll(Collection)} and
     * {@link #runAllAndWait(Runnable...)}
     */
    public static final class TaskException extends InterruptedException {
        /**
         * Default constructor...
         */
        public TaskException() {
            // Because this type extends InterruptedException, a catch for InterruptedException
            // also catches it.
            super();
        }

        /**
         * Default constructor where an error message, if {@code null} is allowed, is provided...
         * @param message the message providing information about this {@link Exception}
         */
        public TaskException(@Nullable final String message) {
            super(message);
        }

        /**
         * Constructor that allows any error to be passed as a {@link Throwable} instead...
         * @param cause the error this {@link TaskException} represents. Only its string value is
         *              kept as the message; it is not set as the cause of this {@link Exception}
         */
        public TaskException(@Nullable final Throwable cause) {
            // String.valueOf turns a null cause into the text "null". For a non-null cause the
            // message is its toString, so an IllegalStateException with message bad gives
            // "java.lang.IllegalStateException: bad".
            this(String.valueOf(cause));
        }
    }
}
