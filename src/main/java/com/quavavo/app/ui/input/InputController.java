/*
 * Input screen that lets the user pick an xls, xlsx or csv file and reads it on a background
 * thread. The header row becomes the table columns and the data rows become the table items. The
 * read result is kept in headers and body, and the table is rebuilt on the FX thread through
 * Platform.runLater. Next passes headers, body and this controller to a freshly inflated option
 * screen. Previous returns to the home view through the main controller.
 */
package com.quavavo.app.ui.input;

import com.quavavo.app.base.BaseController;
import com.quavavo.app.constants.AppConstants;
import com.quavavo.app.manager.AppManager;
import com.quavavo.app.manager.DialogManager;
import com.quavavo.app.model.InflateLayout;
import com.quavavo.app.model.TableVCard;
import com.quavavo.app.ui.MainController;
import com.quavavo.app.ui.option.OptionController;
import com.quavavo.app.usecase.ReadExcelOrCsvFileUseCase;
import com.quavavo.app.utility.AppUtility;
import com.quavavo.app.utility.InflaterUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Parent;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

public class InputController extends BaseController {

    @FXML private TextField fieldBrowse;
    @FXML private TableView<TableVCard> tableView;

    /**
     * Written by the background reader thread and read later on the FX thread; null until a file
     * has been read.
     */
    private List<String> headers;
    private List<TableVCard> body;
    /**
     * Backing list of the table, created once in init; setAll replaces its contents so the table
     * updates in place.
     */
    private ObservableList<TableVCard> tableVCards;

    private static final String LAYOUT_OPTION = "/layout/option/option.fxml";

    @Override
    protected void init() {
        tableVCards = FXCollections.observableArrayList();
        tableView.setItems(tableVCards);
        AppUtility.preventColumnReordering(tableView);
    }

    /**
     * Clears the old columns before adding one per header, so loading a second file does not
     * append to the first file's columns. Each cell looks up its value in the row's input map by
     * header name: a column titled Email reads the row's entry under the key Email.
     */
    private void setTableColumnAndData() {
        tableView.getColumns().clear();

        for(String header : headers) {
            TableColumn<TableVCard, String> column = getColumn(header);
            column.setCellValueFactory(cellData ->
                    cellData.getValue().getInputMapProperty().get(header));
            tableView.getColumns().add(column);
        }
        tableVCards.setAll(body);
    }

    @FXML
    private void handleBrowseClick() {
        File filePath = AppUtility.openSingleFile(getRoot(), "Select File",
                "xls", "xlsx", "csv");
        // A cancelled chooser leaves the field and the table untouched.
        if(filePath == null) return;

        fieldBrowse.setText(filePath.getAbsolutePath());
        // The loading dialog stays up until the reader's listener clears it or replaces it with
        // the info dialog.
        DialogManager.showLoading();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ReadExcelOrCsvFileUseCase useCase = new ReadExcelOrCsvFileUseCase(filePath);

                useCase.addListener(new ReadExcelOrCsvFileUseCase.Listener() {
                    @Override
                    public void onSuccess() {
                        DialogManager.clear();
                    }

                    @Override
                    public void onError() {
                        DialogManager.showInfo(AppConstants.DIALOG_DEMO_MESSAGE);
                    }
                });
                // Blocking read on this worker thread, so the UI stays responsive while the file
                // is parsed.
                Map<ReadExcelOrCsvFileUseCase.Result, Object> mapInput = useCase.execute();

                headers = (List<String>) mapInput
                        .get(ReadExcelOrCsvFileUseCase.Result.HEADER);

                body = (List<TableVCard>) mapInput
                        .get(ReadExcelOrCsvFileUseCase.Result.BODY);

                // Table and column changes are posted to the FX thread instead of being made from
                // this worker thread.
                Platform.runLater(() -> setTableColumnAndData());
            }
        });
        thread.start();
    }

    @FXML
    private void handlePreviousClick() {
        MainController mainController = AppManager.getInstance().getMainController();
        mainController.setCenterHome();
    }

    @FXML
    private void handleNextClick() {
        // Requires at least one row in the table, that is, a file that has loaded with data.
        if(!isInputValid()) return;
        
        InflateLayout<Parent, OptionController> layout = InflaterUtil
                .inflateLayout(LAYOUT_OPTION);
        layout.getController().setHeadersAndBody(headers, body);
        // Passing this instance lets the option screen's Previous action return to this same
        // screen with its loaded data.
        layout.getController().setPreviousController(this);

        AppManager.getInstance().setCenter(layout.getParent());
    }

    private TableColumn<TableVCard, String> getColumn(String header) {
        TableColumn<TableVCard, String> column = new TableColumn<>(header);
        // Columns cannot be sorted, so rows stay in the order given by body.
        column.setSortable(false);
        return column;
    }

    /**
     * Shows a warning and returns false when the table has no rows. The null check matters only
     * before init, which creates the list.
     */
    private boolean isInputValid() {
        if(tableVCards == null || tableVCards.isEmpty()) {
            DialogManager.showWarning(AppConstants.DIALOG_INPUT_EMPTY);
            return false;
        }
        return true;
    }
}
