// Stands in for the file downloader library's registry of running downloads (obfuscated g.k.a.b).
package g.k.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class b {
    /** Requests whose download is running (value true); a request leaves the map before its callback runs. */
    public static final Map<g.k.a.g.a, Boolean> a = new ConcurrentHashMap<>();

    private b() {
    }
}
