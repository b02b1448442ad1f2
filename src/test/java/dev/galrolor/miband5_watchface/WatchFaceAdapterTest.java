/*
 * Checks under Robolectric that faces handed to the adapter with explicit positions, arriving in
 * the order 3, 1, 2, 0, end up bound in position order. Each face's count equals its target
 * position. Binding every row and joining the count views' text therefore spells out the order the
 * adapter holds.
 */
package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.menu.WatchFace;
import app.menu.WatchFaceAdapter;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceAdapterTest {

    @Test
    public void facesAddedByPositionEndInPositionOrderWhateverTheArrivalOrder() {
        WatchFaceAdapter adapter = new WatchFaceAdapter();
        // Position 3 arrives first, while no face sits below it, so this order also covers a
        // position beyond the current item count.
        int[] arrival = {3, 1, 2, 0};
        for (int position : arrival) {
            WatchFace face = new WatchFace();
            face.setCount((long) position);
            adapter.addItemToPosition(face, position);
        }
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            order.append(((TextView) holder.itemView.findViewById(R.id.count)).getText());
        }
        // Four rows with counts 0 to 3 in position order join to exactly this string, and any
        // misplaced face changes a digit.
        assertEquals("0123", order.toString());
    }
}
