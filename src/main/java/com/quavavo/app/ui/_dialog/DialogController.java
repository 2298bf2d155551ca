/*
 * Simple message dialog: setMessage fills the label, and both the OK button and close() dismiss it
 * through the base class's closeDialog.
 */
package com.quavavo.app.ui._dialog;

import com.quavavo.app.base.BaseDialogController;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

public class DialogController extends BaseDialogController {
    @FXML private Label labelMessage;

    @Override
    protected void init() {

    }

    @FXML
    private void handleOkClick() {
        closeDialog();
    }

    public void setMessage(String message) {
        labelMessage.setText(message);
    }

    public void close() {
        closeDialog();
    }
}
