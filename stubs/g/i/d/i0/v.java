// Stands in for Firebase Storage's StorageReference (obfuscated g.i.d.i0.v): an object in a bucket on the local storage server.
package g.i.d.i0;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public final class v {
    private final String bucket;
    private final String path;

    /** @param path the object name inside the bucket, e.g. {@code MIBAND5/abc.bin} */
    public v(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    /** The object's download URL on the storage server at 127.0.0.1, port from the setting {@code storage.port}. */
    public String getDownloadUrl() {
        String name = URLEncoder.encode(path, StandardCharsets.UTF_8).replace("+", "%20");
        return "http://127.0.0.1:" + port() + "/v0/b/" + bucket + "/o/" + name + "?alt=media";
    }

    /** The storage server's port setting: system property {@code storage.port}, default 9199. */
    static int port() {
        return Integer.getInteger("storage.port", 9199);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof v && bucket.equals(((v) other).bucket) && path.equals(((v) other).path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bucket, path);
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
