/*
 * One row of the mapping list: its label shows the MapField's text through a binding. The delete
 * button reports this row's root and MapField to each registered listener, so the owner can remove
 * both.
 */
package com.quavavo.app.ui.option;

import com.quavavo.app.base.BaseController;
import com.quavavo.app.model.MapField;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class _FieldItemController extends BaseController {

    private final List<IOnDeleteItem> onDeleteItems = new ArrayList<>();

    @FXML private Label labelTitle;

    public void addOnDeleteItem(IOnDeleteItem listener) {
        onDeleteItems.add(listener);
    }

    private final ObjectProperty<MapField>
            mapFieldProperty = new SimpleObjectProperty<>();

    @Override
    protected void init() {
        // Because the label is bound with asString, it follows later setMapFieldProperty calls and
        // shows the MapField's string form.
        labelTitle.textProperty().bind(mapFieldProperty.asString());
    }

    @FXML
    private void handleDeleteClick() {
        for(IOnDeleteItem listener : onDeleteItems) {
            listener.onDeleteItem(getRoot(), mapFieldProperty.get());
        }
    }

    public void setMapFieldProperty(MapField mapField) {
        this.mapFieldProperty.set(mapField);
    }

    public interface IOnDeleteItem {
        void onDeleteItem(Parent root, MapField mapField);
    }
}
