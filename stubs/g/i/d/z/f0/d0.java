// Stands in for Firestore's client and server: the documents, read from the JSON file the system property firestore.data names.
package g.i.d.z.f0;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import g.i.d.z.l0.p;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public final class d0 {
    private static final String DATA_PROPERTY = "firestore.data";

    /** Runs the writes. */
    public final p d = new p();

    /** Collection name to document id to fields. A document's map is replaced on write, never changed. */
    final Map<String, SortedMap<String, Map<String, Object>>> collections = new HashMap<>();
    private boolean loaded;
    private String loadedFile;

    /**
     * Makes the documents those of the file {@code firestore.data} names ({"collection": {"id": {fields}}};
     * whole numbers read as Long): read on first use and again whenever the property changes.
     * Unset, there are no documents.
     */
    public synchronized void b() {
        String file = System.getProperty(DATA_PROPERTY);
        if (loaded && Objects.equals(file, loadedFile)) {
            return;
        }
        collections.clear();
        loaded = false;
        if (file != null) {
            Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
            try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                Map<String, Map<String, Map<String, Object>>> data = gson.fromJson(in,
                        new TypeToken<Map<String, Map<String, Map<String, Object>>>>() { }.getType());
                if (data != null) {
                    for (Map.Entry<String, Map<String, Map<String, Object>>> collection : data.entrySet()) {
                        collections.put(collection.getKey(), new TreeMap<>(collection.getValue()));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + DATA_PROPERTY + " file " + file, e);
            }
        }
        loadedFile = file;
        loaded = true;
    }

    /** A copy of a collection's documents, id to fields, in id order. */
    public synchronized SortedMap<String, Map<String, Object>> documents(String collection) {
        b();
        SortedMap<String, Map<String, Object>> documents = collections.get(collection);
        return documents == null ? new TreeMap<String, Map<String, Object>>() : new TreeMap<>(documents);
    }
}
