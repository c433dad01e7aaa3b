/*
 * When run, checks whether CastService reports its local service as started, logs the result, and
 * calls stopSelf on the service if it has not started.
 */
package app.cast.media;

public final class DelayedStopTask implements Runnable {

    public final CastService service;

    public DelayedStopTask(CastService service) {

        this.service = service;
    }

    @Override
    public final void run() {

        CastService.logDebug(service, "onCreate after delay. The local service been started: " + CastService.isLocalServiceStarted(service));
        if (!CastService.isLocalServiceStarted(service)) {
            CastService.logWarning(service, "The local service has not been been started, stopping it");
            service.stopSelf();
            return;
        }
    }
}
