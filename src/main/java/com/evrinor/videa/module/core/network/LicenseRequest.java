/*
 * Asks a license endpoint, by HTTP POST, whether this app is licensed, and turns the answer into a
 * VideaLicense. createLicenseRequest builds the JSON body from the device form factor, the OS and
 * the app id, and wraps the caller's VideaLicense listener in a JsonObject listener. Volley calls
 * parseNetworkResponse on a worker thread to turn the raw response into a JsonObject.
 * deliverResponse then hands that object to the wrapper, which maps its "result" field to a
 * license code or routes a failure to the error listener. A VideaLicense can also be parceled or
 * kept in preferences as its integer code.
 */
package com.evrinor.videa.module.core.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.commonutilities.DeviceUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.networking.NetworkRequestHelper;
import com.evrinor.videa.module.core.AppConfig;
import com.evrinor.videa.module.core.helpers.PreferenceHelper;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;

public final class LicenseRequest extends JsonRequest<JsonObject>
{
    // ---
    // CLASS VARIABLES
    // ---

    @NonNull
    private static final String logTag = Logger.createTag(LicenseRequest.class);

    // ---
    // AUXILIARY CLASSES
    // ---
    
    public static final class VideaLicense implements Parcelable
    {
        // ---
        // CLASS VARIABLES
        // ---

        @NonNull
        public static final VideaLicense VALID = new VideaLicense(1);

        // ---
        // ATTRIBUTES
        // ---

        //0 = invalid, 1 = valid, 2 = expired
        private final int result;
        
        // ---
        // METHODS
        // ---

        private VideaLicense(@NonNull final JsonObject licenseJson) throws VideaLicenseException
        {
            // Any RuntimeException here is wrapped in VideaLicenseException, so callers only see
            // that checked type. Examples are a missing "result" key making get return null, or a
            // non-primitive value failing getAsString.
            try
            {
                final String resultString = licenseJson.get("result").getAsString();

                // Matching ignores case: "Expired" lowercases to "expired" and gives code 2, and
                // "VALID" gives 1.
                switch(resultString.toLowerCase())
                {
                    case "valid":
                    {
                        this.result = 1;
                        break;
                    }

                    case "invalid":
                    {
                        this.result = 0;
                        break;
                    }

                    case "expired":
                    {
                        this.result = 2;
                        break;
                    }

                    default:
                    {
                        // An unrecognized value throws, so no VideaLicense is created for it. The
                        // checked exception passes straight through the RuntimeException catch
                        // below.
                        this.result = 0;
                        throw new VideaLicenseException("Unable to recognize the license result: \"" + resultString + "\".");
                    }
                }
            }
            catch(RuntimeException e)
            {
                throw new VideaLicenseException(e);
            }
        }

        private VideaLicense(final int result)
        {
            this.result = result;
        }

        @SuppressWarnings("WeakerAccess")
        protected VideaLicense(@NonNull final Parcel in)
        {
            // The parcel form is just the int written by writeToParcel, so any integer is accepted
            // back, including codes outside 0 to 2.
            this(in.readInt());
        }

        public final int getResult()
        {
            return this.result;
        }

        @Nullable
        public final String getResultName()
        {
            // Codes 0, 1 and 2 map to the keys "invalid", "valid" and "expired", passed through
            // ColorUtils.localize. Any other code yields null, and toString then shows "Result:
            // null". Such a code can only come through the int constructor, from a Parcel or a
            // stored preference.
            switch(this.getResult())
            {
                case 1:
                {
                    return ColorUtils.localize("valid");
                }

                case 2:
                {
                    return ColorUtils.localize("expired");
                }

                case 0:
                {
                    return ColorUtils.localize("invalid");
                }

                default:
                {
                    return null;
                }
            }
        }

        @Override
        @NonNull
        public final String toString()
        {
            return "Result: " + this.getResultName();
        }

        // ---
        // PARCELABLE IMPLEMENTATION
        // ---

        @NonNull
        @SuppressWarnings("unused")
        public static final Creator<VideaLicense> CREATOR = new Creator<VideaLicense>()
        {
            @Override
            @NonNull
            public VideaLicense createFromParcel(@NonNull final Parcel in)
            {
                return new VideaLicense(in);
            }

            @Override
            @NonNull
            public VideaLicense[] newArray(@IntRange(from = 0) final int size)
            {
                return new VideaLicense[size];
            }
        };

        @Override
        public final int describeContents()
        {
            return 0;
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel dest, final int flags)
        {
            dest.writeInt(this.result);
        }
        
        // ---
        // STORAGE
        // ---

        @Nullable
        public static VideaLicense loadStored(@NonNull final Context context)
        {
            // -1 is the default returned when nothing is stored, so null means no saved license. A
            // stored code is rebuilt without any range check.
            final int result = PreferenceHelper.getInt(context, "VideaLicense.KEY_STORED_VIDEA_LICENSE", -1);

            return (result == -1) ? null : new VideaLicense(result);
        }

        public void store(@NonNull final Context context)
        {
            // This is an identity check: only the shared VALID constant is skipped. A license
            // parsed as valid from a response is a different object, so it is still saved.
            if(this != VALID)
            {
                save(context, this);
            }
        }

        public static void save(@NonNull final Context context, @NonNull final VideaLicense videaLicense)
        {
            // Writes under the same key that loadStored reads, overwriting any earlier code.
            // Unlike store, it also saves VALID.
            PreferenceHelper.putInt(context, "VideaLicense.KEY_STORED_VIDEA_LICENSE", videaLicense.getResult());
        }
    }

    public static final class VideaLicenseException extends Exception
    {
        public VideaLicenseException(){}

        public VideaLicenseException(@Nullable final String message)
        {
            super(message);
        }

        public VideaLicenseException(@Nullable final Throwable throwable)
        {
            super(throwable);
        }
    }

    // ---
    // ATTRIBUTES
    // ---

    @Nullable
    private final Response.Listener<JsonObject> listener;

    // ---
    // METHODS
    // ---

    @SuppressLint("SwitchIntDef")
    @NonNull
    public static LicenseRequest createLicenseRequest(@NonNull final Context context, @Nullable final Response.Listener<VideaLicense> listener, @Nullable final Response.ErrorListener errorListener)
    {
        // Device type 1 maps to "tablet" and 2 to "tv". Every other code, including unknown ones,
        // maps to "phone".
        final String formFactor;

        switch(DeviceUtils.getDeviceType())
        {
            case 1:
            {
                formFactor = "tablet";
                break;
            }

            case 2:
            {
                formFactor = "tv";
                break;
            }

            default:
            {
                formFactor = "phone";
                break;
            }
        }

        // The os value is "amazonfire" when DeviceUtils.isAmazonFire() is true and "android"
        // otherwise. For device type 2 on such a device, the body is
        // {"form_factor":"tv","os":"amazonfire","app_id":<AppConfig.appId>}.
        final JsonObject parameters = new JsonObject();
            parameters.addProperty("form_factor", formFactor);
            parameters.addProperty("os", DeviceUtils.isAmazonFire() ? "amazonfire" : "android");
            parameters.addProperty("app_id", AppConfig.appId);

        return new LicenseRequest(parameters.toString(), new Response.Listener<JsonObject>()
        {
            @SuppressWarnings({"NullableProblems", "ConstantConditions"})
            @UiThread
            @Override
            public final void onResponse(@Nullable final JsonObject response)
            {
                try
                {
                    // A null JsonObject counts as a failure and goes to the error listener instead
                    // of being turned into a license.
                    if(response == null)
                    {
                        throw new VideaLicenseException("Null response from server");
                    }

                    //noinspection ConstantConditions
                    if(listener != null)
                    {
                        // The response is parsed only when a listener exists, so with a null
                        // listener a malformed response is neither parsed nor reported.
                        final VideaLicense license = new VideaLicense(response);
                        listener.onResponse(license);
                    }
                }
                catch(VideaLicenseException licenseException)
                {
                    //general failure
                    if(errorListener != null)
                    {
                        // Parse failures are wrapped in VolleyError, so callers handle them
                        // through the same ErrorListener as network errors. With no error
                        // listener, nothing is reported.
                        errorListener.onErrorResponse(new VolleyError(licenseException));
                    }
                }
            }
        }, errorListener);
    }

    @SuppressWarnings("WeakerAccess")
    private LicenseRequest(@NonNull final String json, @Nullable final Response.Listener<JsonObject> listener, @Nullable final Response.ErrorListener errorListener)
    {
        super(Method.POST, "https://license.example/prod/getLicense", json, listener, errorListener);

        // The listener is also kept here so that deliverResponse can forward to it. When the
        // factory is used, it is the wrapper built by createLicenseRequest.
        this.listener = listener;
    }

    @UiThread
    @Override
    protected final void deliverResponse(@Nullable final JsonObject json)
    {
        //noinspection ConstantConditions
        if(this.listener != null)
        {
            // Runs after parseNetworkResponse has succeeded. The JsonObject passes unchanged to
            // the wrapper that builds the VideaLicense.
            this.listener.onResponse(json);
        }
    }

    @NonNull
    @WorkerThread
    @Override
    protected final Response<JsonObject> parseNetworkResponse(@Nullable final NetworkResponse response)
    {
        try
        {
            //noinspection ConstantConditions
            if(response == null)
            {
                throw new NullPointerException("Response was null");
            }

            final Response<JsonObject> result = Response.success(NetworkRequestHelper.parseJsonObject(response), HttpHeaderParser.parseCacheHeaders(response));

            return result;
        }
        catch(final UnsupportedEncodingException | RuntimeException e)
        {
            // Any encoding or parse failure, including a null response, is logged and returned as
            // an error Response. Volley then calls the error listener, and deliverResponse is
            // never reached.
            Logger.error(logTag, "Failed to generate JsonObject from json request", e);
            return Response.error(new VolleyError(e));
        }
    }
}
