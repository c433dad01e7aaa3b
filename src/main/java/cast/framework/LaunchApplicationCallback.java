/*
 * A completed launch task goes to the same static CastSessionImpl handler as the join callback,
 * paired with the session's impl and labelled "launchApplication".
 */
package cast.framework;

import md.OnCompleteListener;
import md.Task;

/**
 * Internal LaunchApplication Callback
 * 
 */
public final class LaunchApplicationCallback implements OnCompleteListener {
    public final CastSession controller;

    public LaunchApplicationCallback(CastSession controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete(Task task) {
        CastSessionImpl.onApplicationConnectionResult(this.controller.impl, "launchApplication", task);
    }

}
