package com.quavavo.app.model;

import java.util.HashMap;

import javafx.beans.property.MapProperty;
import javafx.beans.property.SimpleMapProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;

public class TableVCard {

    /**
     * add replaces the whole property for an existing key, so anything bound to the old property
     * no longer sees updates.
     */
    private final MapProperty<String, StringProperty> inputMapProperty = new SimpleMapProperty<>(FXCollections.observableMap(new HashMap<>()));

    public void add(String key, String value) {
        inputMapProperty.put(key, new SimpleStringProperty(value));
    }

    /**
     * A missing key, such as a cell that the reader left out, reads as null, so that field is left
     * out of the vCard.
     */
    public String get(String key) {
        StringProperty value = inputMapProperty.get(key);

        return value != null ? value.get() : null;
    }

    public MapProperty<String, StringProperty> getInputMapProperty() {
        return inputMapProperty;
    }
}
