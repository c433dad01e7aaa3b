package app.json;

import com.squareup.moshi.JsonAdapter;

import ep.j_2;

import ir.g_2;

import java.io.IOException;

import nh.l_2;

import no.c0_2;
import no.x_2;

public final class JsonRequestBodyConverter<T> implements g_2<T, c0_2> {
    public static final x_2 MEDIA_TYPE = x_2.h("application/json; charset=UTF-8");

    public final JsonAdapter<T> adapter;

    public JsonRequestBodyConverter(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public c0_2 convert(T value) throws IOException {
        // The whole value is serialized into memory before the body is created, labelled as UTF-8
        // JSON.
        j_2 buffer = new j_2();
        adapter.toJson(l_2.E(buffer), value);
        return c0_2.f(MEDIA_TYPE, buffer.y2());
    }
}
