// Stands in for Firestore's FieldPath: a field name, split at its dots.
package g.i.d.z;

import g.i.d.z.i0.p;

import java.util.Arrays;

public final class m_2 {
    public final p b;

    private m_2(p path) {
        b = path;
    }

    /** Parses a dot-separated field path such as {@code "count"} or {@code "a.b"}. */
    public static m_2 a(String dotSeparatedPath) {
        return new m_2(new p(Arrays.asList(dotSeparatedPath.split("\\.", -1))));
    }
}
