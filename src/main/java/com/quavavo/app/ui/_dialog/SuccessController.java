/*
 * Shows a caller-supplied message in an FXML-injected label and closes the dialog when OK is
 * clicked.
 */
package com.quavavo.app.ui._dialog;

import com.quavavo.app.base.BaseDialogController;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

public class SuccessController extends BaseDialogController {
    @FXML
    private Label labelMessage;

    @Override
    protected void init() {

    }

    @FXML
    private void handleOkClick() {
        closeDialog();
    }

    /**
     * Works only after FXML loading has injected labelMessage, since before that the field is
     * null.
     */
    public void setMessage(String message) {
        labelMessage.setText(message);
    }
}
