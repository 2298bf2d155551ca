/*
 * Dialog for picking one input column and one vCard Header. Each combo has an empty-value warning
 * label that is detached from its VBox at start, re-added when the combo is cleared or Add is
 * pressed without a value, and removed once a value is chosen. On a valid Add, every registered
 * listener receives the two values and the dialog then closes.
 */
package com.quavavo.app.ui.option;

import com.quavavo.app.base.BaseDialogController;
import com.quavavo.app.constants.Header;

import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class _FieldDialogController extends BaseDialogController {

    /**
     * Listeners are called in registration order on each successful Add.
     */
    private final List<OnAddClickListener> onAddClickListeners = new ArrayList<>();
    @FXML private ComboBox<String> comboExcel;
    @FXML private ComboBox<Header> comboVCard;
    @FXML private Label labelExcelEmpty, labelVCardEmpty;

    public void addOnAddClicListener(OnAddClickListener listener) {
        onAddClickListeners.add(listener);
    }

    private String mapFieldExcel;
    private Header mapFieldVCard;

    @Override
    protected void init() {
        // The vCard choices come from Header.getAll, while the column choices are set later
        // through setComboExcel.
        comboVCard.getItems().setAll(Header.getAll());

        ((VBox) comboExcel.getParent()).getChildren().remove(labelExcelEmpty);
        ((VBox) comboVCard.getParent()).getChildren().remove(labelVCardEmpty);

        comboExcel.valueProperty().addListener((observable, oldValue, newValue) -> {
            // The label is removed before it is added so it is never inserted twice, which a
            // JavaFX child list rejects.
            if(newValue == null) {
                ((VBox) comboExcel.getParent()).getChildren().remove(labelExcelEmpty);
                ((VBox) comboExcel.getParent()).getChildren().add(labelExcelEmpty);
            } else {
                ((VBox) comboExcel.getParent()).getChildren().remove(labelExcelEmpty);
            }
        });
        comboVCard.valueProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue == null) {
                ((VBox) comboVCard.getParent()).getChildren().remove(labelVCardEmpty);
                ((VBox) comboVCard.getParent()).getChildren().add(labelVCardEmpty);
            } else {
                ((VBox) comboVCard.getParent()).getChildren().remove(labelVCardEmpty);
            }
        });
    }

    @FXML
    private void handleCancelClick() {
        closeDialog();
    }

    @FXML
    private void handleAddClick() {
        if(!isInputValid()) return;

        for(OnAddClickListener listener : onAddClickListeners) {
            listener.onAddClick(mapFieldExcel, mapFieldVCard);
        }
        closeDialog();
    }

    /**
     * Replaces any previous column choices with the given headers.
     */
    public void setComboExcel(List<String> items) {
        comboExcel.getItems().setAll(items);
    }

    /**
     * Stores both combo values in fields as a side effect, and handleAddClick passes those fields
     * on. The column is checked first, so when both combos are empty only the column warning is
     * shown.
     */
    private boolean isInputValid() {
        mapFieldExcel = comboExcel.getValue();
        if (mapFieldExcel == null || mapFieldExcel.isEmpty()) {
            ((VBox) comboExcel.getParent()).getChildren().remove(labelExcelEmpty);
            ((VBox) comboExcel.getParent()).getChildren().add(labelExcelEmpty);
            return false;
        }

        mapFieldVCard = comboVCard.getValue();
        if(mapFieldVCard == null) {
            ((VBox) comboVCard.getParent()).getChildren().remove(labelVCardEmpty);
            ((VBox) comboVCard.getParent()).getChildren().add(labelVCardEmpty);
            return false;
        }
        return true;
    }

    public interface OnAddClickListener {
        void onAddClick(String mapFieldExcel, Header mapFieldVCard);
    }
}
