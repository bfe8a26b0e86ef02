/*
 * Wraps one shared Gson instance for plain and generic reading. fromJson builds a
 * ParameterizedType at runtime so Gson gets the type arguments that a Class object cannot carry.
 */
package com.norvatro.user.util;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T jsonObj(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * Reads json as raw&lt;args&gt;, e.g. fromJson(json, BaseBean.class, LoginSuccessBean.class)
     * gives a BaseBean whose data is a LoginSuccessBean.
     */
    public static <T> T fromJson(String json, Class<?> raw, Type... args) {
        // The result is an unchecked T, so a mismatched T only fails where the value is used.
        return GSON.fromJson(json, new ParameterizedTypeImpl(raw, args));
    }

    private static class ParameterizedTypeImpl implements ParameterizedType {
        private final Class<?> raw;
        private final Type[] args;

        ParameterizedTypeImpl(Class<?> raw, Type[] args) {
            this.raw = raw;
            this.args = args;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // Returns a copy so callers cannot change the stored arguments.
            return args.clone();
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            // Null for a top-level class, meaning it has no owner.
            return raw.getEnclosingClass();
        }

        @Override
        public boolean equals(Object o) {
            // Compares with any ParameterizedType by raw type and arguments, so Gson can match it
            // against its own type objects; the owner type is not compared.
            return o instanceof ParameterizedType
                    && raw.equals(((ParameterizedType) o).getRawType())
                    && Arrays.equals(args, ((ParameterizedType) o).getActualTypeArguments());
        }

        @Override
        public int hashCode() {
            return raw.hashCode() ^ Arrays.hashCode(args);
        }
    }
}
