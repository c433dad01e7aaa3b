/*
 * Base for media requests: a subclass supplies runOnClient, and executeWithClient runs it while
 * holding the controller's lock. During the run the API client is installed on the controller's
 * callback handler, and a finally block removes it again. Failures become a FailedCallResult
 * carrying ERROR_NO_SESSION, except IllegalArgumentException, which propagates to the caller.
 */
package app.cast.media;

import android.os.RemoteException;

import app.cast.internal.BaseApiCall;
import app.cast.internal.ClientException;
import app.cast.internal.ClientImpl;
import app.cast.internal.ResultCallbacks;
import app.keep.KeepName;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.k_2;

import java.lang.ref.WeakReference;

@KeepName
public abstract class MediaCall extends BaseApiCall {
  /**
   * Held weakly so a pending call does not keep the API client reachable; a cleared reference is
   * reported as a failed result.
   */
  public final WeakReference<k_2> clientRef;
  public final RemoteMediaController controller;
  public ResultCallbacks         resultCallback;

  public MediaCall(RemoteMediaController controller, k_2 apiClient) {
    super(apiClient);
    this.controller = controller;
    clientRef = new WeakReference<>(apiClient);
  }

  @Override
  public final void executeWithClient(com.google.android.gms.common.api.a_2.b_2 sender)
      throws RemoteException {
    // Any sender that is not a ClientImpl throws ClassCastException here, before the lock is
    // taken.
    final ClientImpl client = (ClientImpl) sender;
    synchronized (RemoteMediaController.getLock(controller)) {
      k_2 googleApiClient = clientRef.get();
      if (googleApiClient != null) {
        RemoteMediaController.getClientCallback(controller).setApiClient(googleApiClient);
        try {
          runOnClient(client);
        } catch (IllegalArgumentException e) {
          // Propagated to the caller.
          throw e;
        } catch (Throwable t) {
          // Any other failure, including a ClientException from runOnClient, is turned into a
          // result instead of escaping.
          Status status = new Status(RemoteMediaController.ERROR_NO_SESSION);
          // The call failed in a way that needs to be communicated back to the caller.
          setResult(new FailedCallResult(this, status));
        } finally {
          RemoteMediaController.getClientCallback(controller).setApiClient(null);
        }
      } else {
        // The API client is no longer available.
        Status status = new Status(RemoteMediaController.ERROR_NO_SESSION);
        setResult(new FailedCallResult(this, status));
      }
    }
  }

  @Override
  public final Result createFailedResult(Status status) {
    return new FailedCallResult(this, status);
  }

  public final ResultCallbacks getResultCallback() {
    // Created on first use and then reused, so each later request from this call reports through
    // the same callback object.
    if (resultCallback == null) {
      resultCallback = new ResultCallbacksImpl(this);
    }
    return resultCallback;
  }

  public abstract void runOnClient(ClientImpl client) throws ClientException;
}
