/*
 * Starts the JavaFX window. start loads the main FXML layout from the classpath and wraps its root
 * in a Scene, then sets the title and size limits. It registers this Application with the
 * AppManager singleton, and only after that shows the stage.
 */
package com.quavavo.app;

import com.quavavo.app.constants.AppConstants;
import com.quavavo.app.manager.AppManager;

import java.net.URL;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import static com.quavavo.app.constants.ResourceConstants.MAIN_LAYOUT;

/**
 * {@link Application} utama program yang menampilkan layout utama
 */
public class App extends Application {

    @Override
    public void start(Stage stage) throws Exception {
        URL url = getClass().getResource(MAIN_LAYOUT);
        FXMLLoader loader = new FXMLLoader(url);
        Parent root = loader.load();

        Scene scene = new Scene(root);
        stage.setTitle(AppConstants.APP_VERSION.toString());
        stage.setScene(scene);
        stage.setMinHeight(AppConstants.STAGE_MIN_HEIGHT);
        stage.setMinWidth(AppConstants.STAGE_MIN_WIDTH);
        stage.setHeight(AppConstants.STAGE_PREF_HEIGHT);
        stage.setWidth(AppConstants.STAGE_PREF_WIDTH);
        // Registered before show, so later code that reaches the app through AppManager already
        // finds it set. For example, opening a URL through host services depends on this.
        AppManager.getInstance().setApp(this);
        stage.show();
    }
}
