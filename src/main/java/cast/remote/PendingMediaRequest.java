/*
 * Base for media requests. Each subclass implements execute to make one channel call, and
 * dispatch() runs it. Unless built with dispatch true, dispatch() first calls onRequestDispatched
 * on every status listener and onPendingDispatch on every queue listener. execute then runs under
 * the client's lock, and a ub.t_2 thrown from it becomes a FailedMediaResult with status 2100.
 */
package cast.remote;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Iterator;
import java.util.List;

@mc.d0_2
public abstract class PendingMediaRequest extends BasePendingResult {

    public final RemoteMediaClient owner;

    /**
     * When true, dispatch() skips the listener notifications and only executes.
     */
    public final boolean dispatch;

    public ub.x_2 listener;

    public PendingMediaRequest(RemoteMediaClient remoteMediaClient, boolean dispatch) {
        super((com.google.android.gms.common.api.k_2) null);
        this.owner = remoteMediaClient;
        this.dispatch = dispatch;
    }

    @Override
    public final com.google.android.gms.common.api.u_2 createFailedResult(Status status) {
        return new FailedMediaResult(this, status);
    }

    public abstract void execute() throws ub.t_2;

    public final ub.x_2 getListener() {
        // Built once on first use, so every channel call this request makes reports to the same
        // PendingRequestListener.
        if (listener == null) {
            listener = new PendingRequestListener(this);
        }
        return listener;
    }

    public final void dispatch() {
        if (!dispatch) {
            Iterator<RemoteMediaClient.StatusListener> it = ((List<RemoteMediaClient.StatusListener>) RemoteMediaClient.getStatusListeners(owner)).iterator();
            while (it.hasNext()) {
                it.next().onRequestDispatched();
            }
            Iterator<RemoteMediaClient.QueueListener> it2 = ((List<RemoteMediaClient.QueueListener>) owner.queueListeners).iterator();
            while (it2.hasNext()) {
                it2.next().onPendingDispatch();
            }
        }
        try {
            // Holding the client's lock serialises execute with any other code that synchronises
            // on that same lock.
            synchronized (RemoteMediaClient.getLock(owner)) {
                execute();
            }
        } catch (ub.t_2 unused) {
            Status status = new Status(2100);
            // The exception is turned into a failed result here instead of propagating out of
            // dispatch().
            a(new FailedMediaResult(this, status));
        }
    }
}
