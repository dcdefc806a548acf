package com.brisatix.android.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lenient parsing for feeds whose values do not always have the declared type. Every value is
 * read as a JSON tree first and then converted; a value that does not fit (for example "" where
 * a number or an object is declared) becomes null (a primitive field keeps its default) instead
 * of failing the whole document.
 */
public class GsonTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // JSON trees themselves are read by Gson's own adapter, which this one uses below.
        if (JsonElement.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement element = elementAdapter.read(in);
                try {
                    return delegate.fromJsonTree(element);
                } catch (RuntimeException e) {
                    return null;
                }
            }
        };
    }
}
