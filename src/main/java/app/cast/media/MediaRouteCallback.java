/*
 * Watches for route unselection and stops the cast service only when the unselected route's device
 * matches the device CastService has selected; every other case is only logged.
 */
package app.cast.media;

import com.google.android.gms.cast.CastDevice;

import mediarouter.MediaRouter;

public final class MediaRouteCallback extends MediaRouter.Callback {
    
    public final CastService service;
    
    public MediaRouteCallback(CastService service) {

        super();
        
        this.service = service;
    }

    @Override
    public final void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
    
        CastService.logDebug(service, "onRouteUnselected");
        if (CastService.getSelectedDevice(service) == null) {
            CastService.logDebug(service, "onRouteUnselected, no device was selected");
        } else {
            CastDevice castDevice = CastDevice.w3(route.getExtras());
            // A route whose extras yield no CastDevice takes the mismatch branch; devices are
            // matched by comparing their two h3() values with equals.
            if (castDevice != null && castDevice.h3().equals(CastService.getSelectedDevice(service).h3())) {
                CastService.stopCastService();
            } else {
                CastService.logDebug(service, "onRouteUnselected, device does not match");
            }
        }
    }
}
