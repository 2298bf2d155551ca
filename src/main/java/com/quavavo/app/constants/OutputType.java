package com.quavavo.app.constants;

/**
 * Plain enum with no data attached. XLS is read only by ConvertVCardToExcelUseCase.
 */
public enum OutputType {
    SINGLE,
    MULTIPLE,
    XLS
}
