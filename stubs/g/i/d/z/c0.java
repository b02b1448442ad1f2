// Stands in for Firestore's UserDataReader: turns a value given to an update into a stored value or a transform.
package g.i.d.z;

import g.i.d.z.f0.y0;
import g.i.e.b.s;

import java.util.AbstractMap;

public final class c0 {
    /** Returns the value to store, or null after recording an increment as a transform of the context's path. */
    public s a(Object value, y0 context) {
        if (value instanceof n_2.d_2) {
            context.a_4.c.add(new AbstractMap.SimpleImmutableEntry<>(context.b_3, (n_2.d_2) value));
            return null;
        } else if (value == null || value instanceof Boolean || value instanceof String) {
            return new s(value);
        } else if (value instanceof Double || value instanceof Float) {
            return new s(((Number) value).doubleValue());
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return new s(((Number) value).longValue());
        }
        throw new IllegalArgumentException("Unsupported value in an update: " + value);
    }
}
