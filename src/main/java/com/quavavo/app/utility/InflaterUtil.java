/*
 * Loads FXML resources into a node tree paired with its controller. The dialog variants build on
 * that. They wrap the loaded view in a CustomDialog on the main window's root StackPane, taken
 * from the AppManager singleton, and show it at once. They then return the dialog together with
 * its view and controller.
 */
package com.quavavo.app.utility;

import com.quavavo.app.base.BaseController;
import com.quavavo.app.base.BaseDialogController;
import com.quavavo.app.custom.CustomDialog;
import com.quavavo.app.manager.AppManager;
import com.quavavo.app.model.InflateDialog;
import com.quavavo.app.model.InflateLayout;
import com.quavavo.app.ui.MainController;

import java.io.IOException;
import java.net.URL;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class InflaterUtil {

    private InflaterUtil() {

    }

    /**
     * The resource path is resolved against this class, so a leading "/" means the classpath root.
     * R and T are whatever the caller expects; a mismatch surfaces as a ClassCastException where
     * the result is used. An IOException is rethrown as an unchecked RuntimeException carrying
     * only its message.
     */
    @SuppressWarnings("unchecked")
    public static <R extends Parent, T extends BaseController> InflateLayout<R, T> inflateLayout(String resource) {
        try {
            URL url = InflaterUtil.class.getResource(resource);
            FXMLLoader loader = new FXMLLoader(url);
            R parent = loader.load();
            T controller = loader.getController();

            InflateLayout<R, T> inflateLayout = new InflateLayout<>(parent, controller);
            return inflateLayout;
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static <R extends Parent, T extends BaseDialogController> InflateDialog<R, T> inflateDialog(String resource) {
        InflateLayout<R, T> inflateLayout = inflateLayout(resource);

        R parent = inflateLayout.getParent();
        T controller = inflateLayout.getController();

        MainController mainController = AppManager.getInstance().getMainController();
        // The main controller's root must be a StackPane, and the dialog's own root must be a
        // Region, or these casts throw.
        StackPane rootStackPane = (StackPane) mainController.getRoot();

        CustomDialog dialog = new CustomDialog(rootStackPane, (Region) parent, controller);
        // The dialog is already visible when the caller receives it.
        dialog.show();

        InflateDialog<R, T> inflateDialog = new InflateDialog<>(dialog, parent, controller);
        return inflateDialog;
    }

    public static <R extends Parent, T extends BaseDialogController> InflateDialog<R, T> inflateDialog(String resource, boolean overlayClose) {
        InflateDialog<R, T> inflateDialog = inflateDialog(resource);
        // The overlay-close setting is applied after the dialog has been shown.
        inflateDialog.getDialog().setOverlayClose(overlayClose);

        return inflateDialog;
    }

}
