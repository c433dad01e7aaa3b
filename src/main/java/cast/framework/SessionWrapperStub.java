/*
 * Forwards cast state changes to a SessionDelegate, and returns that delegate, wrapped as an
 * object wrapper, as its session.
 */
package cast.framework;

public final class SessionWrapperStub extends CastStateListenerStub {
    public final SessionDelegate delegate;

    public SessionWrapperStub(SessionDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onCastStateChanged(int i) {
        this.delegate.onCastStateChanged(i);
    }

    @Override
    public final wrapper.ObjectWrapper getWrappedSession() {
        return wrapper.ObjectWrapperUtils.wrap(this.delegate);
    }
}
