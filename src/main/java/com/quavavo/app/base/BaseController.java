package com.quavavo.app.base;

import javafx.fxml.FXML;
import javafx.scene.Parent;

/**
 * Abstraksi terhadap controller dari setiap layout. Setiap root layout diberi fx:id="root"
 */
public abstract class BaseController {

    @FXML
    private Parent root;

    /**
     * Dipanggil oleh {@link javafx.fxml.FXMLLoader} setelah semua field @FXML diisi
     */
    @FXML
    private void initialize() {
        init();
    }

    /**
     * Inisialisasi controller, dijalankan setelah field @FXML diisi
     */
    protected abstract void init();

    /**
     * @return Root dari layout milik controller ini
     */
    public Parent getRoot() {
        return root;
    }
}
