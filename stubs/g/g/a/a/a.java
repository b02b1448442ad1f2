// Stands in for the favourite button library's view (MaterialFavoriteButton, obfuscated g.g.a.a.a).
package g.g.a.a;

import android.content.Context;
import android.widget.ImageView;

/** Nothing creates this view; the app only implements its {@link d_2} listener. */
public class a extends ImageView {
    public interface d_2 {
        void onFavoriteChanged(a view, boolean isChecked);
    }

    public a(Context context) {
        super(context);
    }
}
