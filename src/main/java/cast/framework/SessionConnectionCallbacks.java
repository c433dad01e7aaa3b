/*
 * Relays connection events from a client callback into the session's CastSession2, so it learns of
 * connects, failures, suspensions and disconnects. Every handler first checks that CastSessionImpl
 * has a CastSession2 and does nothing otherwise. Each RemoteException is logged through the
 * session's logger, tagged with the handler's name, rather than thrown. Failures and disconnects
 * send a ConnectionStatus built from the code, while a suspension passes the bare int.
 */
package cast.framework;

import android.os.RemoteException;

import app.cast.media.ClientCallbacks;

public final class SessionConnectionCallbacks extends ClientCallbacks {
    public final CastSessionImpl session;

    public SessionConnectionCallbacks(CastSessionImpl castSessionImpl, ConnectionOptions connectionOptions) {
        this.session = castSessionImpl;
    }

    @Override
    public final void onConnected() {
        CastSessionImpl castSessionImpl = this.session;
        if (CastSessionImpl.getCastSession2(castSessionImpl) != null) {
            try {
                // On connect, the refresher, when the session has one, runs before CastSession2 is
                // told, so anything it changes is in place by the time the notification goes out.
                // notifySessionEnded receives null here.
                if (CastSessionImpl.getRefresher(castSessionImpl) != null) {
                    CastSessionImpl.getRefresher(castSessionImpl).refresh();
                }
                CastSessionImpl.getCastSession2(castSessionImpl).notifySessionEnded(null);
            } catch (RemoteException e) {
                CastSessionImpl.getLogger().error(e, "Unable to call %s on %s.", "onConnected", CastSession2.class.getSimpleName());
            }
        }
    }

    @Override
    public final void onConnectionFailed(int i) {
        CastSessionImpl castSessionImpl = this.session;
        if (CastSessionImpl.getCastSession2(castSessionImpl) != null) {
            try {
                // onDisconnected makes the identical call, so CastSession2 gets failures and
                // disconnects in the same form, told apart only by the code.
                CastSessionImpl.getCastSession2(castSessionImpl).notifySessionStartedWrapper(new connection.ConnectionStatus(i));
            } catch (RemoteException e) {
                CastSessionImpl.getLogger().error(e, "Unable to call %s on %s.", "onConnectionFailed", CastSession2.class.getSimpleName());
            }
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
        CastSessionImpl castSessionImpl = this.session;
        if (CastSessionImpl.getCastSession2(castSessionImpl) != null) {
            try {
                // The suspension cause goes across as a plain int, not wrapped in a
                // ConnectionStatus.
                CastSessionImpl.getCastSession2(castSessionImpl).notifySessionFailed(i);
            } catch (RemoteException e) {
                CastSessionImpl.getLogger().error(e, "Unable to call %s on %s.", "onConnectionSuspended", CastSession2.class.getSimpleName());
            }
        }
    }

    @Override
    public final void onDisconnected(int i) {
        CastSessionImpl castSessionImpl = this.session;
        if (CastSessionImpl.getCastSession2(castSessionImpl) != null) {
            try {
                CastSessionImpl.getCastSession2(castSessionImpl).notifySessionStartedWrapper(new connection.ConnectionStatus(i));
            } catch (RemoteException e) {
                CastSessionImpl.getLogger().error(e, "Unable to call %s on %s.", "onDisconnected", CastSession2.class.getSimpleName());
            }
        }
    }
}
