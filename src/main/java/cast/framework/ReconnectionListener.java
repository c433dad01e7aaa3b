/*
 * Two hooks marking when reconnection begins and when it ends.
 */
package cast.framework;

/**
 * ReconnectionListener interface
 * 
 */
@Deprecated
public interface ReconnectionListener {

    void onReconnectStarted();

    void onReconnectStopped();
}
