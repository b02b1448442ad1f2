// Stands in for Firestore's ObjectValue: the plain values an update sets, by field path.
package g.i.d.z.i0;

import g.i.e.b.s;

import java.util.LinkedHashMap;
import java.util.Map;

public final class r {
    public final Map<p, s> values = new LinkedHashMap<>();

    public void i(p path, s value) {
        values.put(path, value);
    }
}
