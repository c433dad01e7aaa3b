/*
 * Runnable that keeps a CastService and a ResultCallback in final fields and, when run, hands both
 * to the static CastService.deliverCallback, so the pair it delivers is set at construction.
 */
package app.cast.media;

public final class CallbackRunnable implements Runnable {
    public final CastService                castService;
    public final CastService.ResultCallback resultCallback;

    public CallbackRunnable(CastService castService, CastService.ResultCallback resultCallback) { this.castService = castService; this.resultCallback = resultCallback; }

    @Override
    public final void run() { CastService.deliverCallback(castService, resultCallback); }
}
