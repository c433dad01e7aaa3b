/*
 * Holds the outcome of one media channel request: a Status plus custom JSON and a MediaError,
 * either of which may be null. It implements the framework's RemoteMediaClient.MediaChannelResult,
 * so callers read these three values through that interface's getters.
 */
package cast.remote;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Status;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class MediaResult implements RemoteMediaClient.MediaChannelResult {

    public final Status status;

    @Nullable
    public final JSONObject data;

    @Nullable
    public final MediaError error;

    public MediaResult(Status status, @Nullable JSONObject obj, @Nullable MediaError mediaError) {
        this.status = status;
        this.data = obj;
        this.error = mediaError;
    }

    @Override
    @Nullable
    public final JSONObject getCustomData() {
        return data;
    }

    @Override
    @Nullable
    public final MediaError getMediaError() {
        return error;
    }

    @Override
    public final Status getStatus() {
        return status;
    }
}
