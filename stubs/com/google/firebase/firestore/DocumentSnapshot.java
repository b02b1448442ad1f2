// Stands in for the Firestore SDK's DocumentSnapshot: a document's fields as read, or none.
package com.google.firebase.firestore;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Map;

public class DocumentSnapshot {
    private static final Gson GSON = new Gson();

    private final String id;
    /** The fields at the time of the read; null when the document does not exist. */
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    /** Maps the fields onto a new bean and puts the id into its field annotated with {@code @h_2}; null when missing. */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        T object = GSON.fromJson(GSON.toJsonTree(data), valueType);
        for (Class<?> type = valueType; type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(g.i.d.z.h_2.class)) {
                    field.setAccessible(true);
                    try {
                        field.set(object, id);
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        throw new IllegalArgumentException("The @DocumentId field " + field + " must be a String", e);
                    }
                }
            }
        }
        return object;
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{id=" + id + ", data=" + data + "}";
    }
}
