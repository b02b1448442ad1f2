// Stands in for Firestore's ParseContext: where in the document a value being parsed goes.
package g.i.d.z.f0;

import g.i.d.z.i0.p;

public final class y0 {
    public final x0 a_4;
    public final p b_3;

    public y0(x0 accumulator, p path, boolean arrayElement) {
        a_4 = accumulator;
        b_3 = path;
    }

    /** Adds the path to the update's field mask. */
    public void a(p path) {
        a_4.b.add(path);
    }

    /** Refuses a field name reserved by Firestore. */
    public void e(String segment) {
        if (segment.matches("__.*__")) {
            throw new IllegalArgumentException("Invalid data. Document fields cannot begin and end with \"__\": " + segment);
        }
    }
}
