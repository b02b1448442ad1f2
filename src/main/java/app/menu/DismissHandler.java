package app.menu;

import app.ui.dialog.Dialog;

/**
 * What one button of an app.ui.dialog.Dialog does: the dialog's button click hands the dialog to
 * callback, which decides whether to dismiss it.
 */
public class DismissHandler {

    public interface Callback {
        void handle(Dialog dialog);
    }

    public Callback callback;
}
