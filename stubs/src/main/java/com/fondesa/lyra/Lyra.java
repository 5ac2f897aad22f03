// Stand-in for com.github.fondesa:lyra (not served by any registry here): saves the @SaveState
// fields of an object (of its class and superclasses) into a Bundle and sets them back from it.
// Values must be Serializable (primitives are boxed) or Parcelable.
package com.fondesa.lyra;

import android.os.Bundle;
import android.os.Parcelable;

import com.fondesa.lyra.annotation.SaveState;

import java.io.Serializable;
import java.lang.reflect.Field;

public final class Lyra {
    private static final Lyra INSTANCE = new Lyra();

    private Lyra() {
    }

    /**
     * Hands out the one shared instance with no setup, whereas the library needs
     * Lyra.with(application) to be built before instance() is called.
     */
    public static Lyra instance() {
        return INSTANCE;
    }

    public void saveState(Object holder, Bundle state) {
        for (Class<?> type = holder.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!field.isAnnotationPresent(SaveState.class)) continue;
                Object value = read(field, holder);
                String key = key(field);
                if (value instanceof Parcelable) {
                    state.putParcelable(key, (Parcelable) value);
                } else if (value == null || value instanceof Serializable) {
                    state.putSerializable(key, (Serializable) value);
                } else {
                    throw new IllegalArgumentException(key + " is neither Serializable nor Parcelable");
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void restoreState(Object holder, Bundle state) {
        if (state == null) return;
        for (Class<?> type = holder.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!field.isAnnotationPresent(SaveState.class) || !state.containsKey(key(field))) continue;
                Object value = state.get(key(field));
                if (value == null && field.getType().isPrimitive()) continue;
                try {
                    field.setAccessible(true);
                    field.set(holder, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static String key(Field field) {
        return "lyra:" + field.getDeclaringClass().getName() + "#" + field.getName();
    }

    private static Object read(Field field, Object holder) {
        try {
            field.setAccessible(true);
            return field.get(holder);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
