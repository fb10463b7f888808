/*
 * Gson asks create about every type. It returns an adapter only for interfaces and abstract
 * classes named under com.tickaroo., which leaves concrete classes to Gson's reflective adapter.
 * Reading parses the whole value into a tree first, then finds the class for `_type` by trying
 * each model package in turn.
 */
package com.tickaroo.common.http.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.tickaroo.apimodel.android.ApiObject;

import java.io.IOException;
import java.lang.reflect.Modifier;

/**
 * Reads a value declared as one of the app's interfaces or abstract classes as the API-model class
 * that its `_type` names; an unknown or missing `_type` reads as null. Values are written as their
 * own class, which carries `_type`.
 */
public class ApiTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * These are com.tickaroo.apimodel.android and its analytics subpackage. For example, `_type`
     * "TickerLoadEvent" is missing from the first and found in the second.
     */
    private static final String[] MODEL_PACKAGES = {ApiObject.class.getPackage().getName(), ApiObject.class.getPackage().getName() + ".analytics"};

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        if (!raw.getName().startsWith("com.tickaroo.") || !(raw.isInterface() || Modifier.isAbstract(raw.getModifiers()))) {
            // Returning null lets Gson try its other factories for this type.
            return null;
        }
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    // Writes with the runtime class, which is concrete, so this factory declines
                    // it and Gson writes every field of the subclass, including `_type`, with no
                    // loop back here.
                    gson.toJson(value, value.getClass(), out);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public T read(JsonReader in) {
                JsonElement json = JsonParser.parseReader(in);
                if (!json.isJsonObject() || !json.getAsJsonObject().has("_type")) {
                    return null;
                }
                String typeName = json.getAsJsonObject().get("_type").getAsString();
                for (String modelPackage : MODEL_PACKAGES) {
                    try {
                        Class<?> modelClass = Class.forName(modelPackage + "." + typeName);
                        // The first package that has the class decides. If that class does not fit
                        // the declared type, the result is null and no further package is tried;
                        // for example, `_type` "Image" read where an IScreen is declared gives
                        // null.
                        return raw.isAssignableFrom(modelClass) ? (T) gson.fromJson(json, modelClass) : null;
                    } catch (ClassNotFoundException e) {
                        // try the next package
                    }
                }
                return null;
            }
        };
    }
}
