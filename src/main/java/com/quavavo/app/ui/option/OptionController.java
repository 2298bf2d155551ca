/*
 * Option screen where the user builds column-to-vCard field mappings, picks an output directory, a
 * vCard version and single or multiple output, then converts the rows received from the input
 * screen. Toggle listeners keep vCardVersion and outputType in step with the selected buttons.
 * Each mapping lives in two parallel lists: mapFieldList for the writer and itemFieldList for the
 * ListView rows. setHeadersAndBody and setPreviousController must be called before use, because
 * the field dialog, Previous and Convert read those values.
 */
package com.quavavo.app.ui.option;

import com.quavavo.app.base.BaseController;
import com.quavavo.app.constants.AppConstants;
import com.quavavo.app.constants.Header;
import com.quavavo.app.constants.OutputType;
import com.quavavo.app.manager.AppManager;
import com.quavavo.app.manager.DialogManager;
import com.quavavo.app.model.InflateDialog;
import com.quavavo.app.model.InflateLayout;
import com.quavavo.app.model.MapField;
import com.quavavo.app.model.TableVCard;
import com.quavavo.app.usecase.WriteVCardUseCase;
import com.quavavo.app.utility.AppUtility;
import com.quavavo.app.utility.InflaterUtil;

import ezvcard.VCardVersion;

import java.io.File;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Parent;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;

public class OptionController extends BaseController {

    @FXML private ListView<Parent> listView;
    @FXML private TextField fieldBrowse;
    @FXML private ToggleGroup groupVersion, groupType;
    @FXML private ToggleButton radioVersion21, radioVersion30, radioVersion40,
            radioTypeSingle, radioTypeMultiple;

    /**
     * Screen shown again by Previous; the input screen sets it.
     */
    private BaseController previousController;
    private List<String> headers;
    private List<TableVCard> body;
    /**
     * Row views shown in the ListView, added and removed alongside mapFieldList by addMapField and
     * removeMapField.
     */
    private final ObservableList<Parent>
            itemFieldList = FXCollections.observableArrayList();
    private final ObservableList<MapField>
            mapFieldList = FXCollections.observableArrayList();
    private File dirOutput;


    /**
     * These defaults apply until a toggle in the matching group is selected.
     */
    private VCardVersion vCardVersion = VCardVersion.V2_1;
    private OutputType outputType = OutputType.SINGLE;

    private static final String LAYOUT_FIELD_DIALOG = "/layout/option/_fieldDialog.fxml";
    private static final String LAYOUT_FIELD_ITEM = "/layout/option/_fieldItem.fxml";

    @Override
    protected void init() {
        listView.setItems(itemFieldList);
        // Each version button maps to one version, for example radioVersion30 to V3_0. Any other
        // toggle leaves the previous value in place.
        groupVersion.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue.equals(radioVersion21)) {
                vCardVersion = VCardVersion.V2_1;
            }

            if(newValue.equals(radioVersion30)) {
                vCardVersion = VCardVersion.V3_0;
            }

            if(newValue.equals(radioVersion40)) {
                vCardVersion = VCardVersion.V4_0;
            }
        });
        groupType.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override
            public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
                if(newValue.equals(radioTypeSingle)) {
                    outputType = OutputType.SINGLE;
                }

                if(newValue.equals(radioTypeMultiple)) {
                    outputType = OutputType.MULTIPLE;
                }
            }
        });
    }

    @FXML
    private void handleFabClick() {
        // Each click inflates a new dialog. A mapping is added only through the listener when the
        // dialog's Add passes validation, and the column choices come from the headers passed in
        // by the input screen.
        InflateDialog<Parent, _FieldDialogController> dialog = InflaterUtil
                .inflateDialog(LAYOUT_FIELD_DIALOG);
        dialog.getController().addOnAddClicListener(this::addMapField);
        dialog.getController().setComboExcel(headers);
    }

    @FXML
    private void handleBrowseClick() {
        // Cancelling returns null, which clears any earlier directory choice while leaving the
        // text field as it was.
        dirOutput = AppUtility.openSingleDirectory(getRoot(), "Select Directory");
        if(dirOutput == null) return;
        String dirPath = dirOutput.getAbsolutePath();
        fieldBrowse.setText(dirPath);
    }

    @FXML
    private void handlePreviousClick() {
        AppManager.getInstance().setCenter(previousController);
    }

    @FXML
    private void handleConvertClick() {
        if(!isInputValid()) return;

        // The loading dialog stays until the writer's finish listener shows the success dialog.
        DialogManager.showLoading();

        // The writer gets the current mapFieldList, the rows from the input screen, and the
        // version and output type selected at the time of the click.
        WriteVCardUseCase useCase = new WriteVCardUseCase(dirOutput, vCardVersion, mapFieldList,
                body, outputType);

        useCase.addOnFinishListener(() ->
                DialogManager.showSuccess(AppConstants.DIALOG_SUCCESS_CONVERT));

        useCase.execute();
    }

    /**
     * Called by the field dialog's Add. Builds a row view for the mapping, registers
     * removeMapField as its delete callback, then appends to both lists so the view row and the
     * mapping are added together.
     */
    private void addMapField(String mapFieldExcel, Header mapFieldVCard) {
        InflateLayout<Parent, _FieldItemController> layout = InflaterUtil
                .inflateLayout(LAYOUT_FIELD_ITEM);

        MapField mapField = new MapField(mapFieldExcel, mapFieldVCard);
        layout.getController().setMapFieldProperty(mapField);
        layout.getController().addOnDeleteItem(this::removeMapField);

        Parent root = layout.getParent();

        mapFieldList.add(mapField);
        itemFieldList.add(root);
    }

    /**
     * Receives the row's root and MapField from the row's delete callback and drops each from its
     * own list.
     */
    private void removeMapField(Parent root, MapField mapField) {
        mapFieldList.remove(mapField);
        itemFieldList.remove(root);
    }

    public void setHeadersAndBody(List<String> headers, List<TableVCard> body) {
        this.headers = headers;
        this.body = body;
    }

    /**
     * Checks for mappings first, then for a directory, and shows only the warning for the first
     * failed check.
     */
    private boolean isInputValid() {
        if(itemFieldList.isEmpty()) {
            DialogManager.showWarning(AppConstants.DIALOG_MAP_FIELD_EMPTY);
            return false;
        }

        if(dirOutput == null) {
            DialogManager.showWarning(AppConstants.DIALOG_OUTPUT_FILE_EMPTY);
            return false;
        }
        return true;
    }

    public void setPreviousController(BaseController previousController) {
        this.previousController = previousController;
    }
}
