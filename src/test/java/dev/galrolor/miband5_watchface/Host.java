/*
 * Test helpers shared by the activity tests. face builds one document as a map. useFaces writes a
 * set of these maps as JSON to a temporary file and puts its path in the firestore.data system
 * property, so it has to run before the activity that loads faces is built. waitFor pumps the main
 * looper while background loads finish, find searches a view tree by exact text, and
 * registerDocumentsProvider installs an external-storage documents provider in the package
 * manager.
 */
package dev.galrolor.miband5_watchface;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's part for the tests and the start: document data, the documents provider, waiting. */
public final class Host {
    /**
     * One day in milliseconds, used by tests to space out creation dates.
     */
    public static final long DAY = 86_400_000L;

    private Host() {
    }

    /** An active face in every language, with its files on the storage stand-in at storagePort. */
    public static Map<String, Object> face(String id, long createDate, long count, String author) {
        Map<String, Object> face = new LinkedHashMap<>();
        // Every flag starts false, so no single language matches. all_language set true below
        // makes the face match every language. Tests turn that off and set one flag to tie a face
        // to one language.
        for (String flag : new String[]{"analog", "awFlag", "battery", "bg_black", "bg_other", "bg_white",
                "calories", "date", "dayOfWeek", "deutsch", "digital", "distance", "donate", "english", "french",
                "hour_12", "hour_24", "italian", "pdaFlag", "polish", "portuguese", "pulse", "russian", "seconds",
                "spanish", "steps", "ukraine", "weather"}) {
            face.put(flag, false);
        }
        face.put("id", id);
        face.put("active", true);
        face.put("all_language", true);
        face.put("author", author);
        face.put("count", count);
        face.put("createDate", createDate);
        face.put("binSize", 1L);
        // The names carry an encoded slash, so the object path stays one segment of the URL.
        face.put("binUrl", url("MIBAND5%2F" + id + ".bin"));
        face.put("pngUrl", url("MIBAND5%2F" + id + ".png"));
        face.put("gifUrl", url("MIBAND5%2F" + id + ".gif"));
        return face;
    }

    public static String url(String encodedName) {
        // The port comes from the storage.port system property, or the default when that is unset.
        // The name is inserted as given, so callers pass it already encoded.
        return "http://127.0.0.1:" + System.getProperty("storage.port", "9199")
                + "/v0/b/watchfaces.example/o/" + encodedName + "?alt=media";
    }

    /** Writes the faces as collection MiBand5_WatchFaces of a new data file and points the store at it. */
    @SafeVarargs
    public static void useFaces(Map<String, Object>... faces) throws IOException {
        Map<String, Object> documents = new LinkedHashMap<>();
        for (Map<String, Object> face : faces) {
            // Faces are keyed by id. A repeated id replaces the earlier face's value but keeps the
            // earlier position, because LinkedHashMap keeps first-insertion order.
            documents.put((String) face.get("id"), face);
        }
        // Each call writes a fresh file, so it replaces the whole data set instead of adding to
        // it. deleteOnExit removes the file when the JVM ends.
        File file = File.createTempFile("firestore", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), new Gson().toJson(Map.of("MiBand5_WatchFaces", documents))
                .getBytes(StandardCharsets.UTF_8));
        // Only code that reads this property after this point sees the new faces.
        System.setProperty("firestore.data", file.getPath());
    }

    /** Registers the documents-provider stand-in as the host's external-storage provider. */
    public static void registerDocumentsProvider(Context context) {
        ProviderInfo info = new ProviderInfo();
        // This is the authority of the platform's external-storage documents provider, so document
        // URIs for that authority resolve to this provider.
        info.authority = "com.android.externalstorage.documents";
        info.packageName = context.getPackageName();
        info.name = ExternalStorageProvider.class.getName();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.addOrUpdateProvider(info);
        // The PROVIDER_INTERFACE filter lets code that queries for documents providers find this
        // one.
        packageManager.addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // This creates and attaches the provider instance under that info, so Robolectric resolves
        // the authority to it.
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
    }

    /** Runs the main looper until the condition holds (background work posts back to it), at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs everything posted to the main looper so far, including callbacks from
            // finished background work.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The deadline is checked after the condition, so a condition that already holds still
            // returns true past the deadline.
            if (System.currentTimeMillis() > end) return false;
            try {
                // The short pause gives background threads time to post more work.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait reports failure instead of
                // swallowing the interrupt.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The first TextView under view (itself included) that shows text, or null. */
    public static View find(View view, String text) {
        // contentEquals compares the displayed CharSequence with the text exactly. The search is
        // depth first, parent before children, and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String read(File file) throws IOException {
        // The file's bytes are decoded as UTF-8, the charset useFaces writes with.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
