/*
 * Passes a completed join task to CastSessionImpl's static result handler, together with the
 * session's impl and the operation label "joinApplication".
 */
package cast.framework;

import md.OnCompleteListener;
import md.Task;

public final class JoinApplicationCallback implements OnCompleteListener {
    public final CastSession controller;

    public JoinApplicationCallback(CastSession controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete(Task task) {
        CastSessionImpl.onApplicationConnectionResult(this.controller.impl, "joinApplication", task);
    }

}
