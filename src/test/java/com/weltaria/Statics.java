package com.weltaria;

import java.lang.reflect.Field;

/** Robolectric keeps one sandbox for a run, so tests reset the static state they rest on. */
public final class Statics {
    public static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        return field(type, name).get(null);
    }

    public static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        field(type, name).set(null, value);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
