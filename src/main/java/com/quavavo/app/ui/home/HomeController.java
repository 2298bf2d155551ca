/*
 * Home screen: three link buttons open fixed web pages through AppManager, and the start button
 * loads the input screen from FXML and hands its root to AppManager to show in the center.
 */
package com.quavavo.app.ui.home;

import com.quavavo.app.base.BaseController;
import com.quavavo.app.manager.AppManager;
import com.quavavo.app.model.InflateLayout;
import com.quavavo.app.ui.input.InputController;
import com.quavavo.app.utility.InflaterUtil;

import javafx.fxml.FXML;
import javafx.scene.Parent;

public class HomeController extends BaseController {

    private static final String LAYOUT_INPUT = "/layout/input/input.fxml";

    @Override
    protected void init() {
    }

    @FXML
    private void handleHomeClick() {
        AppManager.getInstance()
                .openUrl("https://www.vcard-tool.example");
    }

    @FXML
    private void handleBuyClick() {
        AppManager.getInstance()
                .openUrl("https://www.vcard-tool.example/store.html");
    }

    @FXML
    private void handleContactClick() {
        AppManager.getInstance()
                .openUrl("https://www.vcard-tool.example/contact.html");
    }

    @FXML
    private void handleStartClick() {
        // A fresh input layout is inflated on every click, so a file or table loaded earlier is
        // not carried over.
        InflateLayout<Parent, InputController> layout = InflaterUtil.inflateLayout(LAYOUT_INPUT);
        Parent parent = layout.getParent();
        AppManager.getInstance().setCenter(parent);
    }
}
