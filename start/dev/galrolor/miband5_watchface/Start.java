/*
 * The storage server is started before JUnit runs the test class and stopped only after the result
 * returns, so every load the activity makes during launch finds it running. The test blocks until
 * the list's visible previews exist, reads the adapter's faces through reflection, then renders
 * the decor view off-screen.
 */
package dev.galrolor.miband5_watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.menu.WatchFace;
import app.menu.WatchFaceAdapter;

import com.google.firebase.storage.StorageServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.IntStream;

/**
 * The start: the host's part only. Serves stubs/data/storage over the storage stand-in, points the
 * document store at stubs/data/firestore.json, boots Robolectric as the device, launches
 * MainActivity, prints the faces its list shows and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class Start {

    public static void main(String[] args) throws Exception {
        StorageServer server = StorageServer.start();
        // runClasses reports test failures in the Result instead of throwing them, so a failed
        // launch still reaches server.stop().
        Result result = JUnitCore.runClasses(Start.class);
        server.stop();
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // RecyclerView can lay out rows while the wait below polls.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits until each row shown has drawn its preview.
        Host.waitFor(() -> list.getChildCount() > 0 && IntStream.range(0, list.getChildCount()).allMatch(
                i -> ((ImageView) list.getChildAt(i).findViewById(R.id.imageView3)).getDrawable() != null));

        // items is private, so reflection reads the adapter's list directly; renaming that field
        // breaks this at runtime, not at compile time.
        Field items = WatchFaceAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        System.out.println("The catalogue shows:");
        for (WatchFace face : (List<WatchFace>) items.get(list.getAdapter())) {
            // %tF prints the creation date as year-month-day, and %5d right-aligns counts up to
            // five digits.
            System.out.printf("  %-10s by %-12s %5d downloads  created %tF%n",
                    face.getId(), face.getAuthor(), face.getCount(), face.getCreateDate());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the w411dp-h820dp qualifier
        // fixes; a view with zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream creates no parent folders, so this write fails if target does not
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
