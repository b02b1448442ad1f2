// Stands in for the favourite button library's view (MaterialFavoriteButton, obfuscated g.g.a.a.a).
package g.g.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A star that each click turns on or off, telling {@code listener}. */
public class a extends ImageView {
    public interface d_2 {
        void onFavoriteChanged(a view, boolean isChecked);
    }

    public d_2 listener;
    private boolean checked;

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
        setOnClickListener(v -> {
            checked = !checked;
            show();
            if (listener != null) listener.onFavoriteChanged(this, checked);
        });
    }

    private void show() {
        setImageResource(checked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }
}
