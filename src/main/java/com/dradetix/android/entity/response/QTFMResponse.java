/*
 * Decodes a response whose data field is itself a JSON string: the string is parsed to an object,
 * and its inner "data" member is converted to one T or to a list of T. Both readers catch any
 * failure, print the stack trace and return null. The nested type gives Gson the generic List type
 * at runtime, which a plain Class cannot express.
 */
package com.dradetix.android.entity.response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class QTFMResponse<T> extends BaseResponse<String> {
    public T getQTFMData(Class<T> cls) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObect = gson.fromJson(getData(), JsonObject.class);
            // If the inner "data" member is absent, Gson receives null and returns null.
            return gson.fromJson(jsonObect.get("data"), cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<T> getQTFMListData(Class<T> cls) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObect = gson.fromJson(getData(), JsonObject.class);
            // The parameterized type makes Gson build each element as cls instead of as a generic
            // map.
            return gson.fromJson(jsonObect.get("data"),
                    new ParameterizedListTypeImpl(cls));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static class ParameterizedListTypeImpl implements ParameterizedType {
        Class clazz;

        public ParameterizedListTypeImpl(Class clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @Override
        public Type getOwnerType() {
            // Null owner because List is a top-level type.
            return null;
        }

        @Override
        public Type getRawType() {
            return List.class;
        }
    }
}
