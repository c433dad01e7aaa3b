/*
 * Runnable that keeps a CastService and a boolean fixed at construction and, when run, passes both
 * to CastService.applyState.
 */
package app.cast.media;

public final class BooleanStateRunnable implements Runnable {
    public final CastService castService;
    public final boolean     state;

    public BooleanStateRunnable(CastService castService, boolean state) { this.castService = castService; this.state = state; }

    @Override
    public final void run() { CastService.applyState(this.castService, this.state); }
}
