/*
 * Routes a view click to one of three optional handlers on a Dialog, chosen by an integer kind
 * fixed at construction. The chosen handler's callback receives the dialog itself, and an empty
 * handler slot makes the click do nothing.
 */
package unnamed;

import android.view.View;

import app.menu.DismissHandler;
import app.ui.dialog.Dialog;

public final class DismissClickListener implements View.OnClickListener {

    /**
     * Must be 0, 1 or 2; any other value makes onClick throw a NullPointerException.
     */
    public final int kind;
    /**
     * Cast to Dialog on every click, so any other object makes onClick throw ClassCastException.
     */
    public final Object target;


    public DismissClickListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void onClick(View v) {
        // The kind selects which of the dialog's handlers receives the click.
        switch (kind) {
            case 0: {
                Dialog dialog = (Dialog) target;
                DismissHandler handler = dialog.firstHandler;
                if (handler != null) {
                    handler.callback.handle(dialog);
                }
                break;
            }
            case 1: {
                Dialog dialog = (Dialog) target;
                DismissHandler handler = dialog.secondHandler;
                if (handler != null) {
                    handler.callback.handle(dialog);
                }
                break;
            }
            case 2: {
                Dialog dialog = (Dialog) target;
                DismissHandler handler = dialog.thirdHandler;
                if (handler != null) {
                    handler.callback.handle(dialog);
                }
                break;
            }
            default:
                throw null;
        }
    }
}
