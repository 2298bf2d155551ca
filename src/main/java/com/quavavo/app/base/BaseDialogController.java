package com.quavavo.app.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstraksi terhadap dialog yang akan dimasukkan pada {@link com.quavavo.app.custom.CustomDialog}
 */
public abstract class BaseDialogController extends BaseController {
    /**
     * Listeners run in the order they were added; CustomDialog adds its own close here.
     */
    private final List<OnCloseDialogListener> onCloseDialogListeners;

    public BaseDialogController() {
        onCloseDialogListeners = new ArrayList<>();
    }

    @FunctionalInterface
    public interface OnCloseDialogListener {
        void onCloseDialog();
    }

    /**
     * @param onCloseDialogListener Event handler untuk aksi ketika dialog ditutup
     */
    public void addOnCloseDialogListener(OnCloseDialogListener onCloseDialogListener) {
        onCloseDialogListeners.add(onCloseDialogListener);
    }

    /**
     * Fungsi untuk menutup dialog
     */
    protected void closeDialog() {
        // Closing only notifies the listeners, so with none added nothing closes. The list is
        // never emptied, so every listener fires on each call.
        for (OnCloseDialogListener onCloseDialogListener : onCloseDialogListeners) {
            onCloseDialogListener.onCloseDialog();
        }
    }
}
