/*
 * Shows the device's logcat output in a TextView. onStart posts one long-running job to a
 * DelayedScheduler thread, which launches logcat, loads whatever is already buffered, hides the
 * progress bar and then polls for new lines every second. onStop clears that queue and interrupts
 * its thread, which ends the job and kills the process, and onDestroy quits the scheduler. Every
 * append copies the view's text on the main thread, trims it to 50000 characters and writes it
 * back.
 */
package com.evrinor.videa.module.core.activities;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.evrinor.activity.PermissionActivity;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.concurrent.ResultHolder;
import com.evrinor.commonutilities.async.DelayedScheduler;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.ui.views.colorable.ColorableProgressBar;
import com.evrinor.videa.module.core.AppResources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Activity used to view log output for the sake of troubleshooting problems.
 */
public final class LogcatViewerActivity extends PermissionActivity {

	private TextView logView;
	private ColorableProgressBar progressBar;
	private DelayedScheduler asyncHandler;
	private volatile boolean tracking;

	@Override
	@CallSuper
	@UiThread
	protected final void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(AppResources.LayoutResources.activity_logcat);

		this.logView = findViewById(AppResources.IdResources.logcat);

		this.progressBar = findViewById(AppResources.IdResources.logcat_progress);
		progressBar.setColor(Color.WHITE);

		this.asyncHandler = new DelayedScheduler();
	}

	@Override
	@UiThread
	protected final void lockLandscape() {
		// This screen uses sensor-driven landscape instead of the base class behaviour.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	@Override
	protected final boolean isActionBarHidden() {
		return false;
	}

	@Override
	@CallSuper
	@UiThread
	protected final void onStart() {
		super.onStart();
		this.startLogTracking();
	}

	@SuppressLint("InlinedApi")
	@Override
	@CallSuper
	@UiThread
	protected final void onResume() {
		super.onResume();
		// Hides the status and navigation bars every time the activity resumes; sticky immersive
		// mode is added only on KitKat and later.
		this.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0));
	}

	@Override
	@CallSuper
	@UiThread
	protected final void onStop() {
		super.onStop();
		this.stopLogTracking();
	}

	@Override
	@CallSuper
	@UiThread
	protected final void onDestroy() {
		super.onDestroy();
		// Stops the scheduler once the activity is gone; by this point onStop has already
		// interrupted the running job.
		this.asyncHandler.quitSafely();
	}

	/**
	 * Starts looking for this app's logs and displaying them.
	 */
	@UiThread
	private void startLogTracking() {
		tracking = true;
		asyncHandler.post(new Runnable() {
			@Override
			@WorkerThread
			public void run() {
				// Clears an interrupt left on the idle thread by an earlier stop, then skips the
				// job if tracking was stopped again before it began.
				Thread.interrupted();
				if (!tracking) {
					return;
				}
				final String newline = String.format("%n").intern();
				Process process = null;
				BufferedReader reader = null;

				try {
					// Raw format prints only message text, without headers.
					process = Runtime.getRuntime().exec("logcat -v raw");
					reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

					final StringBuilder logLoad = new StringBuilder();
					// ready() is false once no buffered data is waiting, so this first pass takes
					// only what logcat has already written and does not block waiting for more.
					while (reader.ready()) {
						final String line = reader.readLine();
						if (line != null) {
							logLoad.append(line);
							logLoad.append(newline);
						} else {
							break;
						}
					}

					appendLog(logLoad.toString());
					hideProgress();
					logLoad.setLength(0);

					// Loops until an exception ends it. Thread.sleep throws InterruptedException
					// after stopLogTracking, appendLog can throw it too, and an IOException also
					// ends the loop.
					while (true) {
						while (reader.ready()) {
							final String line = reader.readLine();
							if (line != null) {
								logLoad.append(line);
								logLoad.append(newline);
							} else {
								break;
							}
						}

						// Only non-empty batches touch the view.
						if (logLoad.length() > 0) {
							appendLog(logLoad.toString());
							logLoad.setLength(0);
						}

						Thread.sleep(1000);
					}
				} catch (final IOException e) {
					Logger.error(logTag, "Failed to read logs", e);
				} catch (final InterruptedException e) {
					Logger.info(logTag, "Stopped tracking logs", e);
				} finally {
					// Runs on every exit path, closing the reader and destroying the logcat
					// process so it does not outlive tracking.
					if (reader != null) {
						try {
							reader.close();
						} catch (final IOException e) {
							Logger.error(logTag, "Failed to close reader", e);
						}
					}

					if (process != null) {
						process.destroy();
					}
				}
			}

			/**
			 * Appends the given log to our catch.
			 *
			 * @param log The logs to append
			 * @throws InterruptedException If we failed to append (since we couldn't generate the string builder
			 *   due to a thread issue)
			 */
			@WorkerThread
			private synchronized void appendLog(@NonNull final String log) throws InterruptedException {
				// The view's text is read only on the main thread, so it is copied there while the
				// worker waits for the copy.
				final ResultHolder<StringBuilder> holder = new ResultHolder<>(null);
				HandlerHelper.runOnMainAndWait(new Runnable() {
					@Override
					@UiThread
					public void run() {
						holder.set(new StringBuilder(logView.getText().toString()));
					}
				});

				// wait for this to process the view's text
				final StringBuilder builder = holder.get();
                // A null holder means the main-thread copy did not happen. This is raised as an
                // interruption, which ends the polling loop.
                if (builder == null) {
                    throw new InterruptedException("Failed to generate StringBuilder for log output");
                }

				// append the new stuff
				builder.append(log);

				// determine if we need to remove stuff from this
                final int indexOverflow = builder.length() - 50000;
				// Keeps roughly the last 50000 characters and cuts at a newline. At length 50120
				// the overflow is 120; if the next newline is at index 130, characters 0 to 129
				// are removed and the text starts at that newline. With no newline after 120,
				// indexOf returns -1 and max keeps the cut at 120.
				if (indexOverflow > 0) {
					builder.delete(0, Math.max(indexOverflow, builder.indexOf("\n", indexOverflow)));
				}

				// write it back to the view
				HandlerHelper.runOnMainAndWait(new Runnable() {
					@Override
					@UiThread
					public void run() {
						logView.setText(builder.toString());
					}
				});
			}

			/**
			 * Hides the progress bar
			 */
			@AnyThread
			private void hideProgress() {
				// Posted without waiting, unlike the text updates.
				runOnUiThread(new Runnable() {
					@Override
					@UiThread
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	/**
	 * Stops looking for logs.
	 */
	@UiThread
	private void stopLogTracking() {
		// Removing queued callbacks stops a job that has not started yet, and interrupting the
		// looper thread ends one that is already running.
		asyncHandler.removeCallbacksAndMessages(null);
		tracking = false;
		asyncHandler.getLooper().getThread().interrupt();
	}
}
