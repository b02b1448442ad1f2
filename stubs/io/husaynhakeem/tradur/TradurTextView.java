// Stands in for the Tradur library's TradurTextView (a TextView the library can translate).
package io.husaynhakeem.tradur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TradurTextView extends TextView {
    public TradurTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
