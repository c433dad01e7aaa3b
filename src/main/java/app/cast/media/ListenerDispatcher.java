/*
 * Runnable that applies a connection outcome to the owner's controller and then tells the
 * registered listeners. A zero status sets state 2 and both the connected and ready flags before
 * the success callbacks run. A non-zero status sets state 1, runs the failure callbacks and only
 * then calls notifyDispatchComplete.
 */
package app.cast.media;

import java.util.List;

public final class ListenerDispatcher implements Runnable {
  public final ChannelOwner owner;
  public final int status;

  public ListenerDispatcher(ChannelOwner owner, int status) {
    this.owner = owner;
    this.status = status;
  }

  @Override
  public final void run() {
    ChannelOwner owner = this.owner;
    int status = this.status;
    // Status 0 reports success to every listener; any other status reports the failure code.
    if (status == 0) {
      CastChannelController.setState(owner.controller, 2);
      CastChannelController.setConnected(owner.controller, true);
      CastChannelController.setReady(owner.controller, true);
      // The loop holds the list's monitor, so code that changes the list under the same monitor
      // cannot alter it mid-iteration.
      synchronized (CastChannelController.getListeners(owner.controller)) {
        for (ClientCallbacks listener
            : (List<ClientCallbacks>) CastChannelController.getListeners(owner.controller)) {
          listener.onSuccess();
        }
      }
    } else {
      CastChannelController.setState(owner.controller, 1);
      synchronized (CastChannelController.getListeners(owner.controller)) {
        for (ClientCallbacks listener
            : (List<ClientCallbacks>) CastChannelController.getListeners(owner.controller)) {
          listener.onFailure(status);
        }
      }
      CastChannelController.notifyDispatchComplete(owner.controller);
    }
  }
}
