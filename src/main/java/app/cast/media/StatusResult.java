/*
 * Result that carries only a Status. RemoteOperation.createFailedResult builds it. Every other
 * accessor returns null or false, so callers must check getStatus before reading session details.
 */
package app.cast.media;

import com.google.android.gms.common.api.Status;

/**
 * Connection result that carries only a status.
 */
public final class StatusResult implements CastApi.ConnectionResult {
    public final Status status;

    public StatusResult(RemoteOperation remoteOperation, Status status) {
        this.status = status;
    }

    @Override
    public final @i.p0_2 ApplicationMetadata getApplicationMetadata() {
        return null;
    }

    @Override
    public final @i.p0_2 String getApplicationStatus() {
        return null;
    }

    @Override
    public final @i.p0_2 String getSessionId() {
        return null;
    }

    @Override
    public final boolean getWasLaunched() {
        return false;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
