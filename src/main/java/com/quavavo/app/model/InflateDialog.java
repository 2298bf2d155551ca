package com.quavavo.app.model;

import com.quavavo.app.base.BaseDialogController;
import com.quavavo.app.custom.CustomDialog;

import javafx.scene.Parent;

/**
 * Kontainer yang menyimpan informasi mengenai elemen yang di-inflat
 *
 * @param <R> Root container dari layout (misal: Parent / Region)
 * @param <T> Controller dari layout
 * @see com.quavavo.app.utility.InflaterUtil
 */
public class InflateDialog<R extends Parent, T extends BaseDialogController> {

    private final CustomDialog dialog;
    private final R parent;
    private final T controller;

    public CustomDialog getDialog() {
        return dialog;
    }

    public R getParent() {
        return parent;
    }

    public T getController() {
        return controller;
    }

    /**
     * Holds the dialog, its loaded root and its controller together; the fields are final and keep
     * the references as passed.
     */
    public InflateDialog(CustomDialog dialog, R parent, T controller) {
        this.dialog = dialog;
        this.parent = parent;
        this.controller = controller;
    }
}
