// Stands in for Firestore's DocumentKey: which document of which collection.
package g.i.d.z.i0;

public final class m_2 {
    public final String collection;
    public final String id;

    public m_2(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    @Override
    public String toString() {
        return collection + "/" + id;
    }
}
