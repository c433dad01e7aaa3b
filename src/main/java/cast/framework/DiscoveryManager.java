/*
 * Holds a DiscoveryBinder and exposes its wrapped discovery object, turning a failed remote call
 * into a logged error.
 */
package cast.framework;

import android.os.RemoteException;

import app.annotations.Nullable;
import logging.Logger;

@com.google.android.gms.common.internal.d0_2
public final class DiscoveryManager {
    public static final Logger logger = new Logger("DiscoveryManager");
    public final DiscoveryBinder discovery;

    public DiscoveryManager(DiscoveryBinder discoveryBinder) {
        this.discovery = discoveryBinder;
    }

    @Nullable
    public final wrapper.ObjectWrapper getWrappedThis() {
        // Callers get null instead of an exception when the binder call fails, so they must handle
        // a null wrapper.
        try {
            return this.discovery.getWrappedDiscovery();
        } catch (RemoteException e) {
            logger.error(e, "Unable to call %s on %s.", "getWrappedThis", DiscoveryBinder.class.getSimpleName());
            return null;
        }
    }
}
