// Stands in for Firestore's ParseAccumulator: what parsing an update collects (field mask and transforms).
package g.i.d.z.f0;

import g.i.d.z.i0.p;
import g.i.d.z.l0.o;
import g.i.d.z.n_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class x0 {
    /** The kind of data parsed, as callers number it: 3 is an update, the only kind parsed here. */
    private static final int UPDATE = 3;

    /** The field paths the update touches. */
    public final Set<p> b = new LinkedHashSet<>();
    /** The increments, by field path. */
    public final List<Map.Entry<p, n_2.d_2>> c = new ArrayList<>();

    public x0(int dataSource) {
        o.c(dataSource == UPDATE, "Only update data is parsed");
    }

    /** The context of the whole document (the empty path). */
    public y0 a() {
        return new y0(this, new p(Collections.<String>emptyList()), false);
    }
}
