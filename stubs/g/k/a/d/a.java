// Stands in for the file downloader library's callback (obfuscated g.k.a.d.a); both methods run on the main thread.
package g.k.a.d;

public interface a<T> {
    void onLoad(g.k.a.g.a request, g.k.a.f.b<T> result);

    void onError(g.k.a.g.a request, Throwable e);
}
