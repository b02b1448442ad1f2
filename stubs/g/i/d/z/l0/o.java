// Stands in for Firestore's Assert: fails hard when an internal condition does not hold.
package g.i.d.z.l0;

public final class o {
    private o() {
    }

    public static void c(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError("INTERNAL ASSERTION FAILED: " + message);
        }
    }
}
