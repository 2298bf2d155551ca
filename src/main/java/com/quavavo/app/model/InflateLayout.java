package com.quavavo.app.model;

import com.quavavo.app.base.BaseController;

import javafx.scene.Parent;

/**
 * Kontainer yang menyimpan informasi mengenai elemen yang di-inflat
 *
 * @param <R> Root container dari layout (misal: Parent / Region)
 * @param <T> Controller dari layout
 * @see com.quavavo.app.utility.InflaterUtil
 */
public class InflateLayout<R extends Parent, T extends BaseController> {
    private final R parent;
    private final T controller;

    public R getParent() {
        return parent;
    }

    public T getController() {
        return controller;
    }

    /**
     * Same as InflateDialog without the dialog; both fields are final and set only here.
     */
    public InflateLayout(R parent, T controller) {
        this.parent = parent;
        this.controller = controller;
    }
}
