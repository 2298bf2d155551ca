/*
 * Reads the first sheet of an Excel workbook into column titles plus one TableVCard per later row,
 * returned under Result.HEADER and Result.BODY. Row one fills headers by column index, and each
 * later cell is stored under the header of its own column. When APP_VERSION is DEMO, reading stops
 * after 25 data rows and listeners get onError; otherwise they get onSuccess. Both run on the
 * calling thread before execute returns. A failure notifies no one and throws.
 */
package com.quavavo.app.usecase;

import com.quavavo.app.constants.AppConstants;
import com.quavavo.app.constants.AppVersion;
import com.quavavo.app.model.TableVCard;
import com.quavavo.app.utility.AppUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ReadExcelFileUseCase  {
    private final List<Listener> listeners = new ArrayList<>();
    private final File inputFile;


    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public ReadExcelFileUseCase(File inputFile) {
        this.inputFile = inputFile;
    }

    public Map<ReadExcelOrCsvFileUseCase.Result, Object> execute() {
        try (InputStream inputStream = new FileInputStream(inputFile)) {
            String ext = FilenameUtils.getExtension(inputFile.getAbsolutePath());
            // Only the extension "xls", in any case, selects HSSFWorkbook. Any other extension is
            // opened with XSSFWorkbook.
            Workbook workbook = ext.equalsIgnoreCase("xls")
                    ? new HSSFWorkbook(inputStream)
                    : new XSSFWorkbook(inputStream);

            // Only the sheet at index 0 is read, and any other sheets are ignored.
            Sheet sheet = workbook.getSheetAt(0);
            Iterator<Row> rowIterator = sheet.iterator();

            List<String> headers = new ArrayList<>();
            List<TableVCard> body = new ArrayList<>();
            Map<ReadExcelOrCsvFileUseCase.Result, Object> map = new HashMap<>();
            map.put(ReadExcelOrCsvFileUseCase.Result.HEADER, headers);
            map.put(ReadExcelOrCsvFileUseCase.Result.BODY, body);

            // Numeric cells get the text that the spreadsheet shows for them, so 7 stays "7".
            DataFormatter dataFormatter = new DataFormatter();

            // Each header sits at its column's index: a missing title cell becomes "", and a
            // numeric, blank, boolean or formula title shows as the sheet shows it.
            if (rowIterator.hasNext()) {

                Row rowFirst = rowIterator.next();
                Iterator<Cell> cellIterator =  rowFirst.iterator();

                while (cellIterator.hasNext()) {
                    Cell currentCell = cellIterator.next();
                    CellType cellType = currentCell.getCellType();
                    // For example, titles only in columns 0 and 2 give headers ["Name", "",
                    // "Phone"], so index 2 still finds "Phone".
                    while (headers.size() < currentCell.getColumnIndex())
                        headers.add("");

                    if (cellType == CellType.STRING) {
                        String cellValue = currentCell.getStringCellValue();
                        headers.add(cellValue);
                    } else {
                        // A new formula evaluator is created for each non-string title, so a
                        // formula title shows its computed result.
                        headers.add(dataFormatter.formatCellValue(currentCell,
                                workbook.getCreationHelper().createFormulaEvaluator()));
                    }
                }
            }

            boolean isExceed = false;
            // rowCounter numbers data rows from 1, and the header row is not counted.
            int rowCounter = 1;

            while (rowIterator.hasNext()) {

                // Rows the sheet doesn't store are skipped by the iterator, so a gap of missing
                // rows adds no cards. Each row it returns adds one card, even if no cell is kept.
                Row rowCurrent = rowIterator.next();
                TableVCard tableVCard = new TableVCard();
                body.add(tableVCard);

                Iterator<Cell> cellIterator = rowCurrent.iterator();
                while (cellIterator.hasNext()) {

                    Cell currentCell = cellIterator.next();
                    CellType cellType = currentCell.getCellType();

                    // The iterator skips cells that don't exist, so the key is the header of the
                    // cell's own column. A cell past the last header is dropped.
                    if (currentCell.getColumnIndex() >= headers.size())
                        continue;
                    String key = headers.get(currentCell.getColumnIndex());

                    // Only STRING and NUMERIC cells are kept, so boolean, formula, blank and error
                    // cells add nothing to the card.
                    if (cellType == CellType.STRING) {
                        String cellValue = currentCell.getStringCellValue();
                        if(cellValue!=null && !cellValue.isEmpty())
                            tableVCard.add(key, cellValue);
                    } else if (cellType == CellType.NUMERIC) {
                        // For example, 812345 stays "812345" and a date cell shows as its date.
                        tableVCard.add(key, dataFormatter.formatCellValue(currentCell));
                    }
                }

                // The 25th data row is kept before the loop stops, so a sheet with exactly 25 data
                // rows also sets isExceed and reports onError.
                if(AppConstants.APP_VERSION == AppVersion.DEMO
                        && rowCounter == 25
                ) {
                    isExceed = true;
                    break;
                } else
                    rowCounter++;
            }

            workbook.close();

            AppUtility.sleep(1000);

            if(isExceed)
                this.listeners.forEach(Listener::onError);
            else
                this.listeners.forEach(Listener::onSuccess);

            return map;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Callbacks run synchronously inside execute, once per registered listener, in the order the
     * listeners were added.
     */
    public interface Listener {
        void onSuccess();
        void onError();
    }
}
