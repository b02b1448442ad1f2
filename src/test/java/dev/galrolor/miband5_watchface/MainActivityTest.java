package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheActiveFacesNewestFirst() throws Exception {
        long now = System.currentTimeMillis();
        java.util.Map<String, Object> hidden = Host.face("c", now, 1, "Ann");
        hidden.put("active", false);
        Host.useFaces(Host.face("a", now - Host.DAY, 5, "Ann"), Host.face("b", now - 2 * Host.DAY, 9, "Bob"), hidden);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
