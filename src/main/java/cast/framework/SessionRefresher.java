/*
 * Marks the host's current session as refreshing, and does nothing while the host has no session.
 */
package cast.framework;

import app.annotations.NonNull;

public class SessionRefresher {
    public final SessionHost host;

    public SessionRefresher(@NonNull SessionHost sessionHost) {
        this.host = sessionHost;
    }

    public void refresh() {
        CastSessionImpl session = this.host.getSession();
        if (session != null) {
            session.getSessionState().setRefreshing(true);
        }
    }
}
