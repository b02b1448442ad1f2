package lib.dialog.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog showing one layout. After setLayout, views holds every view of that layout, the root
 * first and then its descendants depth first, so callers can pick views out by id.
 */
public class LayoutDialog extends android.app.Dialog {

    /** Width mode that makes the dialog as wide as the screen allows; other values wrap content. */
    public static final int FULL_WIDTH = 1;

    public List<View> views = new ArrayList<>();
    /** Applied when the dialog is shown: whether Back and a touch outside close it. */
    public boolean cancelable;

    private final int widthMode;

    public LayoutDialog(Context context, int widthMode) {
        super(context);
        this.widthMode = widthMode;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setLayout(int layoutId) {
        // A throwaway parent gives the root its layout params from the XML.
        View root = LayoutInflater.from(getContext()).inflate(layoutId, new FrameLayout(getContext()), false);
        setContentView(root);
        views.clear();
        collect(root);
    }

    private void collect(View view) {
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    @Override
    public void show() {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        super.show();
        if (widthMode == FULL_WIDTH && getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
