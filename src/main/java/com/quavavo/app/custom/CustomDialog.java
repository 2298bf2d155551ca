/*
 * Shows given content in a JFXDialog that opens with a center transition over a given StackPane.
 * It links the dialog to its controller, so the controller's closeDialog closes it.
 */
package com.quavavo.app.custom;

import com.jfoenix.controls.JFXDialog;
import com.quavavo.app.base.BaseDialogController;

import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * Modifikasi {@link JFXDialog} untuk layout yang lebih sesuai dengan kebutuhan
 */
public class CustomDialog extends JFXDialog {

    private final BaseDialogController controller;

    public CustomDialog(StackPane rootStackPane, Region dialogContent, BaseDialogController controller) {
        super(rootStackPane, dialogContent, DialogTransition.CENTER);

        this.controller = controller;
        init();
    }

    /**
     * Inisialisasi layout dialog, binding aksi eksternal dengan aksi internal dialog
     */
    private void init() {
        // Dark overlay at 70% opacity behind the dialog. With overlay close turned off, clicking
        // the overlay leaves the dialog open, and closing goes through close(), which the
        // controller's listener calls.
        Paint color = Color.rgb(0, 0, 0, 0.7D);
        BackgroundFill fill = new BackgroundFill(color, CornerRadii.EMPTY, Insets.EMPTY);
        Background background = new Background(fill);
        setBackground(background);
        setOverlayClose(false);

        controller.addOnCloseDialogListener(this::close);

        // Membuang child kedua dari kontainer dialog
        StackPane rootStackPane = getDialogContainer();
        // Removes only the child at index 1. A container with a single child is left as it is.
        if (rootStackPane.getChildren().size() > 1) {
            rootStackPane.getChildren().remove(1);
        }
    }
}
