/*
 * Immutable pair linking an excelField name to the Header it maps to. toString joins them, e.g.
 * "Name" and FULL_NAME give "Name - Full Name".
 */
package com.quavavo.app.model;

import com.quavavo.app.constants.Header;

public class MapField {

    private final String excelField;
    private final Header vCardField;

    public MapField(String excelField, Header vCardField) {
        this.excelField = excelField;
        this.vCardField = vCardField;
    }

    @Override
    public String toString() {
        return excelField + " - " + vCardField;
    }

    public String getExcelField() {
        return excelField;
    }

    public Header getVCardField() {
        return vCardField;
    }
}
