// Stands in for the file downloader library's result (obfuscated g.k.a.f.b): field a holds what was loaded.
package g.k.a.f;

public final class b<T> {
    public final T a;

    public b(T a) {
        this.a = a;
    }
}
