/*
 * Root screen controller that swaps screens in the BorderPane center. On init it registers itself
 * with AppManager, so other screens can reach it, and shows the app version name in the title
 * label.
 */
package com.quavavo.app.ui;

import com.quavavo.app.base.BaseController;
import com.quavavo.app.constants.AppConstants;
import com.quavavo.app.manager.AppManager;
import com.quavavo.app.ui.home.HomeController;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

public class MainController extends BaseController {

    @FXML
    private BorderPane borderPane;
    @FXML
    private HomeController homeController;
    @FXML
    private Label labelTitle;

    @Override
    protected void init() {
        AppManager.getInstance().setMainController(this);
        labelTitle.setText(AppConstants.APP_VERSION.getName());
    }

    public void setCenter(Node node) {
        borderPane.setCenter(node);
    }

    public void setCenterHome() {
        // Reuses the root of the injected home controller rather than inflating a new home view.
        borderPane.setCenter(homeController.getRoot());
    }
}
