package com.quavavo.app.custom;

import javafx.scene.control.ToggleGroup;

/**
 * Modifikasi {@link ToggleGroup} dimana salah satu dari {@link javafx.scene.control.Toggle} harus dipilih
 */
public class PersistentToggleGroup extends ToggleGroup {
    public PersistentToggleGroup() {
        init();
    }

    private void init() {
        // A cleared selection is reverted to the previous toggle, so once one toggle is chosen,
        // one always stays selected.
        selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                selectToggle(oldValue);
            }
        });
    }
}
