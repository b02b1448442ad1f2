/*
 * Builds the whole dialog view in code in the constructor: a vertical column holding an optional
 * 48 dp spinner or done mark, the title and text as centred labels, then a right-aligned row of
 * the buttons whose labels are non-null. Each button gets a DismissClickListener with its index
 * and this dialog, and the three public handler fields are what that listener looks up, so callers
 * may set them after construction.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.menu.DismissHandler;
import dev.galrolor.miband5_watchface.R;
import unnamed.DismissClickListener;

/**
 * Message dialog built in code: an optional animation on top (0 a spinning progress, 1 a done
 * mark, anything else none), a title, a text and up to three buttons. Every nullable argument
 * means "none" (a button without text is not shown) or "default" (a colour left null).
 * Colours are colour values (0xAARRGGBB), not resource ids.
 */
public class Dialog extends android.app.Dialog {

    /**
     * Handler for the button built with kind 0; secondHandler and thirdHandler go with kinds 1 and
     * 2. Public and non-final, so a handler can be swapped after the dialog is built and the next
     * click uses the new one.
     */
    public DismissHandler firstHandler;
    public DismissHandler secondHandler;
    public DismissHandler thirdHandler;

    public Dialog(Context context, int animId, String title, String text,
                  String firstText, Integer firstTextColor, Integer firstBackgroundColor, DismissHandler firstHandler,
                  String secondText, Integer secondTextColor, Integer secondBackgroundColor, DismissHandler secondHandler,
                  String thirdText, Integer thirdTextColor, Integer thirdBackgroundColor, DismissHandler thirdHandler,
                  Integer textColor) {
        super(context);
        this.firstHandler = firstHandler;
        this.secondHandler = secondHandler;
        this.thirdHandler = thirdHandler;
        // Must run before setContentView, as Android requires for window features; it drops the
        // platform title bar so the title appears only as the bold label below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // At density 2.0 the 16 dp padding is 32 px on each side.
        int padding = dp(16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth(dp(280));

        // Any animId other than 0 or 1 adds no view, so the column starts with the title.
        if (animId == 0) {
            content.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(48), dp(48)));
        } else if (animId == 1) {
            ImageView doneMark = new ImageView(context);
            doneMark.setImageResource(R.drawable.ic_check_green_24dp);
            doneMark.setScaleType(ImageView.ScaleType.FIT_CENTER);
            content.addView(doneMark, new LinearLayout.LayoutParams(dp(48), dp(48)));
        }
        // A null title or text adds no label, and a null textColor leaves the theme's default
        // colour.
        addText(content, title, 20, Typeface.BOLD, textColor);
        addText(content, text, 16, Typeface.NORMAL, textColor);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addButton(buttons, 0, firstText, firstTextColor, firstBackgroundColor);
        addButton(buttons, 1, secondText, secondTextColor, secondBackgroundColor);
        addButton(buttons, 2, thirdText, thirdTextColor, thirdBackgroundColor);
        // The row is attached only when at least one label was non-null, so a dialog without
        // buttons, such as a progress dialog, ends with the text.
        if (buttons.getChildCount() > 0) {
            content.addView(buttons, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(content);
    }

    private void addText(LinearLayout content, String value, int sizeSp, int style, Integer color) {
        if (value == null) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // A null typeface with a style picks the default font family in that style, bold for the
        // title and normal for the text.
        textView.setTypeface(null, style);
        textView.setPadding(0, dp(8), 0, 0);
        if (color != null) {
            textView.setTextColor(color);
        }
        content.addView(textView);
    }

    /**
     * A null label skips both the button and its listener, so that kind's handler is never reached
     * from this dialog.
     */
    private void addButton(LinearLayout buttons, int kind, String label, Integer textColor, Integer backgroundColor) {
        if (label == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(label);
        if (textColor != null) {
            button.setTextColor(textColor);
        }
        if (backgroundColor != null) {
            // Replaces the theme's button background with a flat colour.
            button.setBackgroundColor(backgroundColor);
        }
        // The listener calls firstHandler, secondHandler or thirdHandler as they are at click time.
        button.setOnClickListener(new DismissClickListener(kind, this));
        buttons.addView(button);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 16 dp at density 1.33 is 21.28, plus 0.5 gives 21.78,
        // truncated to 21.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
