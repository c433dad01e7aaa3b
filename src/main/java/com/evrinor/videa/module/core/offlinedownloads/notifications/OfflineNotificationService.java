/*
 * Keeps the offline download notifications in step with the download provider, running as a
 * started (never bound) service that turns intents into three notifications: an ongoing foreground
 * progress notification, a summary of finished downloads, and a summary of failed downloads.
 * onStartCommand strips a shared action prefix and sends each event to a handler. Progress events
 * go through updateProgress into showProgress, which throttles redraws using the cached current
 * item, progress, time and paused flag. Completion and error summaries build on their own lists,
 * which grow until the matching delete intent clears them. Button taps come back as intents that
 * pause, resume or cancel through the offline provider.
 */
package com.evrinor.videa.module.core.offlinedownloads.notifications;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.commonutilities.BitmapUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.AppConfig;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.components.listeners.actions.ActionDispatcher;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.notifications.NotificationChannels;
import com.evrinor.videa.module.core.offlinedownloads.OfflineDownloadRegistry;
import com.evrinor.videa.module.core.offlinedownloads.OfflineItem;
import com.evrinor.videa.module.core.offlinedownloads.OfflineProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * All handlers run on the main thread, so the caches below are read and written without locking.
 */
public final class OfflineNotificationService extends Service {
    @NonNull
    private static final String TAG = Logger.getTag(OfflineNotificationService.class);

    /**
     * Guards the provider so that onCreate starts it at most once and onDestroy stops it only if
     * this instance started it.
     */
    private boolean providerStarted = false;

    /**
     * Finished items in arrival order, with no duplicates as judged by contains; showCompleted
     * reads it newest first to pick the title shown in the summary.
     */
    @NonNull
    private final LinkedList<OfflineItem> completedItems = new LinkedList<>();
    /**
     * Titles of errors already reported, null when the failure came without an item; its size is
     * the error count shown. Kept in step with errorUids only when an item is given.
     */
    @NonNull
    private final LinkedList<String> errorTitles = new LinkedList<>();
    /**
     * Uids of errors already reported. showError checks it so the same asset is not announced
     * twice.
     */
    @NonNull
    private final LinkedList<String> errorUids = new LinkedList<>();

    /**
     * The item shown in the foreground progress notification; null when no progress notification
     * is active.
     */
    @Nullable
    private OfflineItem currentItem;
    /**
     * -1 means no progress has been shown yet, so the first real value is never throttled against
     * it.
     */
    private float currentProgress = -1.0f;
    /**
     * Wall clock time in milliseconds of the last progress redraw. 0 lets the first update
     * through.
     */
    private long lastUpdateTime = 0;
    /**
     * Paused state of the last redraw; showProgress uses it to skip repeated paused events.
     */
    private boolean currentPaused = false;

    @CallSuper
    @UiThread
    @Override
    public final void onCreate() {
        // The channel must exist before any notification is posted on API 26 and later; below
        // that, channels do not exist and are skipped.
        super.onCreate();

        //create channel
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.register(new NotificationChannels.NotificationChannelBuilder(getApplicationContext())
                    .setId(AppResources.StringIds.offline_downloads_notification_channel_id)
                    .setName(AppResources.StringIds.offline_downloads_notification_channel_name)
                    .setDescription(AppResources.StringIds.offline_downloads_notification_channel_description)
                    .setImportance(NotificationManager.IMPORTANCE_LOW)
                    .build(null, null));
        }

        /*
        Start our offline provider
         */
        OfflineProvider offlineProvider = ConfigManager.getProviders().getOfflineProvider();

        // onCreate runs once per service instance, so this flag mainly keeps start and stop
        // balanced with onDestroy.
        if(offlineProvider != null && !this.providerStarted) {
            this.providerStarted = true;

            offlineProvider.start();
        }
    }

    @UiThread
    @Override
    public final int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Without initialized config there are no providers or resources to work with, so the
        // intent is dropped and the service is not restarted with it.
        if(!ConfigManager.getInstance().isInitialized()) {
            Logger.e(TAG, "Got intent when we are not initialized");
            return START_NOT_STICKY;
        }

        // A null intent (from a system restart) gives a null action, which falls through to the
        // log at the end.
        String action = intent != null ? intent.getAction() : null;

        if(!TextUtils.isEmpty(action)) {
            // Only actions that begin with the shared prefix are handled. The rest of the action
            // string picks the case below, e.g. prefix + "EVENT_PAUSE_REQUESTED" yields
            // "EVENT_PAUSE_REQUESTED".
            String actionPrefix = NotificationActions.getActionPrefix(this);

            if(action.startsWith(actionPrefix)) {
                String actionName = action.substring(actionPrefix.length());
                // Either extra may be missing; every handler below accepts a null item and a null
                // state.
                OfflineItem item = intent.getParcelableExtra("EXTRA_NOTIFICATION_OFFLINE_ITEM");
                OfflineItem.State state = intent.getParcelableExtra("EXTRA_NOTIFICATION_OFFLINE_ITEM_STATE");

                switch(actionName) {
                    case "NOTIFICATION_DOWNLOAD_COMPLETE":
                        this.showCompleted(item);
                        break;

                    case "NOTIFICATION_DOWNLOAD_START":
                    case "NOTIFICATION_DOWNLOAD_UPDATE":
                        this.updateProgress(item, state, false);
                        break;

                    case "NOTIFICATION_DOWNLOAD_STOPPED":
                        String assetId;
                        // The uid comes from the item when one is sent, otherwise from a bare
                        // asset id extra, so stop events without an item can still be matched to
                        // the current download.
                        if(item != null) {
                            assetId = item.getField("OfflineItem.KEY_UID");
                        } else {
                            assetId = intent.getStringExtra("EXTRA_NOTIFICATION_ASSET_ID");
                        }
                        // 16 is used when no stop reason is sent, and showError reports nothing
                        // for reason 16.
                        int reason = intent.getIntExtra("EXTRA_NOTIFICATION_STOP_REASON", 16);

                        this.showError(item, assetId, reason);
                        break;

                    case "NOTIFICATION_DOWNLOADS_PAUSED":
                        // Pause and resume events may come without an item; falling back to the
                        // item on screen lets showProgress see it as the same item.
                        if(item == null) item = this.currentItem;

                        this.updateProgress(item, state, true);
                        break;

                    case "NOTIFICATION_DOWNLOADS_RESUMED":
                        if(item == null) item = this.currentItem;

                        this.updateProgress(item, state, false);
                        break;

                    case "EVENT_RESUME_REQUESTED":
                        this.resumeDownloads();
                        break;

                    case "EVENT_PAUSE_REQUESTED":
                        this.pauseDownloads();
                        break;

                    case "EVENT_CANCEL_ALL_REQUESTED":
                        this.cancelDownloads(true);
                        break;

                    case "EVENT_CANCEL_REQUESTED":
                        this.cancelDownloads(false);
                        break;

                    case "EVENT_CLEAR_DOWNLOADED_NOTIFICATION":
                        this.clearCompleted();
                        break;

                    case "EVENT_CLEAR_ERROR_NOTIFICATION":
                        this.clearErrors();
                        break;

                    default:
                        Logger.d(TAG, "Unhandled action type: " + actionName);
                        break;
                }

                // Every path returns START_NOT_STICKY, so the system never redelivers these
                // intents after killing the service.
                return START_NOT_STICKY;
            }
        }

        Logger.d(TAG, "Could not determine what to do with action: " + action);

        return START_NOT_STICKY;
    }

    @UiThread
    private void stopAndReset() {
        // Removes the ongoing progress notification as well as stopping. The caches are reset so
        // the next progress event is drawn at once rather than throttled against the old item.
        this.stopForeground(true);
        this.stopSelf();

        this.currentItem = null;
        this.currentProgress = -1.0f;
        this.lastUpdateTime = 0;
        this.currentPaused = false;
    }

    @CallSuper
    @UiThread
    @Override
    public final void onDestroy() {
        // Stops the provider only if this instance started it, matching the flag set in onCreate.
        super.onDestroy();

        //stop our offline provider
        OfflineProvider offlineProvider = ConfigManager.getProviders().getOfflineProvider();

        if(providerStarted && offlineProvider != null) {
            providerStarted = false;

            offlineProvider.stop();
        }
    }

    @Nullable
    @UiThread
    @Override
    public final IBinder onBind(@NonNull final Intent intent) {
        // Returns null, so the service cannot be bound and is only driven by start intents.
        return null;
    }

    @NonNull
    private NotificationCompat.Builder createBuilder() {
        // Shared base for all three notifications: silent, on the download channel, public on the
        // lock screen, and tapping opens the app's launch activity.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.getResources().getString(AppResources.StringIds.offline_downloads_notification_channel_id))
                .setSound(null)
                .setAutoCancel(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(PendingIntent.getActivity(this, 0, this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()), 0));

        // A large icon is set only when one other than the default is configured.
        if(AppConfig.IconSettings.getLargeIconId() != AppConfig.IconSettings.getDefaultIconId()) {
            builder.setLargeIcon(BitmapUtils.fromResource(this, AppConfig.IconSettings.getLargeIconId()));
        }

        return builder;
    }

    /*
    Handle completed notifications
     */

    @UiThread
    private void showCompleted(@Nullable final OfflineItem item) {
        // Drawing progress at 1.0 first removes the foreground progress notification if this item
        // is the one on screen; otherwise it does nothing.
        this.showProgress(item, 1.0f, false);

        // contains uses the item's equals, so a repeated completion event does not raise the
        // count.
        if(item != null && !this.completedItems.contains(item)) {
            this.completedItems.add(item);
        }

        final Resources resources = this.getResources();

        @NonNull
        final String titleFormat;
        String alternateTitle = null;
        int completedCount = this.completedItems.size();

        //try to find a title, newest first
        for(final Iterator<OfflineItem> iterator = this.completedItems.descendingIterator(); iterator.hasNext(); ) {
            final OfflineItem completedItem = iterator.next();
            final String completedItemTitle = completedItem.getField("OfflineItem.KEY_TITLE");

            if(!TextUtils.isEmpty(completedItemTitle)) {
                alternateTitle = completedItemTitle;
                break;
            }
        }

        //build title
        if(completedCount <= 1) {
            titleFormat = resources.getString(AppResources.StringIds.offline_notification_downloads_completed_title_one);
        } else {
            titleFormat = String.format(resources.getString(AppResources.StringIds.offline_notification_downloads_completed_title_many), completedCount);
        }

        //build body
        String text;

        if(TextUtils.isEmpty(alternateTitle)) {
            text = titleFormat;
        } else {
            final int descriptionFormat;

            // The description names one title and counts the rest. With 3 completed and newest
            // title "A", the "many" format gets ("A", 2); with 2 it uses the "two" format with
            // ("A", 1).
            switch(completedCount) {
                case 2:
                    descriptionFormat = AppResources.StringIds.offline_notification_downloads_completed_description_two;
                    break;

                case 0:
                case 1:
                    descriptionFormat = AppResources.StringIds.offline_notification_downloads_completed_description_one;
                    break;

                default:
                    descriptionFormat = AppResources.StringIds.offline_notification_downloads_completed_description_many;
                    break;
            }

            // completedCount - 1 leaves out the titled item, since it is named directly.
            text = String.format(resources.getString(descriptionFormat), alternateTitle, completedCount - 1);
        }

        Notification notification = this.createBuilder()
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(titleFormat)
                .setContentText(text)
                .setDeleteIntent(PendingIntent.getBroadcast(this, 0, OfflineNotificationReceiver.createIntent(this, "EVENT_CLEAR_DOWNLOADED_NOTIFICATION"), 0))
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // Fixed id so each completion replaces the previous summary. It differs from the error id
        // (-Integer.MAX_VALUE + 1) and the progress id (Integer.MIN_VALUE, one less than
        // -Integer.MAX_VALUE).
        notificationManager.notify(-Integer.MAX_VALUE, notification);
    }

    @UiThread
    private void clearCompleted() {
        this.completedItems.clear();
    }

    /*
    Handle pending notifications
     */

    @UiThread
    private void updateProgress(@Nullable final OfflineItem item, @Nullable final OfflineItem.State state, boolean paused) {
        // A missing state counts as complete unless an item lets the registry be asked for the
        // real progress.
        float progress = state == null ? 1.0f : state.getProgress();

        if(state == null) {
            //there is no state, so lookup the progress instead
            final OfflineProvider provider = ConfigManager.getProviders().getOfflineProvider();
            final OfflineDownloadRegistry downloadRegistry = provider != null ? provider.getDownloadRegistry() : null;

            // With no item as well, the progress stays 1.0, which showProgress treats as done.
            progress = item != null ? downloadRegistry.getStatus(item).getProgress() : 1.0f;
        }

        this.showProgress(item, progress, paused);
    }

    @AnyThread
    private static boolean isSameItem(@Nullable final OfflineItem itemA, @Nullable final OfflineItem itemB) {
        // A null on either side is never the same. Two items that both lack a uid compare equal,
        // because TextUtils.equals(null, null) is true.
        return itemA != null
                && itemB != null
                && TextUtils.equals(itemA.getFieldOrNull("OfflineItem.KEY_UID"), itemB.getFieldOrNull("OfflineItem.KEY_UID"));
    }

    @UiThread
    private void showProgress(@Nullable final OfflineItem item, @FloatRange(from = 0.0f, to = 1.0f) final float progress, final boolean paused) {
        final boolean isSameItem = isSameItem(this.currentItem, item);

        // At 1.0 or more no progress is drawn. The ongoing notification is torn down only when the
        // finished item is the one on screen, so a finished queued item cannot remove another
        // item's progress.
        if(progress >= 1.0f) {
            if(isSameItem) {
                this.stopAndReset();
            }

            return;
        } else {
            final long currentTime = System.currentTimeMillis();

            //throttle updates of the same item unless the paused state changed
            if((isSameItem && this.currentProgress + 0.05d > progress && this.lastUpdateTime + 2000 > currentTime && !paused && !this.currentPaused) || (paused && this.currentPaused)) {
                return;
            }

            //cache
            this.currentItem = item;
            this.currentProgress = progress;
            this.lastUpdateTime = currentTime;
            this.currentPaused = paused;
        }

        final OfflineProvider provider = ConfigManager.getProviders().getOfflineProvider();
        final OfflineDownloadRegistry downloadRegistry = provider != null ? provider.getDownloadRegistry() : null;

        String title = item != null ? item.getField("OfflineItem.KEY_TITLE") : null;

        // The queued count includes the item being downloaded, so only values above 1 mean others
        // are waiting.
        int downloadsRemaining = downloadRegistry != null ? downloadRegistry.getQueuedCount() : 0;
        Resources resources = this.getResources();

        // The title is the item title with a paused suffix, or a generic title with or without the
        // paused wording. The text adds the number waiting, e.g. 3 queued gives the queued format
        // with 2.
        NotificationCompat.Builder notificationBuilder = this.createBuilder()
                .setContentTitle(!TextUtils.isEmpty(title) ? title + (paused ? " " + resources.getString(AppResources.StringIds.offline_notification_download_progress_title_paused) : "") : paused ? resources.getString(AppResources.StringIds.offline_notification_download_progress_title_no_name_paused) : resources.getString(AppResources.StringIds.offline_notification_download_progress_title_no_name))
                .setContentText((paused ? resources.getString(AppResources.StringIds.offline_notification_download_progress_description_paused) : resources.getString(AppResources.StringIds.offline_notification_download_progress_description)) + ((downloadsRemaining > 1) ? " (" + String.format(resources.getString(AppResources.StringIds.offline_notification_download_progress_description_queued) + ")", downloadsRemaining - 1) : ""))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setProgress(100, (int) (100 * progress), progress == 0 || paused);

        // Only one of resume or pause is offered, matching the current paused flag.
        if(paused) {
            notificationBuilder.addAction(android.R.drawable.ic_media_play, resources.getString(AppResources.StringIds.resume), PendingIntent.getBroadcast(this, 0, OfflineNotificationReceiver.createIntent(this, "EVENT_RESUME_REQUESTED"), 0));
        } else {
            notificationBuilder.addAction(android.R.drawable.ic_media_pause, resources.getString(AppResources.StringIds.pause), PendingIntent.getBroadcast(this, 0, OfflineNotificationReceiver.createIntent(this, "EVENT_PAUSE_REQUESTED"), 0));
        }

        notificationBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, resources.getString(AppResources.StringIds.cancel), PendingIntent.getBroadcast(this, 0, OfflineNotificationReceiver.createIntent(this, "EVENT_CANCEL_REQUESTED"), 0));

        // Cancel all is offered only when other downloads are waiting behind this one.
        if(downloadsRemaining > 1) {
            notificationBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, resources.getString(AppResources.StringIds.cancel_all), PendingIntent.getBroadcast(this, 0, OfflineNotificationReceiver.createIntent(this, "EVENT_CANCEL_ALL_REQUESTED"), 0));
        }

        // On API 28 and later, going foreground needs this permission; without it the error is
        // logged and no progress notification is shown, while the caches stay updated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1
                && ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
            Logger.e(TAG, "Cannot show offline download notification without being granted the '" + Manifest.permission.FOREGROUND_SERVICE +"' permission");
        } else {
            // startForeground with the same id replaces the earlier progress notification rather
            // than adding another.
            this.startForeground(Integer.MIN_VALUE, notificationBuilder.build());
        }
    }

    @UiThread
    private void resumeDownloads() {
        OfflineProvider offlineProvider = ConfigManager.getProviders().getOfflineProvider();

        if(offlineProvider != null) {
            // Resuming also removes the progress notification and stops the service; a later
            // progress event starts it again and redraws.
            offlineProvider.resumeDownloads();
        } else {
            // Without a configured provider the request cannot be carried out, so it fails loudly
            // instead of being ignored.
            throw new IllegalStateException("Could not find configured Offline Provider");
        }

        this.stopForeground(true);
        this.stopSelf();
    }

    @UiThread
    private void pauseDownloads() {
        OfflineProvider offlineProvider = ConfigManager.getProviders().getOfflineProvider();

        if(offlineProvider != null) {
            // The notification is not changed here; it changes when the provider sends back a
            // paused event.
            offlineProvider.pauseDownloads();
        } else {
            throw new IllegalStateException("Could not find configured Offline Provider");
        }
    }

    @UiThread
    private void cancelDownloads(final boolean cancelAll) {
        // A set so the current item's uid is not cancelled twice when it also shows as pending
        // below.
        final Collection<String> uids = new HashSet<>();
        OfflineItem currentItem = this.currentItem;
        String itemId = currentItem != null ? currentItem.getField("OfflineItem.KEY_UID") : null;

        //stop the current download notification and remember its uid
        if(currentItem != null) {
            if(!TextUtils.isEmpty(itemId)) {
                uids.add(itemId);
            }

            // Removes the progress notification at once, before the cancel calls run in the
            // background.
            this.stopAndReset();
        }

        //pull all pending downloads
        if(cancelAll) {
            final OfflineProvider offlineProvider = ConfigManager.getProviders().getOfflineProvider();

            if(offlineProvider != null) {
                final OfflineDownloadRegistry downloadRegistry = offlineProvider.getDownloadRegistry();
                final Collection<OfflineItem> offlineItems = downloadRegistry.getItems().values();

                for(OfflineItem offlineItem : offlineItems) {
                    // Only items the registry reports as pending are cancelled; finished downloads
                    // are left alone.
                    if(downloadRegistry.getStatus(offlineItem).isPending()) {
                        final String uid = offlineItem.getField("OfflineItem.KEY_UID");

                        if(!TextUtils.isEmpty(uid)) {
                            uids.add(uid);
                        } else {
                            Logger.e(TAG, "Encountered an OfflineItem which has not completed downloading but has no UID associated with it");

                            /*
                            No cancellation will be sent out for that item.
                             */
                        }
                    }
                }
            } else {
                throw new IllegalStateException("Could not find configured Offline Provider");
            }
        }

        //send cancel events and stop service
        if(!uids.isEmpty()) {
            // Cancel calls run on a background thread. Stopping is posted back to the main thread
            // only after all of them have been issued.
            HandlerHelper.executeInBackground(new Runnable() {
                @WorkerThread
                @Override
                public final void run() {
                    for(final String uid : uids) {
                        ActionDispatcher.cancelDownload(uid, null);
                    }

                    HandlerHelper.post(new Runnable() {
                        @UiThread
                        @Override
                        public final void run() {
                            OfflineNotificationService.this.stopSelf();
                        }
                    });
                }
            });
        }
    }

    /*
    Handle error notifications
     */

    @UiThread
    private void showError(@Nullable final OfflineItem item, @Nullable final String assetId, int reason) {
        final OfflineItem currentItem = this.currentItem;
        final String currentItemUid = currentItem != null ? currentItem.getField("OfflineItem.KEY_UID") : null;

        // If the failed asset is the one on screen, its progress notification is removed, whether
        // or not an error is then shown.
        if(currentItem != null && TextUtils.equals(assetId, currentItemUid)) {
            //stop as this has errored
            this.stopAndReset();
        }

        // Nothing is shown for reason 16, or for a title or uid already reported since the last
        // clear; the caches are left unchanged in that case.
        if(reason == 16
                || (item != null && this.errorTitles.contains(item.getField("OfflineItem.KEY_TITLE")))
                || (!TextUtils.isEmpty(assetId) && this.errorUids.contains(assetId))) {
            //don't display error
            return;
        }

        /*
        Cache data.
         */
        if(item != null) {
            // With an item, both lists grow. Without one, a null title is still added so the count
            // includes this error, but the uid is stored only if one is known.
            this.errorTitles.add(item.getField("OfflineItem.KEY_TITLE"));
            this.errorUids.add(item.getField("OfflineItem.KEY_UID"));
        } else {
            this.errorTitles.add(null);

            if(!TextUtils.isEmpty(assetId)) {
                this.errorUids.add(assetId);
            }
        }

        // The count comes from the title list because it grows on every reported error, even when
        // no uid is known.
        int errorCount = this.errorTitles.size();
        String alternateTitle = null;

        //try to find a title
        for(final String cachedTitle : this.errorTitles) {
            if(!TextUtils.isEmpty(cachedTitle)) {
                alternateTitle = cachedTitle;
                break;
            }
        }

        final Notification notification = this
                .createBuilder()
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(this.getResources().getString(AppResources.StringIds.offline_notification_downloads_error_title))
                .setContentText(String.format(this.errorDescription(alternateTitle, reason, errorCount), alternateTitle, errorCount - (!TextUtils.isEmpty(alternateTitle) ? 1 : 0)))
                .setDeleteIntent(PendingIntent.getBroadcast(this, 0, OfflineNotificationReceiver.createIntent(this, "EVENT_CLEAR_ERROR_NOTIFICATION"), 0))
                .setAutoCancel(true)
                .build();

        final NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // Fixed id one above the completed summary's id, so errors replace each other but never
        // the completed or progress notification.
        notificationManager.notify(-Integer.MAX_VALUE + 1, notification);
    }

    @NonNull
    @SuppressLint("SwitchIntDef")
    private String errorDescription(@Nullable final String alternateTitle, int reason, @IntRange(from = 0) final int errorCount) {
        // Reason picks the wording family; count and whether a title exists pick the string.
        // Counts 0 and 1 share the singular form.
        switch(reason) {
            //storage related stop reason
            case 5:
                switch(errorCount) {
                    case 0:
                    case 1:
                        return this.getResources().getString(TextUtils.isEmpty(alternateTitle) ? AppResources.StringIds.offline_notification_downloads_error_description_one_no_title_storage : AppResources.StringIds.offline_notification_downloads_error_description_one_storage);
                    default:
                        return this.getResources().getString(TextUtils.isEmpty(alternateTitle) ? AppResources.StringIds.offline_notification_downloads_error_description_many_no_title_storage : AppResources.StringIds.offline_notification_downloads_error_description_many_storage);
                }

            default:
                switch(errorCount) {
                    case 0:
                    case 1:
                        return this.getResources().getString(TextUtils.isEmpty(alternateTitle) ? AppResources.StringIds.offline_notification_downloads_error_description_one_no_title : AppResources.StringIds.offline_notification_downloads_error_description_one);
                    default:
                        return this.getResources().getString(TextUtils.isEmpty(alternateTitle) ? AppResources.StringIds.offline_notification_downloads_error_description_many_no_title : AppResources.StringIds.offline_notification_downloads_error_description_many);
                }
        }
    }

    @UiThread
    private void clearErrors() {
        // Both lists are cleared together when the user dismisses the error notification, so
        // errors already reported can be announced again.
        this.errorTitles.clear();
        this.errorUids.clear();
    }
}
