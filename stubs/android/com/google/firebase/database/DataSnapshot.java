// Stand-in for Firebase Realtime Database: an unchanging copy of one child (its key and its stored public fields).
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Map<String, Object> fields;

    DataSnapshot(String key, Map<String, Object> fields) {
        this.key = key;
        this.fields = fields == null ? null : new HashMap<>(fields);
    }

    public String getKey() {
        return key;
    }

    /** A new instance of the class with its public fields set from the stored ones of the same name; null if none stored. */
    public <T> T getValue(Class<T> valueType) {
        if (fields == null) return null;
        try {
            T value = valueType.getDeclaredConstructor().newInstance();
            for (Field field : valueType.getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !fields.containsKey(field.getName())) continue;
                field.set(value, fields.get(field.getName()));
            }
            return value;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new RuntimeException("Failed to convert value to " + valueType.getName(), e);
        }
    }
}
