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
        if (dotSeparatedPath.matches(".*[~*/\\[\\]].*")) {
            throw new IllegalArgumentException("Invalid field path (" + dotSeparatedPath + "). Paths must not contain '~', '*', '/', '[', or ']'");
        }
        String[] segments = dotSeparatedPath.split("\\.", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Invalid field path (" + dotSeparatedPath + "). Paths must not be empty, begin with '.', end with '.', or contain '..'");
            }
        }
        return new m_2(new p(Arrays.asList(segments)));
    }
}
