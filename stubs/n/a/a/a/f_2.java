// Stands in for the guide library's tip (obfuscated n.a.a.a.f_2): a title and text shown by a target view.
package n.a.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import n.a.a.a.dismiss.DismissListener;

/**
 * A dimmed layer over the activity with a card of title and text next to {@code target}.
 * {@code y}: 1 centres the card on the target, any other value lines it up with the target's left edge.
 * {@code z}: 2 puts the card on the side of the target with more room, any other value below it.
 * A tap anywhere on the layer removes it and calls {@code x.onDismiss(target)}.
 */
public class f_2 {
    public int y, z;
    public DismissListener x;
    private final Activity activity;
    private final View target;
    private final TextView title, text;
    private FrameLayout layer;

    /** The third argument (null at every caller) is not used. */
    public f_2(Activity activity, View target, Object unused) {
        this.activity = activity;
        this.target = target;
        title = new TextView(activity);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        text = new TextView(activity);
        text.setTextSize(14);
        text.setTextColor(Color.DKGRAY);
    }

    public void setTitle(CharSequence value) {
        title.setText(value);
    }

    public void setContentText(CharSequence value) {
        text.setText(value);
    }

    /** Shows the layer; the card is placed by the target at each layout, so it may be called before the target has one. */
    public void d() {
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(pad / 2f);
        card.setBackground(background);
        card.addView(title);
        card.addView(text);
        layer = new FrameLayout(activity) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                place(card, pad);
            }
        };
        layer.setPadding(pad, pad, pad, pad);
        layer.setBackgroundColor(0x99000000);
        layer.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layer.setOnClickListener(v -> dismiss());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void place(View card, int pad) {
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        layer.getLocationInWindow(origin);
        int left = at[0] - origin[0], top = at[1] - origin[1];
        int w = card.getWidth(), h = card.getHeight();
        int x0 = y == 1 ? left + (target.getWidth() - w) / 2 : left;
        boolean above = z == 2 && top + target.getHeight() / 2 > layer.getHeight() / 2;
        int y0 = above ? top - h - pad / 2 : top + target.getHeight() + pad / 2;
        card.setTranslationX(clamp(x0, pad, layer.getWidth() - pad - w) - card.getLeft());
        card.setTranslationY(clamp(y0, pad, layer.getHeight() - pad - h) - card.getTop());
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    private void dismiss() {
        if (layer == null) return;
        ((ViewGroup) layer.getParent()).removeView(layer);
        layer = null;
        if (x != null) x.onDismiss(target);
    }
}
