// Stands in for Firestore's wire Value: one stored value (null, Boolean, Long, Double or String).
package g.i.e.b;

public final class s {
    public final Object value;

    public s(Object value) {
        this.value = value;
    }
}
