// Stands in for Firestore's BasePath: a path of name segments.
package g.i.d.z.i0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Joins, counts and compares name segments; unlike Firestore's BasePath, it has no ordering or
 * prefix tests.
 */
public abstract class i_2 {
    final List<String> segments;

    i_2(List<String> segments) {
        this.segments = Collections.unmodifiableList(new ArrayList<>(segments));
    }

    abstract i_2 withSegments(List<String> segments);

    /** Returns this path followed by the other. */
    public i_2 a(i_2 other) {
        List<String> joined = new ArrayList<>(segments);
        joined.addAll(other.segments);
        return withSegments(joined);
    }

    public int j() {
        return segments.size();
    }

    public String g(int index) {
        return segments.get(index);
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && segments.equals(((i_2) other).segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }
}
