// Stands in for Firestore's FieldMask: the field paths an update touches.
package g.i.d.z.i0.w;

import g.i.d.z.i0.p;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class d_2 {
    public final Set<p> paths;

    public d_2(Set<p> paths) {
        this.paths = Collections.unmodifiableSet(new LinkedHashSet<>(paths));
    }
}
