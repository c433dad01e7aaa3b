/*
 * Front end for remote media control: each public request method wraps its arguments in a
 * MediaCall subclass, passes it to the API client's m and returns the resulting PendingResult.
 * Getters read playback state from a single CastSessionManager. The controller owns the lock, the
 * session manager and a callback handler. MediaCall holds the same lock while a request runs, so a
 * synchronized getter waits for it. Static accessors expose those objects to the call classes, and
 * static notify methods forward events to four optional listener slots.
 */
package app.cast.media;

import android.annotation.SuppressLint;

import app.annotations.NonNull;
import app.annotations.Nullable;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.k_2;

import org.json.JSONObject;

import app.cast.internal.CastSessionManager;

@SuppressLint("MissingRemoteException")
@Deprecated
public class RemoteMediaController implements CastApi.MessageListener {

  /**
   * DEFAULT and OFF share the value 0, so the two cannot be told apart by comparison.
   */
  public static final int REPEAT_MODE_DEFAULT = 0;

  public static final int REPEAT_MODE_OFF = 0;

  public static final int REPEAT_MODE_SINGLE = 1;

  public static final int REPEAT_MODE_ALL = 2;

  /**
   * MediaCall uses this code as the failure status when its API client has been collected, and
   * when runOnClient throws anything other than IllegalArgumentException.
   */
  public static final int ERROR_NO_SESSION = 2100;

  public static final int ERROR_NO_MEDIA = 2101;

  public static final int ERROR_INVALID_REQUEST = 2102;

  public static final int ERROR_CANCELED = 2103;

  @NonNull
  public static final String LOG_TAG = CastSessionManager.TAG;

  /**
   * Each listener slot holds at most one listener; setting a new one replaces the old, and null
   * turns that event off.
   */
  @Nullable
  public StatusListener    statusListener;
  @Nullable
  public MediaStatusListener mediaStatusListener;
  @Nullable
  public ProgressListener    progressListener;
  @Nullable
  public QueueListener       queueListener;

  public final CastSessionManager sessionClient;
  /**
   * MediaCall installs the active API client here for the span of one request and clears it in a
   * finally block.
   */
  public final ClientCallbackHandler clientCallback;
  /**
   * Shared monitor taken both by MediaCall.executeWithClient and by the synchronized getters
   * below.
   */
  public final Object lock;

  public RemoteMediaController() {
    lock = new Object();
    // The session manager is built with a null argument, then given a status listener and
    // callbacks that both refer back to this controller.
    sessionClient = new CastSessionManager(null);
    sessionClient.setListener(new SessionStatusListener(this));
    clientCallback = new ClientCallbackHandler(this);
    sessionClient.setCallbacks(clientCallback);
  }

  /**
   * Returns the index of the queue item with the given id in the current media status, or -1.
   */
  public static int findItemIndex(RemoteMediaController controller, int itemId) {
    // The status snapshot is taken under the lock, but the loop below runs after the lock is
    // released.
    MediaStatus mediaStatus = controller.getMediaStatus();
    if (mediaStatus != null) {
      // Returns the first matching position and skips null entries. For example, queue ids [7,
      // null, 9] with itemId 9 give 2, and itemId 4 gives -1.
      for (int index = 0; index < mediaStatus.getQueueItemCount(); index++) {
        MediaQueueItem item = mediaStatus.getQueueItem(index);
        if (item != null && item.getItemId() == itemId) {
          return index;
        }
      }
    }
    return -1;
  }

  /**
   * These accessors are how MediaCall reaches the callback handler and lock, and how
   * QueueInsertCall reaches the session manager.
   */
  public static ClientCallbackHandler getClientCallback(RemoteMediaController controller) {
    return controller.clientCallback;
  }

  public static CastSessionManager getSessionClient(RemoteMediaController controller) {
    return controller.sessionClient;
  }

  public static Object getLock(RemoteMediaController controller) {
    return controller.lock;
  }

  public static void notifyStatusChanged(RemoteMediaController controller) {
    // The field is read once into a local, so a setter clearing it between the null check and the
    // call cannot cause a NullPointerException.
    StatusListener listener = controller.statusListener;
    if (listener != null) {
      listener.onStatusChanged();
    }
  }

  public static void notifyMediaStatusChanged(RemoteMediaController controller) {
    MediaStatusListener listener = controller.mediaStatusListener;
    if (listener != null) {
      listener.onMediaStatusChanged();
    }
  }

  public static void notifyProgressChanged(RemoteMediaController controller) {
    ProgressListener listener = controller.progressListener;
    if (listener != null) {
      listener.onProgressChanged();
    }
  }

  public static void notifyQueueChanged(RemoteMediaController controller) {
    QueueListener listener = controller.queueListener;
    if (listener != null) {
      listener.onQueueChanged();
    }
  }

  /**
   * The device and namespace are ignored; the raw message text is handed to the session manager as
   * application status.
   */
  @Override
  public void onMessageReceived(@NonNull  CastDevice castDevice,
                             @NonNull String namespace, @NonNull String message) {
    sessionClient.setApplicationStatus(message);
  }

  /**
   * Waits for any request running under the lock before asking the session manager.
   */
  public long getStreamDuration() {
    synchronized (lock) {
      return sessionClient.getDuration();
    }
  }

  @Nullable
  public MediaInfo getMediaInfo() {
    synchronized (lock) {
      return sessionClient.getMediaInfo();
    }
  }

  @Nullable
  public MediaStatus getMediaStatus() {
    synchronized (lock) {
      return sessionClient.getMediaStatus();
    }
  }

  /**
   * Unlike the neighbouring getters, this one does not take the lock.
   */
  @NonNull
  public String getSessionId() {
    return sessionClient.getSessionId();
  }

  public long getApproximateStreamPosition() {
    synchronized (lock) {
      return sessionClient.getApproximatePosition();
    }
  }

  /**
   * All the load overloads funnel into loadMediaInternal with defaults of autoplay true, position
   * -1 and null custom data; none of them supplies active track ids.
   */
  @NonNull
  public PendingResult<MediaResult> load(
      @NonNull  k_2 apiClient, @NonNull  MediaInfo mediaInfo) {
    return loadMediaInternal(apiClient, mediaInfo, true, -1, null, null);
  }

  @NonNull
  public PendingResult<MediaResult> loadWithAutoplay(
      @NonNull  k_2 apiClient,
      @NonNull  MediaInfo mediaInfo,
      boolean autoplay) {
    return loadMediaInternal(apiClient, mediaInfo, autoplay, -1, null, null);
  }

  @NonNull
  public PendingResult<MediaResult> loadWithAutoplayAndPosition(
      @NonNull  k_2 apiClient,
      @NonNull  MediaInfo mediaInfo,
      boolean autoplay,
      long position) {
    return loadMediaInternal(apiClient, mediaInfo, autoplay, position, null, null);
  }

  @NonNull
  public PendingResult<MediaResult> loadWithDataAndPosition(
      @NonNull  k_2 apiClient,
      @NonNull  MediaInfo mediaInfo,
      boolean autoplay,
      long position,
      @Nullable  JSONObject customData) {
    return loadMediaInternal(apiClient, mediaInfo, autoplay, position, null, customData);
  }

  /**
   * The only entry point that can pass active track ids to LoadCall.
   */
  @NonNull
  public PendingResult<MediaResult> loadMediaInternal(
      @NonNull  k_2 apiClient,
      @NonNull  MediaInfo mediaInfo,
      boolean autoplay,
      long position,
      @Nullable  long[] activeTrackIds,
      @Nullable  JSONObject customData) {
    // The call object captures this controller, so it can take the shared lock when it runs.
    return apiClient.m(new LoadCall(
        this, apiClient, mediaInfo, autoplay, position, activeTrackIds, customData));
  }

  /**
   * Play, pause and stop each delegate to their WithData variant with null custom data.
   */
  @NonNull
  public PendingResult<MediaResult> play(@NonNull k_2 apiClient) {
    return playWithData(apiClient, null);
  }

  @NonNull
  public PendingResult<MediaResult> playWithData(
      @NonNull  k_2 apiClient,
      @Nullable  JSONObject customData) {
    return apiClient.m(new PlayRequest(this, apiClient, customData));
  }

  @NonNull
  public PendingResult<MediaResult> pause(@NonNull  k_2 apiClient) {
    return pauseWithData(apiClient, null);
  }

  @NonNull
  public PendingResult<MediaResult> pauseWithData(
      @NonNull  k_2 apiClient,
      @Nullable  JSONObject customData) {
    return apiClient.m(new PauseRequest(this, apiClient, customData));
  }

  @NonNull
  public PendingResult<MediaResult> stop(@NonNull k_2 apiClient) {
    return stopWithData(apiClient, null);
  }

  @NonNull
  public PendingResult<MediaResult> stopWithData(
      @NonNull  k_2 apiClient,
      @Nullable  JSONObject customData) {
    return apiClient.m(new StopRequest(this, apiClient, customData));
  }

  /**
   * muteState is passed through as given, with null custom data.
   */
  @NonNull
  public PendingResult<MediaResult> mute(@NonNull  k_2 apiClient, boolean muteState) {
    return muteWithData(apiClient, muteState, null);
  }

  @NonNull
  public PendingResult<MediaResult> muteWithData(
      @NonNull  k_2 apiClient,
      boolean muteState,
      @Nullable  JSONObject customData) {
    return apiClient.m(new MuteCall(this, apiClient, muteState, customData));
  }

  /**
   * An IllegalArgumentException raised while the request runs is rethrown by
   * MediaCall.executeWithClient rather than becoming a failed result; the same holds for the other
   * methods that declare it.
   */
  @NonNull
  public PendingResult<MediaResult> setVolume(
      @NonNull  k_2 apiClient, double volume) throws IllegalArgumentException {
    return setVolume(apiClient, volume, null);
  }

  @NonNull
  public PendingResult<MediaResult> setVolume(
      @NonNull  k_2 apiClient,
      double volume,
      @Nullable  JSONObject customData) throws IllegalArgumentException {
    return apiClient.m(new SetVolumeRequest(this, apiClient, volume, customData));
  }

  /**
   * Seeks with resumeState 0 and no custom data.
   */
  @NonNull
  public PendingResult<MediaResult> seek(
      @NonNull  k_2 apiClient, long position) {
    return seekWithFlagsAndData(apiClient, position, 0, null);
  }

  @NonNull
  public PendingResult<MediaResult> seekWithFlags(
      @NonNull  k_2 apiClient,
      long position,
      int resumeState
  ) {
    return seekWithFlagsAndData(apiClient, position, resumeState, null);
  }

  @NonNull
  public PendingResult<MediaResult> seekWithFlagsAndData(
      @NonNull  k_2 apiClient,
      long position,
      int resumeState,
      @Nullable  JSONObject customData) {
    return apiClient.m(new SeekCall(this, apiClient, position, resumeState, customData));
  }

  /**
   * Every request method follows this shape: it builds a new call object per invocation and hands
   * it to m, so no call instance is shared between requests.
   */
  @NonNull
  public PendingResult<MediaResult> refreshStatus(@NonNull  k_2 apiClient) {
    return apiClient.m(new RefreshStatusCall(this, apiClient));
  }

  /**
   * trackIds goes straight to SetActiveTrackIdsCall; nothing here copies the array.
   */
  @NonNull
  public PendingResult<MediaResult> setActiveTrackIds(
      @NonNull  k_2 apiClient,
      @NonNull  long[] trackIds) {
    return apiClient.m(new SetActiveTrackIdsCall(this, apiClient, trackIds));
  }

  @NonNull
  public PendingResult<MediaResult> applyOptions(
      @NonNull  k_2 apiClient,
      @NonNull  RequestOptions options) {
    return apiClient.m(new ApplyOptionsCall(this, apiClient, options));
  }

  /**
   * Wraps the single item in a one-element array and passes 0 as beforeItemId.
   */
  @NonNull
  public PendingResult<MediaResult> queueAddItem(
      @NonNull  k_2 apiClient,
      @NonNull  MediaQueueItem queueItem, @NonNull  JSONObject customData)
      throws IllegalArgumentException {
    return queueInsertItems(apiClient, new MediaQueueItem[] {queueItem}, 0, customData);
  }

  /**
   * queueInsertItemAtIndex funnels here with position -1.
   */
  @NonNull
  public PendingResult<MediaResult> queueInsertItemAtPosition(
      @NonNull  k_2 apiClient,
      @NonNull  MediaQueueItem item, int beforeItemId,
      long position, @Nullable  JSONObject customData) {
    return apiClient.m(new QueueInsertItemAtPositionCall(
        this, apiClient, item, beforeItemId, position, customData));
  }

  @NonNull
  public PendingResult<MediaResult> queueInsertItemAtIndex(
      @NonNull  k_2 apiClient,
      @NonNull  MediaQueueItem item, int beforeItemId,
      @Nullable  JSONObject customData) {
    // A position of -1 leaves the position unset
    return queueInsertItemAtPosition(apiClient, item, beforeItemId,
                                     -1L, customData);
  }

  /**
   * Unlike queueInsertItemsAtPosition, this path goes through QueueInsertItemsCall and carries no
   * position.
   */
  @NonNull
  public PendingResult<MediaResult> queueInsertItems(
      @NonNull  k_2 apiClient,
      @NonNull  MediaQueueItem[] items,
      int beforeItemId, @Nullable  JSONObject customData)
      throws IllegalArgumentException {
    return apiClient.m(
        new QueueInsertItemsCall(this, apiClient, items, beforeItemId, customData));
  }

  @NonNull
  public PendingResult<MediaResult> queueUpdateItems(
      @NonNull  k_2 apiClient,
      @NonNull  MediaQueueItem[] items, @Nullable  JSONObject customData) {
    return apiClient.m(new QueueUpdateItemsCall(this, apiClient, items, customData));
  }

  /**
   * jumpToItemWithData funnels here with position -1.
   */
  @NonNull
  public PendingResult<MediaResult> jumpToItemAtPosition(
      @NonNull  k_2 apiClient,
      int beforeIndex, long position, @Nullable  JSONObject customData) {
    return apiClient.m(
        new JumpToPositionCall(this, apiClient, beforeIndex, position, customData));
  }

  @NonNull
  public PendingResult<MediaResult> jumpToItemWithData(
     @NonNull   k_2 apiClient,
      int beforeIndex, @Nullable  JSONObject customData) {
    // A position of -1 leaves the position unset
    return jumpToItemAtPosition(apiClient, beforeIndex,
                                -1L, customData);
  }

  /**
   * beforeIndex and numItems are passed, in that order, as QueueInsertCall's startIndex and
   * endIndex arguments.
   */
  @NonNull
  public PendingResult<MediaResult> queueInsertItemsAtPosition(
      @NonNull  k_2 apiClient,
      @NonNull  MediaQueueItem[] items,
      int beforeIndex, int numItems, long position, @Nullable  JSONObject customData)
      throws IllegalArgumentException {
    return apiClient.m(new QueueInsertCall(
        this, apiClient, items, beforeIndex, numItems, position, customData));
  }

  @NonNull
  public PendingResult<MediaResult> queueInsertItemsAtIndex(
      @NonNull  k_2 apiClient,
      @NonNull  MediaQueueItem[] items,
      int beforeIndex, int numItems, @Nullable  JSONObject customData)
      throws IllegalArgumentException {
    // A position of -1 leaves the position unset
    return queueInsertItemsAtPosition(
        apiClient, items, beforeIndex, numItems, -1L, customData);
  }

  @NonNull
  public PendingResult<MediaResult> queueRemoveItem(
     @NonNull   k_2 apiClient,
      int itemToRemove, @Nullable  JSONObject customData) {
    return apiClient.m(new QueueRemoveItemCall(this, apiClient, itemToRemove, customData));
  }

  /**
   * ids is handed to QueueRemoveItemsCall as given; queueRemoveItem is the single-id form with its
   * own call class.
   */
  @NonNull
  public PendingResult<MediaResult> queueRemoveItems(
      @NonNull  k_2 apiClient,
      @NonNull  int[] ids, @Nullable JSONObject customData)
      throws IllegalArgumentException {
    return apiClient.m(new QueueRemoveItemsCall(this, apiClient, ids, customData));
  }

  /**
   * queueMoveItemToIndex takes a single item id and a target index instead of an id array and
   * beforeItemId.
   */
  @NonNull
  public PendingResult<MediaResult> queueMoveItems(
      @NonNull  k_2 apiClient,
      @NonNull  int[] ids, int beforeItemId, @Nullable  JSONObject customData)
      throws IllegalArgumentException {
    return apiClient.m(
        new QueueMoveItemsCall(this, apiClient, ids, beforeItemId, customData));
  }

  @NonNull
  public PendingResult<MediaResult> queueMoveItemToIndex(
      @NonNull  k_2 apiClient,
      int itemId, int newIndex, @Nullable  JSONObject customData) {
    return apiClient.m(
        new QueueMoveItemToIndexCall(this, apiClient, itemId, newIndex, customData));
  }

  /**
   * queueNext and queuePrevious send only custom data, which may be null.
   */
  @NonNull
  public PendingResult<MediaResult> queueNext(@NonNull  k_2 apiClient,
                                              @Nullable  JSONObject customData) {
    return apiClient.m(new QueueNextCall(this, apiClient, customData));
  }

  @NonNull
  public PendingResult<MediaResult> queuePrevious(@NonNull  k_2 apiClient,
                                                  @Nullable  JSONObject customData) {
    return apiClient.m(new QueuePreviousCall(this, apiClient, customData));
  }

  @NonNull
  public PendingResult<MediaResult> jumpToQueueItem(
     @NonNull   k_2 apiClient,
      int itemId, @Nullable  JSONObject customData) {
    return apiClient.m(new JumpToQueueItemCall(this, apiClient, itemId, customData));
  }

  /**
   * Listener setters just overwrite the slot; there is no list, so a second registration drops the
   * first.
   */
  public void setStatusListener(@Nullable  StatusListener listener) {
    statusListener = listener;
  }

  public void setMediaStatusListener(@Nullable  MediaStatusListener listener) {
    mediaStatusListener = listener;
  }

  public void setProgressListener(@Nullable  ProgressListener listener) {
    progressListener = listener;
  }

  public void setQueueListener(@Nullable  QueueListener listener) {
    queueListener = listener;
  }

  /**
   * Result of a media request.
   */
  @Deprecated
  public interface MediaResult extends Result {

    /**
     * Nullable, so callers must check it before reading fields.
     */
    @Nullable
    JSONObject getCustomData();
  }

  /**
   * Each listener interface has one no-argument callback, which the matching static notify method
   * invokes when its slot is non-null.
   */
  @Deprecated
  public interface StatusListener {
    void onStatusChanged();
  }

  @Deprecated
  public interface MediaStatusListener {
    void onMediaStatusChanged();
  }

  @Deprecated
  public interface ProgressListener {
    void onProgressChanged();
  }

  @Deprecated
  public interface QueueListener {
    void onQueueChanged();
  }
}
