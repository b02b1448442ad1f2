// Stands in for Firestore's PatchMutation: sets or deletes the masked fields of one document, then applies the transforms.
package g.i.d.z.i0.w;

import g.i.d.z.i0.p;
import g.i.d.z.i0.r;
import g.i.d.z.n_2;
import g.i.e.b.s;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class l_2 {
    public final g.i.d.z.i0.m_2 key;
    private final r value;
    private final d_2 mask;
    private final m_2 precondition;
    private final List<Map.Entry<p, n_2.d_2>> transforms;

    public l_2(g.i.d.z.i0.m_2 key, r value, d_2 mask, m_2 precondition, List<Map.Entry<p, n_2.d_2>> transforms) {
        this.key = key;
        this.value = value;
        this.mask = mask;
        this.precondition = precondition;
        this.transforms = transforms;
    }

    /** Returns the document's new fields (the given map is left as it was); null stands for a missing document. */
    public Map<String, Object> applyTo(Map<String, Object> document) {
        if (precondition.exists != (document != null)) {
            throw new IllegalStateException((precondition.exists ? "No document to update: " : "Document already exists: ") + key);
        }
        Map<String, Object> result = document == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<>(document);
        for (p path : mask.paths) {
            s newValue = value.values.get(path);
            put(result, path, newValue == null ? null : newValue.value, newValue == null);
        }
        for (Map.Entry<p, n_2.d_2> transform : transforms) {
            put(result, transform.getKey(), increment(transform.getKey().valueIn(result), transform.getValue().a), false);
        }
        return result;
    }

    /** A whole number plus a whole number stays whole; anything else adds as doubles. */
    private static Number increment(Object current, Number operand) {
        Number base = current instanceof Number ? (Number) current : 0L;
        if (base instanceof Long && operand instanceof Long) {
            return base.longValue() + operand.longValue();
        }
        return base.doubleValue() + operand.doubleValue();
    }

    /** Sets (or removes) the value at the path, copying each nested map on the way so earlier reads keep theirs. */
    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> fields, p path, Object newValue, boolean remove) {
        Map<String, Object> parent = fields;
        for (int i = 0; i < path.j() - 1; i++) {
            Object child = parent.get(path.g(i));
            if (remove && !(child instanceof Map)) {
                return;
            }
            Map<String, Object> copy = child instanceof Map ? new LinkedHashMap<>((Map<String, Object>) child) : new LinkedHashMap<String, Object>();
            parent.put(path.g(i), copy);
            parent = copy;
        }
        String last = path.g(path.j() - 1);
        if (remove) {
            parent.remove(last);
        } else {
            parent.put(last, newValue);
        }
    }
}
