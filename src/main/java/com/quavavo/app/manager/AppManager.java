package com.quavavo.app.manager;

import com.quavavo.app.App;
import com.quavavo.app.base.BaseController;
import com.quavavo.app.ui.MainController;

import java.io.File;

import javafx.scene.Parent;

/**
 * Shared holder for the App, the MainController and the last used directory, created on the first
 * getInstance call.
 */
public class AppManager {
    private static AppManager instance;

    private App app;

    private MainController mainController;

    private File lastDirectory;

    /**
     * @return Get singleton instance {@link AppManager}
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }

        return instance;
    }

    private AppManager() {
    }

    /**
     * Set konten untuk center layout pada kelas root program {@link MainController}. Keterangan serupa pada method {@link AppManager#setCenter(BaseController)}
     *
     * @param node Node yang akan ditaruh pada center layout
     */
    public void setCenter(Parent node) {
        // setMainController must have been called first; until then mainController is null.
        MainController mainController = getMainController();
        mainController.setCenter(node);
    }

    /**
     * Set konten untuk center layout pada kelas root program {@link MainController}
     *
     * @param controller Controller halaman yang akan dijadikan konten pada center layout
     * @see MainController#setCenter(Parent)
     * @see BaseController
     */
    public void setCenter(BaseController controller) {
        MainController mainController = getMainController();
        mainController.setCenter(controller.getRoot());
    }

    /**
     * Membuka browser dengan URL tertentu
     *
     * @param url URL yang akan dibuka
     */
    public void openUrl(String url) {
        // Works only after App.start has run, because that is where setApp is called.
        App app = getApp();
        app.getHostServices().showDocument(url);
    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public MainController getMainController() {
        return mainController;
    }

    public void setMainController(MainController mainController) {
        this.mainController = mainController;
    }

    public File getLastDirectory() {
        return lastDirectory;
    }

    public void setLastDirectory(File lastDirectory) {
        this.lastDirectory = lastDirectory;
    }
}
