/*
 * Drives the splash step that loads the app configuration: onStart hands this activity to
 * ConfigLoader as its callback, onStop cancels that load, and a config reload starts it again.
 * Before any permission is asked for, checkPermissions blocks its worker thread on latches that
 * onCreate arms only when a Play Services or local-config warning snackbar is shown. It then runs
 * a single PermissionsTask, which walks each explanation/permission set and waits on further
 * latches for the explanation dialog and the system request. After loading, showOfflineWarning
 * shows either the offline dialog or the update check, and the update dialog or a direct call
 * leads to proceedToNextScreen, which starts the next activity and finishes this one. Every
 * failure is turned into a LoadError and passed to onConfigFailed.
 */
package com.evrinor.videa.module.core.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.evrinor.activity.PermissionActivity;
import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.commonutilities.DeviceUtils;
import com.evrinor.commonutilities.DisplayHelper;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.TaskRunner;
import com.evrinor.commonutilities.functional.Filter;
import com.evrinor.ui.utils.ActivityFinder;
import com.evrinor.videa.module.core.AppConfig;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.config.ConfigLoader;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.config.update.UpdateDialog;
import com.evrinor.videa.module.core.config.update.UpdateInfo;
import com.evrinor.videa.module.core.dialogs.ExplanationDialog;
import com.evrinor.videa.module.core.dialogs.OfflineDialog;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.delegation.IntentGenerator;
import com.evrinor.videa.module.core.helpers.AppStoreHelper;
import com.evrinor.videa.module.core.helpers.PlayServicesHelper;
import com.evrinor.videa.module.core.helpers.PreferenceHelper;
import com.evrinor.videa.module.core.identity.authentication.AuthenticationHandler;
import com.evrinor.videa.module.core.permissions.Explanation;
import com.evrinor.videa.module.core.permissions.Permission;
import com.google.android.material.snackbar.Snackbar;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The activity that loads the configuration, queries for any necessary permissions and
 * determines where to send the user to next.
 */
public final class ConfigParseActivity
		extends BaseActivity
		implements UpdateDialog.Listener, ConfigLoader.Callback, OfflineDialog.DialogHost, ExplanationDialog.Listener {
	/** The intent extra holding the location of the config to load */
	private static final String BUNDLE_CONFIG_LOCATION = "ConfigParseActivity.BUNDLE_CONFIG_LOCATION";

	/** The latch released once the user has dismissed the play services warning (if one is shown) */
	@NonNull
	private CountDownLatch playServicesLatch = new CountDownLatch(0);

	/** The latch released once the user has dismissed the warning about using a local config without a network connection */
	@NonNull
	private CountDownLatch localConfigLatch = new CountDownLatch(0);

	/** Our lock for the explanation latch */
	@NonNull
	private final Object explanationLock = new Object();

	/** The latch indicating whether the user has accepted an explanation or not */
	@NonNull
	private CountDownLatch explanationLatch = new CountDownLatch(0);

	/** The lock used when creating the permissions task */
	@NonNull
	private final Object permissionsLock = new Object();

	/** Our task used to query for required permissions (when appropriate) */
	@Nullable
	private PermissionsTask permissionsTask = null;

	/** The config loader currently associated by this activity */
	@Nullable
	private ConfigLoader configLoader = null;

	/**
	 * The permissions task used to do necessary permissions requesting from the
	 * user. This is only initiated on API 23+ devices and will do nothing if no
	 * permissions need to be requested.
	 */
	@RequiresApi(23)
	private final class PermissionsTask extends AsyncTask<Void, Void, Void> {
		/** The latch indicating to interested callers when this task is finished running */
		@NonNull
		private final CountDownLatch doneLatch = new CountDownLatch(1);
		/** The permission sets being requested by this task */
		@NonNull
		private final List<Pair<Explanation, Set<Permission>>> permissionSets;

		/**
		 * Instantiates a new instance of PermissionsTask.
		 *
		 * @param permissionSets The permission sets we are given to request
		 */
		private PermissionsTask(@NonNull final List<Pair<Explanation, Set<Permission>>> permissionSets) {
			this.permissionSets = permissionSets;
		}

		/*
		 * Methods.
		 */
		@Nullable
		@Override
		@WorkerThread
		protected final Void doInBackground(@Nullable final Void... params) {
			// Runs each set in list order, blocking this background thread on latches while
			// dialogs run on the UI thread. Returning after cancel(true) makes finishTask abort
			// the parse, while a normal return lets checkPermissions continue.
			Logger.info(logTag, "This app appears to require " + permissionSets.size() + " different sets of " +
					"permissions; iterating over them...");

			for (final Pair<Explanation, Set<Permission>> permissionSet : permissionSets) {
				// Empty sets are skipped entirely, without the completion log at the end of the
				// loop.
				if (permissionSet.second.isEmpty()) {continue;}

				Logger.info(logTag, "This app appears to require " + permissionSet.second.size() + " " +
						"dangerous permissions: " + ColorUtils.join(permissionSet.second) + "\n" +
						"Reason: " + permissionSet.first.toString());

				// First, let's test if we actually need to ask for any
				// permissions, so that we never request permissions that we
				// already have
				final Set<Permission> permissionGroup = permissionSet.second;
				if (!permissionGroup.isEmpty()) {
					final List<Permission> permissionsToRequest = new ArrayList<>(permissionGroup.size());
					final List<Permission> deadlyPermissions = new ArrayList<>(2);

					// Only ungranted permissions are sorted: deadly ones are collected so the task
					// can abort, and requestable ones are collected to ask for. Any that are
					// neither are left out of the request.
					for (final Permission permission : permissionGroup) {
						if (!permission.isGranted(ConfigParseActivity.this)) {
							// This permission is not granted yet - ask for it unless it is deadly
							if (permission.isDeadly()) {
								Logger.debug(logTag, "This app appears to require a deadly permission: " + permission.toString());
								deadlyPermissions.add(permission);
							} else if (permission.isRequestable()) {
								permissionsToRequest.add(permission);
							}
						}
					}

					// A single ungranted deadly permission in any set cancels the whole task, even
					// when earlier sets were granted.
					if (!deadlyPermissions.isEmpty()) {
						// This app appears to be asking for a deadly permission, we can't deal with that
						Logger.error(logTag, "We cannot handle deadly permissions!");
						cancel(true);
						return null;
					}

					// If everything in this set is already granted or not requestable, nothing is
					// shown and the next set starts.
					if (permissionsToRequest.isEmpty()) {
						continue;
					}

					// Check if any of these permissions has been explicitly disabled by the
					// user. If so, we must display an explanation.
					boolean requiresExplanation = false;
					// Written by the permission callback and read after permissionLatch is
					// released, so it carries the result from the callback thread back to this
					// one.
					final AtomicBoolean allPermissionsGranted = new AtomicBoolean(false);
					final List<String> permissionNames = new ArrayList<>(permissionsToRequest.size());
					for (final Permission permission : permissionsToRequest) {
						permissionNames.add(permission.getName());
						// If the system reports that a rationale should be shown for any one
						// permission, the explanation dialog appears for the whole set.
						if (ActivityCompat.shouldShowRequestPermissionRationale(ConfigParseActivity.this,
								permission.getName())) {
							requiresExplanation = true;
						}
					}

					if (requiresExplanation) {
						Logger.debug(logTag, "Looks like we have requested these permissions before " +
								"and the user denied them; launching explanation dialog");
						final CountDownLatch currentLatch;
						// Releasing the old latch before replacing it frees any thread still
						// waiting on an earlier explanation. The local copy is what this thread
						// awaits, because onExplanationAccepted counts down whatever latch the
						// field holds at that moment.
						synchronized (explanationLock) {
							explanationLatch.countDown();
							currentLatch = explanationLatch = new CountDownLatch(1);
						}
						ActivityFinder.showDialog(ConfigParseActivity.this, logTag, ExplanationDialog.create(ConfigParseActivity.this, permissionSet.first));
						try {
							// Blocks until onExplanationAccepted runs; if the user never accepts,
							// the task stays here until it is interrupted.
							currentLatch.await();
						} catch (final InterruptedException e) {
							Logger.error(logTag, "Interrupted while waiting for permission explanations to be accepted!", e);
							cancel(true);
							return null;
						}
					}

					// Each set gets its own latch, so every system request finishes before the
					// next set is examined.
					final CountDownLatch permissionLatch = new CountDownLatch(1);
					requestPermissions(new PermissionActivity.PermissionCallback() {
						@Override
						public void onAlreadyGranted() {
							Logger.debug(logTag, "Request for permissions was redundant " +
									"(we already have all the permissions we need)!");
							setResult(true);
						}

						@Override
						public void onResult(@NonNull final String[] permissions, @NonNull final int[] results) {
							// Starts true and is ANDed with each result, so one denial marks the
							// set as not fully granted; an empty result array leaves it true.
							boolean combinedGranted = true;

							// If ANY of the requested permissions is denied, we must treat it like a failure
							// to get permissions
							for (int i = 0; i < permissions.length; i++) {
								// A result of 0 counts as granted and any other value as denied.
								final boolean granted = results[i] == 0;
								final String permissionMessage = "Permission " + permissions[i] +
										": " + (granted ? "GRANTED" : "DENIED");

								if (granted) {
									Logger.info(logTag, permissionMessage);
								} else {
									Logger.error(logTag, permissionMessage);
								}

								combinedGranted &= granted;
							}

							setResult(combinedGranted);
						}

						@Override
						public void onCancelled() {
							Logger.error(logTag, "Request for permissions was cancelled!");
							// Cancellation is treated like a denial, so the required-permission
							// recheck decides whether the parse continues.
							setResult(false);
						}

						// Must run once for every request, because the worker thread stays blocked
						// on permissionLatch until it does.
						private void setResult(final boolean result) {
							allPermissionsGranted.set(result);
							permissionLatch.countDown();
						}
					}, permissionNames);

					try {
						permissionLatch.await();
					} catch (final InterruptedException e) {
						Logger.error(logTag, "Interrupted while waiting for permissions request to go through!", e);
						cancel(true);
						return null;
					}

					// After request, let's make sure we got the REQUIRED permissions. We may not get permissions
					// that are marked as a "soft" requirement, but let's at least make sure we have the
					// "required" stuff
					if (!allPermissionsGranted.get()) {
						Logger.debug(logTag, "We failed to get all permissions; double " +
								"checking to see if we at least have the required ones...");
						// Rechecks the whole set, not only the permissions that were requested.
						// Only permissions marked required abort the parse when still missing, so
						// optional ones may remain denied.
						for (final Permission permission : permissionGroup) {
							if (permission.isRequired() && !permission.isGranted(ConfigParseActivity.this)) {
								Logger.error(logTag, "We failed to get required permission [" +
										permission.toString() + "]; aborting config parse!");
								cancel(true);
								return null;
							}
						}
					}
				}

				Logger.info(logTag, "Done requesting permissions set: " +
						ColorUtils.join(permissionSet.second) + "\n" +
						"Reason: " + permissionSet.first.toString());
			}

			// Reached only when every set has passed, or had nothing to ask for.
			Logger.info(logTag, "We got enough permissions to continue the config fetch!");
			return null;
		}

		@Override
		@UiThread
		protected final void onPostExecute(@Nullable final Void result) {
			finishTask();
		}

		@Override
		@UiThread
		protected final void onCancelled(@Nullable final Void result) {
			finishTask();
		}

		/**
		 * Finishes this task, aborting the config parse on failure, and alerts any interested callers
		 */
		@UiThread
		private void finishTask() {
			// onCancelled also routes here, so isCancelled separates the failure path, where the
			// load is cancelled and the activity finished. doneLatch is counted down on both
			// paths, so threads waiting in awaitCompletion never hang.
			if (isCancelled()) {
				Logger.error(logTag, "Permissions task reported some kind of failure; canceling config parse");
				cancelConfigLoad();
				finish();
			}

			// Alert any interested callers
			doneLatch.countDown();
		}

		/**
		 * Awaits for completion on this task.
		 *
		 * @throws InterruptedException If we were interrupted
		 */
		@WorkerThread
		public final void awaitCompletion() throws InterruptedException {
			// Returns at once after finishTask has run, so later waiters do not run the task
			// again.
			doneLatch.await();
		}
	}

	/*
	 * Activity Implementation
	 */
	@Override
	@CallSuper
	protected final void onCreate(final Bundle savedInstanceState) {
		// Only prepares the screen and arms the warning latches; the config load itself starts in
		// onStart.
		super.onCreate(savedInstanceState);

		setContentView(AppResources.LayoutResources.activity_config_parse);

		// The status bar colour is set only on Lollipop and later, using colorPrimary passed
		// through ColorUtils.darken with -0.2f.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setStatusBarColor(ColorUtils.darken(getResources().getColor(AppResources.ColorResources.colorPrimary), -0.2f));
		}

		// If this is a local config and we are not connected to the internet, let the user
		// know.
		if (AppConfig.LOCAL_CONFIG && AppConfig.REQUIRES_NETWORK && !DisplayHelper.isOnline(this)) {
			Logger.error(logTag, "We do not appear to have an internet connection while using a local config.");
			// The latch is armed only when a local config requires network and the device is
			// offline. checkPermissions then waits until the user taps continue on this indefinite
			// snackbar.
			localConfigLatch = new CountDownLatch(1);
			ActivityFinder.makeSnackbar(this, getResources().getString(AppResources.StringIds.local_config_with_no_network), Snackbar.LENGTH_INDEFINITE)
					.setAction(AppResources.StringIds.error_continue, new View.OnClickListener() {
						@Override
						@UiThread
						public void onClick(@NonNull final View view) {
							localConfigLatch.countDown();
						}
					})
					.show();
		}

		// If we should check for Play Services and Play Services is not available,
		// display a dismiss-able warning message
		if (PreferenceHelper.shouldCheckPlayServices(this)) {
			// Let's check if Play Services is available
			final PlayServicesHelper.Status status = PlayServicesHelper.getStatus(this);

			if (!status.isAvailable()) {
				Logger.error(logTag, "Play services appears to be unavailable or out of date");

				// Play Services is not available, let's let the user know
				if (DeviceUtils.isTelevision() || DeviceUtils.isWearable() || Build.PRODUCT.matches(".*_?sdk_?.*")) {
					Logger.debug(logTag, "User was not notified of play services version issue");
				} else {
					// The latch is armed before the snackbar appears. Tapping continue calls
					// PreferenceHelper.ignorePlayServices and then releases checkPermissions.
					playServicesLatch = new CountDownLatch(1);
					ActivityFinder.makeSnackbar(this, getResources().getString(AppResources.StringIds.play_services_out_of_date) + " (" + status.getErrorMessage() + ")", Snackbar.LENGTH_INDEFINITE)
							.setAction(AppResources.StringIds.error_continue, new View.OnClickListener() {
								@Override
								@UiThread
								public void onClick(@NonNull final View view) {
									PreferenceHelper.ignorePlayServices(ConfigParseActivity.this);
									playServicesLatch.countDown();
								}
							})
							.show();
				}
			}
		}
	}

	@Override
	@CallSuper
	@UiThread
	protected final void onStart() {
		super.onStart();
		// Starting the load on every onStart pairs with the cancel in onStop, so coming back to
		// this screen begins a fresh load.
		startConfigLoad();
	}

	@Override
	@CallSuper
	@UiThread
	protected final void onStop() {
		super.onStop();
		cancelConfigLoad();
	}

	@Override
	public final void showOfflineWarning() {
		// When offline, the flow stops at OfflineDialog, showing the config's offline message or
		// the general string if that message is null or empty; otherwise it goes straight to the
		// update check. A dialog that cannot be shown is reported as a config failure.
		if (ConfigManager.getConnectionState().isOffline()) {
			final String offlineMessage = ConfigManager.getConfig().getOfflineMessage();
			if (!ActivityFinder.showDialog(this,
					"offline_warning_dialog",
					OfflineDialog.create(
							this,
							TextUtils.isEmpty(offlineMessage)
									? getString(AppResources.StringIds.offline_warning_message_general)
									: offlineMessage
					))) {
				Logger.error(logTag, "Could not show offline warning dialog.");
				reportError(new IllegalStateException("Could not show offline warning dialog"));
			}
		} else {
			checkForUpdate();
		}
	}

	/**
	 * Reports the given error as a config failure.
	 *
	 * @param cause The cause of the error if any
	 */
	private void reportError(@Nullable final Throwable cause) {
		// Wraps any throwable, null included, in a LoadError, so every local failure takes the
		// onConfigFailed path.
		onConfigFailed(new ConfigLoader.LoadError().withCause(cause));
	}

	@Override
	public final void onConfigFailed(@NonNull final ConfigLoader.LoadError failure) {
		// Converts the failure to a throwable with toThrowable(true) and hands it to showError;
		// the load is not restarted here.
		final Throwable t = failure.toThrowable(true);
		Logger.error(logTag, "Failed to initialize config:\n" + failure.toString());
		showError(t);
	}

	@Override
	public final void onConfigTimeout() {
		Logger.error(logTag, "Timeout reached while waiting for config");
		reportError(new Exception("Timeout reached while waiting for config"));
	}

	@Override
	@CallSuper
	@UiThread
	public final void onConfigReloaded() {
		super.onConfigReloaded();
		// A reload runs the full load again and replaces the configLoader reference.
		startConfigLoad();
	}

	/*
	 * Core Methods
	 */

	/**
	 * Does a full config load.
	 */
	@AnyThread
	private synchronized void startConfigLoad() {
		// Synchronized with cancelConfigLoad so the field is not replaced while it is being
		// cancelled. The location comes from the BUNDLE_CONFIG_LOCATION extra and is null when the
		// intent lacks it.
		configLoader = ConfigLoader.load(getApplication(), this, getIntent().getStringExtra(BUNDLE_CONFIG_LOCATION), 1000L);
	}

	/**
	 * Cancels any config load we're currently doing.
	 */
	@AnyThread
	private synchronized void cancelConfigLoad() {
		// Does nothing when no load is running, and clearing the field makes a second call do
		// nothing as well.
		if (configLoader != null) {
			configLoader.cancel(true);
		}

		configLoader = null;
	}

	/**
	 * Prompts the user to approve any permissions necessary for us to move
	 * forward.
	 * <p>
	 * May do nothing if no permissions requests are necessary.
	 *
	 * @throws InterruptedException If latches in this method were interrupted
	 */
	@Override
	@WorkerThread
	public final void checkPermissions() throws InterruptedException {
		// first, await the play services latch; it is already released unless a warning
		// is being shown
		playServicesLatch.await();

		// then, await the local config latch
		localConfigLatch.await();

		// letting people explicitly ask for permissions in 6.0+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Below API 23 nothing is requested and the method returns once both warning latches
			// are released. The lock makes concurrent callers share one task: the first caller
			// creates it and later callers wait on it. Because the field is never cleared, a task
			// that has already run is only awaited again.
			synchronized (permissionsLock) {
				if (permissionsTask != null) {
					// wait for the already started permissions task
					permissionsTask.awaitCompletion();
				} else {
					final List<Pair<Explanation, Set<Permission>>> permissionSets
							= BindableProvider.getInstance().getPermissionSets(new Filter<Permission>() {
						@Override
						public boolean accept(@NonNull final Permission value) {
							// Only requestable, not yet granted permissions make it into the sets
							// handed to the task.
							return value.isRequestable() && !value.isGranted(ConfigParseActivity.this);
						}
					});

					// With nothing to ask for, the method returns at once without creating a task.
					if (permissionSets.isEmpty()) {
						return;
					}

					// First, run a permissions task to make sure we have all of the permissions
					TaskRunner.execute(permissionsTask = new PermissionsTask(permissionSets), new Void[0]);

					// Waits while still holding permissionsLock, so other callers stay blocked on
					// the lock until this task finishes.
					permissionsTask.awaitCompletion();
				}
			}
		}
    }

	@Override
	@UiThread
	public final boolean showDialog(@NonNull final DialogFragment dialog) {
		// Each dialog is tagged with Logger.tagFor(dialog, 0).
		return ActivityFinder.showDialog(getSupportFragmentManager(), Logger.tagFor(dialog, 0), dialog);
	}

	@Override
	protected final boolean isActionBarHidden() {
		return true;
	}

	/**
	 * Progress updates are ignored.
	 */
	@Override
	@UiThread
	public final void onProgressChanged(@FloatRange(from=0f, to=1f) final float progress) {
	}

	/**
	 * Checks if there's an update available and, if so, shows the update dialog.
	 * If there's no update, we'll just proceed to the next screen.
	 */
	@UiThread
	@SuppressLint("SwitchIntDef")
    private void checkForUpdate() {
		// A null UpdateInfo becomes type 2, the value this method treats as no update. Types 0 and
		// 1 both show UpdateDialog, and any other value throws.
		final UpdateInfo updateInfo = ConfigManager.getConfig().getUpdateInfo();
		final int result = updateInfo != null ? updateInfo.getType() : 2;
		if (result != 2) {
			Logger.info(logTag, "Update is available, showing update dialog (" + result + ")");
			switch (result) {
				case 0:
				case 1:
					try {
						// If the dialog cannot be shown, or creating it throws
						// InvalidParameterException, the error is reported instead of proceeding,
						// so the user is not moved on past the update prompt.
						if (!ActivityFinder.showDialog(this, UpdateDialog.TAG,
								UpdateDialog.create(this, updateInfo))) {
							Logger.error(logTag, "Could not show forced update warning dialog.");
							//noinspection ThrowableInstanceNeverThrown
							reportError(new IllegalStateException("Could not show forced update warning dialog"));
						}
					} catch (final InvalidParameterException e) {
						Logger.error(logTag, "Could not show forced update warning dialog.", e);
						reportError(e);
					}

					break;
				default:
					throw new RuntimeException("Unhandled update type: " + result);
			}
		} else {
			// With no update, the activity moves straight on.
			proceedToNextScreen();
		}
	}

	/*
	 * Dialog Listener Implementation
	 */

	@Override
	@UiThread
	public final void onExplanationAccepted(@NonNull final Explanation explanation) {
		Logger.info(logTag, "User has accepted permissions explanation: " + explanation);
		// Releases whichever explanation latch is current, which unblocks the PermissionsTask
		// waiting on it.
		explanationLatch.countDown();
	}

	@Override
	@UiThread
	public final void onUpdateDismissed() {
        // Dismissing the update dialog continues the same way as the no-update case.
        proceedToNextScreen();
	}

	@Override
	@UiThread
	public final void onFinishRequested() {
		finish();
	}

	/**
	 * Based on what configuration data is available, will move the user over
	 * to the next major screen and finish this screen.
	 */
	@UiThread
	private void proceedToNextScreen() {
		// A forwarded intent takes priority and skips the authentication check. Every branch that
		// does not fail finishes this activity afterwards.
		final Intent forwardedIntent = getForwardedIntent();
		if (forwardedIntent != null) {
			Logger.debug(logTag, "Resolving forwarded intent instead of normal transition");
			startActivity(forwardedIntent);
		} else {
			try {
				final AuthenticationHandler authentication = ConfigManager.getConfig().getAuthentication();
				// When validate(false, true) returns false, no activity is started here but this
				// screen still finishes. With no handler, the flow goes straight to the home
				// intent.
				if (authentication!=null && !authentication.validate(false, true)) {
					Logger.debug(logTag, "Our configured authentication state was not valid for normal splash completion - authentication provider handled it; check authentication provider logs for details.");
				} else {
					final Intent filteredIntent = BindableProvider.getInstance().getIntentGenerator().intentForHome(this, null);
					startActivity(filteredIntent);
				}
			} catch (final IntentGenerator.VideaIntentNotAvailable e) {
				// When no intent is available, the error is shown and ConfigManager is reset, and
				// the early return keeps this activity open.
				reportError(e);
				ConfigManager.getInstance().reset(getApplication());
				return;
			}
		}
		finish();
	}

	@Override
	@UiThread
	public final void onSplashContinue() {
		proceedToNextScreen();
	}

	@Override
	@UiThread
	public final void openAppStore() {
		Logger.info(logTag, "Attempt to redirect the user to the source app store...");
		// If the store opens, every activity in this task's affinity is finished; if it does not,
		// the failure is reported as a config error.
		final boolean storeOpened = AppStoreHelper.openStore(this);
		if (!storeOpened) {
			Logger.error(logTag, "Failed to bring user to app store");
			//noinspection ThrowableInstanceNeverThrown
			reportError(new IllegalStateException("Could not show forced update warning dialog"));
		} else {
			finishAffinity();
		}
	}

	@Override
	@UiThread
	public final boolean isCancellable() {
		return true;
	}
}
