package cast.remote;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.common.api.Status;

import app.annotations.p0_2;

import org.json.JSONObject;

/**
 * Value holder for one request outcome. All fields are final and returned as given, including null
 * data or error.
 */
public final class MediaResult implements RemoteMediaClient.Response {

    public final Status status;

    @p0_2
    public final JSONObject data;

    @p0_2
    public final MediaError error;

    public MediaResult(Status status, @p0_2 JSONObject obj, @p0_2 MediaError mediaError) {
        this.status = status;
        this.data = obj;
        this.error = mediaError;
    }

    @Override
    @p0_2
    public final JSONObject getData() {
        return data;
    }

    @Override
    @p0_2
    public final MediaError getError() {
        return error;
    }

    @Override
    public final Status getStatus() {
        return status;
    }
}
