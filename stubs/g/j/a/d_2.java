// Stands in for the snowfall library's Snowflake (obfuscated g.j.a.d_2): one flake of a SnowfallView.
package g.j.a;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/** One falling flake; {@code k} true starts it again at the top once it has left the view, false lets it go. */
public class d_2 {
    public boolean k = true;
    private final Random random;
    private float x, y, radius, speed;

    /** Places the flake anywhere in a view of the given size. */
    public d_2(Random random, int width, int height) {
        this.random = random;
        place(width);
        y = random.nextFloat() * height;
    }

    private void place(int width) {
        x = random.nextFloat() * width;
        radius = 2 + random.nextFloat() * 6;
        speed = 2 + random.nextFloat() * 4;
        y = -radius;
    }

    /** Moves the flake one frame down and draws it while it is in a view of the given size. */
    public void fall(Canvas canvas, Paint paint, int width, int height) {
        if (y - radius > height) {
            if (!k) return;
            place(width);
        }
        y += speed;
        canvas.drawCircle(x, y, radius, paint);
    }
}
