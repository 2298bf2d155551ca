/*
 * Static helpers for JavaFX desktop screens: file and directory choosers parented to the window of
 * a given node, a sleep that keeps the interrupt status, and a way to block column drag-reordering
 * in tables. The file choosers share the last-used directory through the AppManager singleton, so
 * one open dialog's choice becomes the next chooser's starting folder. Every dialog method needs a
 * node already attached to a scene that has a window.
 */
package com.quavavo.app.utility;

import com.quavavo.app.manager.AppManager;

import java.io.File;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Window;

public class AppUtility {

    private AppUtility() {

    }

    /**
     * Starts in the remembered directory, or in the user's home folder before any file has been
     * opened.
     */
    private static FileChooser getFileChooser(String title) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(title);

        File lastDirectory = AppManager.getInstance().getLastDirectory();
        if (lastDirectory != null) {
            fileChooser.setInitialDirectory(lastDirectory);
        } else {
            fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
        }

        return fileChooser;
    }

    public static File openSingleFile(Parent parent, String title, String... filters) {
        Window window = parent.getScene().getWindow();
        FileChooser fileChooser = getFileChooser(title);

        // Each extension such as "csv" becomes a filter labelled "csv" that matches "*.csv"; with
        // no extensions given, no filter is added.
        for (String filter : filters) {
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(filter, "*." + filter));
        }

        File file = fileChooser.showOpenDialog(window);
        // A cancelled dialog returns null, and the remembered directory is then left unchanged.
        if (file != null) {
            File lastDirectory = file.getParentFile();
            AppManager.getInstance().setLastDirectory(lastDirectory);
        }

        return file;
    }

    public static List<File> openMultipleFile(Parent parent, String title, String... filters) {
        Window window = parent.getScene().getWindow();
        FileChooser fileChooser = getFileChooser(title);

        for (String filter : filters) {
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(filter, "*." + filter));
        }

        List<File> files = fileChooser.showOpenMultipleDialog(window);
        // The first selected file's parent is stored as the directory to reopen; an empty or null
        // result changes nothing.
        if (files != null && files.size() > 0) {
            File file = files.get(0);
            File lastDirectory = file.getParentFile();
            AppManager.getInstance().setLastDirectory(lastDirectory);
        }

        return files;
    }

    public static File openSingleDirectory(Parent parent, String title) {
        Window window = parent.getScene().getWindow();

        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setTitle(title);
        // Unlike the file choosers, this always starts in the home folder and does not update the
        // remembered directory.
        directoryChooser.setInitialDirectory(new File(System.getProperty("user.home")));
        File directory = directoryChooser.showDialog(window);

        return directory;
    }

    public static File saveDialogFile(String title, Parent parent, String... filters) {
        Window window = parent.getScene().getWindow();
        FileChooser fileChooser = getFileChooser(title);

        for (String filter : filters) {
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(filter, "*." + filter));
        }

        // Saving does not update the remembered directory; null means the user cancelled.
        File file = fileChooser.showSaveDialog(window);
        return file;
    }

    /**
     * Same save dialog with the fixed title "Save File".
     */
    public static File saveDialogFile(Parent parent, String... filters) {
        File file = saveDialogFile("Save File", parent, filters);
        return file;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Catching the exception clears the thread's interrupt flag, so it is set again for
            // code further up the stack to see.
            Thread.currentThread().interrupt();
        }
    }

    public static <T> void preventColumnReordering(TableView<T> tableView) {
        // Headers exist only after the table is rendered; swallowing drags on them blocks column reordering
        Platform.runLater(() -> {
            for (Node header : tableView.lookupAll(".column-header")) {
                header.addEventFilter(MouseEvent.MOUSE_DRAGGED, event -> event.consume());
            }
        });
    }

}
