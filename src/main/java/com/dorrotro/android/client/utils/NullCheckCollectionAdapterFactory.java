package com.dorrotro.android.client.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.util.Collection;

/**
 * A {@link com.google.gson.TypeAdapterFactory type adapter factory} that throws {@link com.google.gson.JsonParseException exception} instead
 * of {@code null} when trying to deserialize json {@code null} into any {@link java.util.Collection Java Collection}.
 */
public final class NullCheckCollectionAdapterFactory implements TypeAdapterFactory
{
    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> typeToken) {
        //noinspection rawtypes
        final Class rawType = typeToken.getRawType();

        if (!Collection.class.isAssignableFrom(rawType)) {
            // Returning null lets Gson fall back to other factories for non-collection types.
            return null; // this factory only adapts Java collection types
        }

        // The collection itself is handled by an adapter from a separate type-safe Gson instance.
        final TypeAdapter<Collection<?>> delegate = StrictTypeAdapter.typeSafeGsonBuilder().create().getAdapter((TypeToken) typeToken);

        return new Adapter(delegate);
    }

    private static final class Adapter<E> extends TypeAdapter<Collection<E>> {
        private final TypeAdapter<Collection<E>> delegate;

        Adapter(TypeAdapter<Collection<E>> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Collection<E> read(JsonReader reader) throws java.io.IOException {
            // Only a top-level JSON null is refused; null elements inside the array are left to
            // the delegate.
            if (reader.peek() == JsonToken.NULL) {
                throw new JsonParseException("null is not accepted for json collections");
            }
            return delegate.read(reader);
        }

        @Override
        public void write(final JsonWriter writer, final Collection<E> value) throws java.io.IOException {
            delegate.write(writer, value);
        }
    }
}
