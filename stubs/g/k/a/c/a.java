// Stands in for the file downloader library's downloader (obfuscated g.k.a.c.a): fetches one URL into a file.
package g.k.a.c;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class a {
    /** The URL to fetch (http, https or file). */
    public String b_3;
    /** Target folder relative to external storage, created when missing; null: the app's cache folder. */
    public String c;
    /** Number of attempts before the download fails (less than 1 counts as 1). */
    public int d;
    /** True: an existing file of the same name is replaced; false: it is kept and returned without fetching. */
    public boolean h;

    private final Context context;

    public a(Context context) {
        this.context = context;
    }

    /**
     * Fetches b_3 on a background thread into the target folder, naming the file by the URL's last
     * path segment as it stands (still percent-encoded, without the query), then calls back on the
     * main thread.
     */
    public void a(g.k.a.d.a<File> callback) {
        File folder = c == null ? context.getCacheDir() : new File(Environment.getExternalStorageDirectory(), c);
        String name = fileName(b_3);
        g.k.a.g.a request = new g.k.a.g.a(b_3, new File(folder, name));
        int attempts = Math.max(1, d);
        boolean replace = h;
        Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> {
            Throwable error = null;
            for (int i = 0; i < attempts; i++) {
                try {
                    fetch(request, replace);
                    error = null;
                    break;
                } catch (IOException | RuntimeException e) {
                    error = e;
                }
            }
            Throwable failure = error;
            main.post(() -> {
                if (failure == null) {
                    callback.onLoad(request, new g.k.a.f.b<>(request.target));
                } else {
                    callback.onError(request, failure);
                }
            });
        }, "download " + name);
        worker.setDaemon(true);
        worker.start();
    }

    private static String fileName(String url) {
        String path = url.split("\\?")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void fetch(g.k.a.g.a request, boolean replace) throws IOException {
        File file = request.target;
        if (file.isFile() && !replace) {
            return;
        }
        file.getParentFile().mkdirs();
        URLConnection connection = new URL(request.url).openConnection();
        if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode() + " for " + request.url);
        }
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
