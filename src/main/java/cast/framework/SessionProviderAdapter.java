/*
 * Binder stub that serves remote session-provider calls by delegating each one to the owning
 * SessionProvider2.
 */
package cast.framework;

import app.annotations.Nullable;
import wrapper.ObjectWrapper;

public final class SessionProviderAdapter extends SessionProviderStub {
    public final SessionProvider2 sessionManager;

    public SessionProviderAdapter(SessionProvider2 sessionProvider, AdapterMarker adapterMarker) {
        this.sessionManager = sessionProvider;
    }

    @Override
    @Nullable
    public final ObjectWrapper createSessionWrapper(@Nullable String id) {
        // The id is passed through unchanged. When the provider declines by returning null, the
        // caller receives null instead of a wrapper.
        Session2 session = this.sessionManager.createSession(id);
        if (session == null) {
            return null;
        }
        return session.getWrapper();
    }

    @Override
    public final String getApplicationIdName() {
        return this.sessionManager.getApplicationId();
    }

    @Override
    public final boolean canCreateSessionFlag() {
        return this.sessionManager.canCreateSession();
    }
}
