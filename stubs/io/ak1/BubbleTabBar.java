// Stands in for the bubble tab bar library's BubbleTabBar (io.ak1:bubbletabbar).
package io.ak1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import i.a.OnBubbleClickListener;

/** A row of the tabs given as child views; the first starts selected, a tapped one is selected and reported to {@code b_3}. */
public class BubbleTabBar extends LinearLayout {
    public OnBubbleClickListener b_3;

    public BubbleTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this::select);
        }
        if (getChildCount() > 0) show(getChildAt(0));
    }

    private void select(View tab) {
        show(tab);
        if (b_3 != null) b_3.onBubbleClick(tab.getId());
    }

    private void show(View selected) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(tab == selected);
            tab.setAlpha(tab == selected ? 1f : 0.5f);
        }
    }
}
