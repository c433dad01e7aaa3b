package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import ir.e0_2;
import ir.g_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import no.c0_2;

/**
 * A converter factory which uses Moshi.
 */
public final class MoshiConverterFactory extends g_2.a_2 {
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
     * Keeps only annotations whose own type carries nh.g_2, in declaration order. With no match it
     * returns the shared empty set. The result is never modifiable, and a null array throws
     * NullPointerException.
     */
    public static Set<? extends Annotation> jsonQualifiers(Annotation[] annotations) {
        Set<Annotation> result = null;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().isAnnotationPresent(nh.g_2.class)) {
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
    public g_2<?, c0_2> c(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            e0_2 retrofit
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
    public g_2<no.e0_2, ?> d(
            Type type,
            Annotation[] annotations,
            e0_2 retrofit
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
