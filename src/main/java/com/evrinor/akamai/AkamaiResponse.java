/*
 * Holds a Gson JsonObject in a protected field that this class never assigns; getJson returns it,
 * and toString prints that JSON's text.
 */
package com.evrinor.akamai;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

public abstract class AkamaiResponse {

    @NonNull
    protected JsonObject json;

    @NonNull
    public final JsonObject getJson() {
        return this.json;
    }

    @NonNull
    @Override
    public String toString() {
        return getJson().toString();
    }

    public static final class AkamaiResponseException extends Exception {}
}
