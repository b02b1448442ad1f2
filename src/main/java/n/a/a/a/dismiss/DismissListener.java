/*
 * Defines a single-method callback that receives the dismissed View.
 */
package n.a.a.a.dismiss;

import android.view.View;

public interface DismissListener {
    void onDismiss(View v);
}
