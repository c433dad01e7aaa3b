/*
 * Implements CastApi.Operations in two styles. Synchronous getters, setters and session methods
 * cast the result of googleApiClient.o(CastClientKeys.CLIENT_KEY) to CastClientImpl and call the
 * matching method directly. Those that talk to the service turn a RemoteException into an
 * IOException with the message "service error". Asynchronous operations wrap their arguments in a
 * call object such as LaunchApplicationCall or SendMessageCall, hand it to googleApiClient.m and
 * return the PendingResult that comes back. launchApplication, launchDefault and joinApplication
 * all pass through joinOrLaunchApplication, so they share JoinOrLaunchCall.
 */
package app.cast.media;

import android.os.RemoteException;

import castclient.CastClientImpl;
import castclient.CastClientKeys;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import app.annotations.Nullable;

public final class CastApiImpl implements CastApi.Operations {

    @Override
    public final boolean isActive(GoogleApiClient googleApiClient) throws IllegalStateException {
        // The cast throws ClassCastException if the object for CLIENT_KEY is not a CastClientImpl;
        // every synchronous method below repeats this pattern.
        return ((CastClientImpl) googleApiClient.o(CastClientKeys.CLIENT_KEY)).isActive();
    }

    @Override
    public final int getStandbyState(GoogleApiClient googleApiClient) throws IllegalStateException {
        return ((CastClientImpl) googleApiClient.o(CastClientKeys.CLIENT_KEY)).getStandbyState();
    }

    @Override
    public final int getActiveInputState(GoogleApiClient googleApiClient) throws IllegalStateException {
        return ((CastClientImpl) googleApiClient.o(CastClientKeys.CLIENT_KEY)).getActiveInputState();
    }

    @Override
    public final double getVolume(GoogleApiClient googleApiClient) throws IllegalStateException {
        return ((CastClientImpl) googleApiClient.o(CastClientKeys.CLIENT_KEY)).getVolume();
    }

    @Override
    public final PendingResult<Status> requestStatus(GoogleApiClient googleApiClient) {
        // The status query is packaged as a RequestStatusCall and passed to m, and callers read
        // the outcome from the returned PendingResult rather than from a return value.
        PendingResult pendingResult = googleApiClient.m(new RequestStatusCall(this, googleApiClient));
        return pendingResult;
    }

    @Override
    public final void setVolume(GoogleApiClient googleApiClient, double volume) throws IOException, IllegalArgumentException, IllegalStateException {
        // Only RemoteException is translated here; an IllegalArgumentException or
        // IllegalStateException thrown by CastClientImpl.setVolume reaches the caller unchanged,
        // as the throws clause declares.
        try {
            ((CastClientImpl) googleApiClient.o(CastClientKeys.CLIENT_KEY)).setVolume(volume);
        } catch (RemoteException e) {
            throw new IOException("service error");
        }
    }

    @Override
    public final void setMuted(GoogleApiClient googleApiClient, boolean mute) throws IOException, IllegalStateException {
        try {
            ((CastClientImpl)googleApiClient.o(CastClientKeys.CLIENT_KEY)).setMuted(mute);
        } catch (RemoteException e) {
            throw new IOException("service error");
        }
    }

    @Override
    @Deprecated
    public final PendingResult<CastApi.ApplicationConnectionResult> launchApplicationRelaunch(GoogleApiClient googleApiClient, String applicationId, boolean relaunchIfRunning) {
    
        // Builds a LaunchOptions in which the relaunch flag is the only setting this method
        // changes, then routes it through the same LaunchApplicationCall that
        // launchApplicationWithOptions uses.
        LaunchOptions.Builder builder = new LaunchOptions.Builder();
        // The relaunch flag is passed as the relaunch-if-running option.
        builder.setRelaunchIfRunning(relaunchIfRunning);
        PendingResult pendingResult = googleApiClient.m(new LaunchApplicationCall(this, googleApiClient, applicationId, builder.build()));
        
        return pendingResult;
    }

    @Override
    public final PendingResult<CastApi.ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId) {
        // Passes null for both the second string argument and the launch parameters, so this goes
        // through JoinOrLaunchCall rather than LaunchApplicationCall.
        return this.joinOrLaunchApplication(client, applicationId, null, null);
    }

    @Override
    public final PendingResult<CastApi.ApplicationConnectionResult> launchApplicationWithOptions(GoogleApiClient client, String applicationId, LaunchOptions launchOptions) {
        // launchOptions is handed to LaunchApplicationCall unchanged, including when it is null.
        PendingResult pendingResult = client.m(new LaunchApplicationCall(this, client, applicationId, launchOptions));
        
        return pendingResult;
    }

    @Override
    public final PendingResult<CastApi.ApplicationConnectionResult> reconnectSession(GoogleApiClient client, String id) {
        // The id is stored in a ReconnectSessionCall and is not checked here before it is passed
        // to m.
        PendingResult pendingResult = client.m(new ReconnectSessionCall(this, client, id));
        
        return pendingResult;
    }

    @Override
    public final PendingResult<Status> stopApplication(GoogleApiClient client, String id) {
        // Stopping uses SessionIdRequest, which rejects a null or empty id with status 2001
        // without calling the client.
        PendingResult pendingResult = client.m(new SessionIdRequest(this, client, id));
        
        return pendingResult;
    }

    @Override
    public final void joinSession(GoogleApiClient client, String id) throws IOException, IllegalArgumentException {
        // Runs synchronously against CastClientImpl, unlike joinApplication, which returns a
        // PendingResult through JoinOrLaunchCall.
        try {
            ((CastClientImpl) client.o(CastClientKeys.CLIENT_KEY)).joinSession(id);
        } catch (RemoteException e) {
            throw new IOException("service error");
        }
    }

    @Override
    public final void leaveSession(GoogleApiClient client) throws IOException, IllegalStateException {
        try {
            ((CastClientImpl) client.o(CastClientKeys.CLIENT_KEY)).leaveSession();
        } catch (RemoteException e) {
            throw new IOException("service error");
        }
    }

    @Override
    public final void attachMessageListener(GoogleApiClient client, String namespace, CastApi.MessageListener listener) throws IOException, IllegalStateException {
        try {
            ((CastClientImpl) client.o(CastClientKeys.CLIENT_KEY)).attachMessageListener(namespace, listener);
        } catch (RemoteException e) {
            throw new IOException("service error");
        }
    }

    @Override
    public final PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
        // Unlike attachMessageListener, sending is asynchronous: SendMessageCall carries the
        // namespace and message, and the PendingResult reports the Status.
        PendingResult pendingResult = client.m(new SendMessageCall(this, client, namespace, message));
        
        return pendingResult;
    }

    @Override
    public final PendingResult<CastApi.ApplicationConnectionResult> launchDefault(GoogleApiClient client) {
        // Calls joinOrLaunchApplication with every optional argument null, applicationId included.
        return this.joinOrLaunchApplication(client, null, null, null);
    }

    // The launch parameters are not forwarded; the request always receives null.
    @com.google.android.gms.common.internal.d0_2
    public final PendingResult joinOrLaunchApplication(GoogleApiClient googleApiClient, @Nullable String applicationId, @Nullable String relaunchIfRunning, @Nullable LaunchParams params) {
        PendingResult pendingResult = googleApiClient.m(new JoinOrLaunchCall(this, googleApiClient, applicationId, relaunchIfRunning, null));
        return pendingResult;
    }

    @Override
    public final PendingResult<CastApi.ApplicationConnectionResult> joinApplication(GoogleApiClient client, String applicationId, String sessionId) {
        // The sessionId travels in joinOrLaunchApplication's relaunchIfRunning parameter, so
        // JoinOrLaunchCall receives it as its second string argument.
        PendingResult pendingResult = this.joinOrLaunchApplication(client, applicationId, sessionId, null);
        return pendingResult;
    }

    @Override
    @Nullable
    public final ApplicationMetadata getApplicationStatus(GoogleApiClient client) throws IllegalStateException {
        // May return null, as annotated; the value comes straight from CastClientImpl on each
        // call.
        return ((CastClientImpl) client.o(CastClientKeys.CLIENT_KEY)).getApplicationStatus();
    }

    @Override
    @Nullable
    public final String getSessionId(GoogleApiClient client) throws IllegalStateException {
        return ((CastClientImpl) client.o(CastClientKeys.CLIENT_KEY)).getSessionId();
    }

    @Override
    public final PendingResult<Status> requestDisconnect(GoogleApiClient client) {
        // The disconnect is sent the same way as requestStatus, and the Status in the
        // PendingResult reports the outcome.
        PendingResult pendingResult = client.m(new RequestDisconnectCall(this, client));
        return pendingResult;
    }
}
