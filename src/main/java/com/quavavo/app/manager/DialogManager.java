package com.quavavo.app.manager;

import com.quavavo.app.model.InflateDialog;
import com.quavavo.app.ui._dialog.DialogController;
import com.quavavo.app.utility.InflaterUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Parent;

import static com.quavavo.app.constants.ResourceConstants.LAYOUT_INFO;
import static com.quavavo.app.constants.ResourceConstants.LAYOUT_LOADING;
import static com.quavavo.app.constants.ResourceConstants.LAYOUT_SUCCESS;
import static com.quavavo.app.constants.ResourceConstants.LAYOUT_WARNING;

/**
 * Kelas yang mengatur dialog
 */
public class DialogManager {
    /**
     * Controllers of the dialogs this class has shown. Each read and write happens inside
     * runLater, so all access runs on the JavaFX application thread.
     */
    private static final List<DialogController> dialogControllers;

    static {
        dialogControllers = new ArrayList<>();
    }

    private static void addController(DialogController dialogController) {
        dialogControllers.add(dialogController);
    }

    private static void clearController() {
        dialogControllers.clear();
    }

    /**
     * Menampilkan dialog sukses dengan pesan tertentu
     *
     * @param message Pesan yang akan dimasukkan pada dialog
     * @see #showWarning(String)
     * @see #showInfo(String)
     * @see #showLoading()
     */
    public static void showSuccess(String message) {
        // runLater lets callers on worker threads use this, because the dialog is built on the
        // JavaFX thread.
        Platform.runLater(() -> {
            // Forgetting the earlier controller means clear() will no longer close that dialog;
            // only the most recent one is tracked.
            clearController();
            InflateDialog<Parent, DialogController> inflateDialog = InflaterUtil.inflateDialog(LAYOUT_SUCCESS, true);
            inflateDialog.getController().setMessage(message);
            addController(inflateDialog.getController());
        });
    }

    /**
     * Menampilkan dialog peringatan dengan pesan tertentu
     *
     * @param message Pesan yang akan dimasukkan pada dialog
     * @see #showSuccess(String)
     * @see #showInfo(String)
     * @see #showLoading()
     */
    public static void showWarning(String message) {
        Platform.runLater(() -> {
            clearController();
            InflateDialog<Parent, DialogController> inflateDialog = InflaterUtil.inflateDialog(LAYOUT_WARNING, true);
            inflateDialog.getController().setMessage(message);
            addController(inflateDialog.getController());
        });
    }

    /**
     * Menampilkan dialog informasi dengan pesan tertentu
     *
     * @param message Pesan yang akan dimasukkan pada dialog
     * @see #showSuccess(String)
     * @see #showWarning(String)
     * @see #showLoading()
     */
    public static void showInfo(String message) {
        Platform.runLater(() -> {
            clearController();
            InflateDialog<Parent, DialogController> inflateDialog = InflaterUtil.inflateDialog(LAYOUT_INFO, true);
            inflateDialog.getController().setMessage(message);
            addController(inflateDialog.getController());
        });
    }

    /**
     * Menampilkan dialog loading
     *
     * @see #showSuccess(String)
     * @see #showWarning(String)
     * @see #showInfo(String)
     */
    public static void showLoading() {
        Platform.runLater(() -> {
            clearController();
            // The loading dialog takes no message and uses the inflateDialog overload without the
            // boolean argument.
            InflateDialog<Parent, DialogController> inflateDialog = InflaterUtil.inflateDialog(LAYOUT_LOADING);
            addController(inflateDialog.getController());
        });
    }

    public static void clear() {
        // Queued after any pending show, so a dialog requested just before this is closed too.
        // Controllers stay in the list until the next show empties it.
        Platform.runLater(() -> dialogControllers.forEach(DialogController::close));
    }
}
