package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A converter factory which uses Moshi.
 */
public final class MoshiConverterFactory extends Converter.Factory {
    /**
     * Uses a Moshi with only its built-in adapters and all three flags off.
     */
    public static MoshiConverterFactory createDefault() {
        return create(new Moshi.Builder()
                .build());
    }

    /**
     * Create an instance using `moshi` for conversion.
     */
    public static MoshiConverterFactory create(Moshi moshi) {
        // Null is rejected here, so the failure shows at setup rather than at the first
        // conversion. The public constructor does no such check.
        if (moshi == null) throw new NullPointerException("moshi == null");
        return new MoshiConverterFactory(moshi, false, false, false);
    }

    /**
     * Keeps only annotations whose own type carries JsonQualifier, in declaration order. With no match it
     * returns the shared empty set. The result is never modifiable, and a null array throws
     * NullPointerException.
     */
    public static Set<? extends Annotation> jsonQualifiers(Annotation[] annotations) {
        Set<Annotation> result = null;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
                if (result == null) result = new LinkedHashSet<>();
                result.add(annotation);
            }
        }
        return result != null ? Collections.unmodifiableSet(result) : Collections.<Annotation>emptySet();
    }

    /**
     * These fields never change. The flag methods below return new factories and leave this one as
     * it was.
     */
    public final Moshi moshi;
    public final boolean lenient;
    public final boolean failOnUnknown;
    public final boolean serializeNulls;

    public MoshiConverterFactory(
            Moshi moshi, boolean lenient, boolean failOnUnknown, boolean serializeNulls) {
        this.moshi = moshi;
        this.lenient = lenient;
        this.failOnUnknown = failOnUnknown;
        this.serializeNulls = serializeNulls;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit
    ) {
        // The adapter is found from the type and the JSON qualifiers on the parameter. Method
        // annotations are not consulted.
        JsonAdapter<Object> adapter = moshi.adapter(type, jsonQualifiers(parameterAnnotations));
        // Each adapter method returns a new wrapping adapter, so the result must be reassigned for
        // the flag to take effect.
        if (lenient) adapter = adapter.lenient();
        if (failOnUnknown) adapter = adapter.failOnUnknown();
        if (serializeNulls) adapter = adapter.serializeNulls();

        return new JsonRequestBodyConverter<>(adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type,
            Annotation[] annotations,
            Retrofit retrofit
    ) {
        // Applies the same flags as the request side, with qualifiers taken from the given
        // annotations.
        JsonAdapter<Object> adapter = moshi.adapter(type, jsonQualifiers(annotations));
        if (lenient) adapter = adapter.lenient();
        if (failOnUnknown) adapter = adapter.failOnUnknown();
        if (serializeNulls) adapter = adapter.serializeNulls();

        return new JsonResponseBodyConverter<>(adapter);
    }

    /**
     * Return a new factory that applies `adapter.lenient()` to all adapters that it creates.
     */
    public MoshiConverterFactory lenient() {
        return new MoshiConverterFactory(moshi, true, failOnUnknown, serializeNulls);
    }

    /**
     * Return a new factory that applies `adapter.failOnUnknown()` to all adapters that it
     * creates.
     */
    public MoshiConverterFactory failOnUnknown() {
        return new MoshiConverterFactory(moshi, lenient, true, serializeNulls);
    }

    /**
     * Return a new factory that applies `adapter.serializeNulls()` to all adapters that it
     * creates.
     */
    public MoshiConverterFactory serializeNulls() {
        return new MoshiConverterFactory(moshi, lenient, failOnUnknown, true);
    }
}
