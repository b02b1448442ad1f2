// Stands in for Firestore's Precondition: whether the document must exist for a write to apply.
package g.i.d.z.i0.w;

public final class m_2 {
    public final boolean exists;

    private m_2(boolean exists) {
        this.exists = exists;
    }

    public static m_2 a(boolean exists) {
        return new m_2(exists);
    }
}
