// Stands in for Firestore's model FieldPath: the segments naming a (possibly nested) field of a document.
package g.i.d.z.i0;

import java.util.List;
import java.util.Map;

public final class p extends i_2 {
    public p(List<String> segments) {
        super(segments);
    }

    @Override
    p withSegments(List<String> segments) {
        return new p(segments);
    }

    /** The value at this path in a document's fields, or null when absent. */
    public Object valueIn(Map<String, ?> fields) {
        Object value = fields;
        for (String segment : segments) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(segment);
        }
        return value;
    }
}
