// Stands in for the file downloader library's request (obfuscated g.k.a.g.a): what is fetched and where it goes.
package g.k.a.g;

import java.io.File;

public final class a {
    public final String url;
    public final File target;

    public a(String url, File target) {
        this.url = url;
        this.target = target;
    }
}
