/*
 * Builds the cast client for the API framework. It unpacks the device, listener, flags and status
 * listener from the supplied options and passes them to the ub.w0_2 constructor, together with the
 * context, looper, settings and connection callbacks it was given.
 */
package app.cast.media;

import android.content.Context;
import android.os.Looper;

/**
 * Builds the cast client from the supplied API options.
 */
public final class ClientFactory extends com.google.android.gms.common.api.a_2.a_3 {
	@Override
	public final com.google.android.gms.common.api.a_2.f_2 buildClient(Context context,
	        Looper mainLooper,
	        com.google.android.gms.common.internal.g_2 clientSettings,
	        Object castOptions,
	        com.google.android.gms.common.api.k_2.b_2 connectionCallbacks,
	        com.google.android.gms.common.api.k_2.c_2 connectionFailedListener) {
	    // The options arrive as a plain Object, so this cast throws ClassCastException if anything
	    // other than CastApi.ApiOptions is supplied.
	    CastApi.ApiOptions apiOptions = (CastApi.ApiOptions)castOptions;
        com.google.android.gms.common.internal.y_2.m(apiOptions, "Setting the API options is required.");
        return new ub.w0_2(context, mainLooper,
            clientSettings,
            apiOptions.castDevice,
            apiOptions.listener,
            apiOptions.flags,
            apiOptions.statusListener,
            connectionCallbacks,
            connectionFailedListener);

	}
}
