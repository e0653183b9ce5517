/*
 * Gson factory that handles only Bundle: each Bundle is converted to and from a JsonElement by
 * GsonHelper's serializer and deserializer, and Gson's own JsonElement adapter does the streaming.
 */
package com.jaltalor.platform.player.audio.state;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.jaltalor.platform.util.GsonHelper.BundleDeserializer;
import com.jaltalor.platform.util.GsonHelper.BundleSerializer;

import java.io.IOException;

/**
 * Writes the extra Bundle of a Playable the same way the SDK's GsonHelper does.
 */
public class GsonTypeAdapter implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Null tells Gson this factory does not handle the type, so Gson tries its other
        // factories.
        if (type.getRawType() != Bundle.class) return null;
        final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
        // The unchecked cast holds because T is Bundle once the raw type matched.
        return (TypeAdapter<T>) new TypeAdapter<Bundle>() {
            @Override
            public void write(JsonWriter out, Bundle value) throws IOException {
                // A null Bundle is written as JSON null.
                elements.write(out, value == null ? JsonNull.INSTANCE : new BundleSerializer().serialize(value, Bundle.class, null));
            }

            @Override
            public Bundle read(JsonReader in) throws IOException {
                JsonElement json = elements.read(in);
                // JSON null or an absent value reads back as a null Bundle, the counterpart of how
                // write stores null.
                return json == null || json.isJsonNull() ? null : new BundleDeserializer().deserialize(json, Bundle.class, null);
            }
        };
    }
}
