// Stands in for Firestore's FieldValue: the sentinels an update can carry instead of a value.
package g.i.d.z;

public abstract class n_2 {
    /** Adds a number to the stored field (a whole number stays a Long). */
    public static final class d_2 extends n_2 {
        public final Number a;

        public d_2(Number operand) {
            a = operand instanceof Double || operand instanceof Float ? (Number) operand.doubleValue() : (Number) operand.longValue();
        }
    }

    /** Deletes the field. */
    public static final class c extends n_2 {
    }
}
