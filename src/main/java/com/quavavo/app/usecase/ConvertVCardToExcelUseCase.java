/*
 * Builds a spreadsheet of the contact list on a background thread. Row 0 holds bold, centered
 * header cells: "No." followed by each mapped field's column name. Each contact then gets one row
 * holding its 1-based number and its mapped values. OutputType.XLS selects the binary HSSF
 * workbook and any other type selects XLSX. prepare, writeHeader, writeContent and save run in
 * that order because they share the workbook, sheet, styles and row counter that prepare sets.
 * After the file is saved, each listener is queued on the JavaFX application thread; on any
 * exception the trace is printed and no listener is notified.
 */
package com.quavavo.app.usecase;

import com.quavavo.app.constants.Header;
import com.quavavo.app.constants.OutputType;
import com.quavavo.app.model.MapField;
import com.quavavo.app.model.SimpleVCard;
import com.quavavo.app.utility.AppUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ConvertVCardToExcelUseCase {

    public interface IOnFinish {
        void onFinish();
    }

    public void addOnFinishListener(IOnFinish listener) {
        onFinishes.add(listener);
    }

    /**
     * Listeners are queued in the order they were added.
     */
    private final List<IOnFinish> onFinishes = new ArrayList<>();
    private final List<SimpleVCard> simpleVCards;
    private final File excelFile;
    private final OutputType outputType;
    private final List<MapField> mapFieldList;
    /**
     * These stay null until prepare runs inside execute's thread.
     */
    private Workbook workbook;
    private Sheet sheet;
    private CellStyle headerStyle;
    private CellStyle contentStyle;
    /**
     * Next sheet row to fill; it starts at 1 because row 0 is the header, and it also serves as
     * the contact's number in column 0.
     */
    private int rowIndex;

    public ConvertVCardToExcelUseCase(List<SimpleVCard> simpleVCards, File excelFile, OutputType outputType, List<MapField> mapFieldList) {
        this.simpleVCards = simpleVCards;
        this.excelFile = excelFile;
        this.outputType = outputType;
        this.mapFieldList = mapFieldList;
    }

    public void execute() {
        // execute returns immediately, so completion is signalled only through the listeners.
        Thread thread = new Thread(() -> {
            try {
                prepare();
                writeHeader();
                writeContent();
                save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        thread.start();
    }

    private void prepare() {
        // Resetting here makes every run start writing right below the header.
        rowIndex = 1;
        // For example, XLS produces an HSSFWorkbook and XLSX produces an XSSFWorkbook.
        workbook = (outputType.equals(OutputType.XLS)) ? new HSSFWorkbook() : new XSSFWorkbook();
        sheet = workbook.createSheet();

        // create header style
        headerStyle = sheet.getWorkbook().createCellStyle();
        Font font = sheet.getWorkbook().createFont();
        font.setBold(true);
        headerStyle.setFont(font);
        headerStyle.setAlignment(HorizontalAlignment.CENTER);

        // create content style
        contentStyle = sheet.getWorkbook().createCellStyle();
        // Content cells are centered like the header but have no bold font.
        contentStyle.setAlignment(HorizontalAlignment.CENTER);
    }

    private void writeHeader() {
        int colIndex = 0;
        Row header = sheet.createRow(0);

        // The "No." column takes column 0, so the mapped fields start at column 1.
        writeHeaderContent(header, "No.", colIndex);
        colIndex++;

        // write other field dynamically
        for (MapField mapField : mapFieldList) {
            writeHeaderContent(header, mapField.getExcelField(), colIndex);
            colIndex++;
        }
    }

    private void writeHeaderContent(Row row, String content, int col) {
        Cell cell = row.createCell(col);
        cell.setCellValue(content);
        cell.setCellStyle(headerStyle);
    }

    private void writeContent() {
        for (SimpleVCard vCard : simpleVCards) {
            int colIndex = 0;
            Row row = sheet.createRow(rowIndex);

            // write row number in the "No." column
            writeContentCell(row, rowIndex, colIndex);
            colIndex++;

            // write other field dynamically
            for (MapField mapField : mapFieldList) {
                Header field = mapField.getVCardField();
                // At most one of these branches matches a given field.
                if (field.equals(Header.FULL_NAME)) {
                    writeContentCell(row, vCard.getFullName(), colIndex);
                }
                if (field.equals(Header.GIVEN_NAME)) {
                    writeContentCell(row, vCard.getGivenName(), colIndex);
                }
                if (field.equals(Header.FAMILY_NAME)) {
                    writeContentCell(row, vCard.getFamilyName(), colIndex);
                }
                if (field.equals(Header.EMAIL)) {
                    writeContentCell(row, vCard.getEmail(), colIndex);
                }
                if (field.equals(Header.TELEPHONE)) {
                    writeContentCell(row, vCard.getTelephone(), colIndex);
                }
                if (field.equals(Header.ADDRESS_HOME)) {
                    writeContentCell(row, vCard.getAddressHome(), colIndex);
                }
                if (field.equals(Header.COUNTRY)) {
                    writeContentCell(row, vCard.getCountry(), colIndex);
                }
                if (field.equals(Header.CITY)) {
                    writeContentCell(row, vCard.getCity(), colIndex);
                }
                if (field.equals(Header.ADDRESS_WORK)) {
                    writeContentCell(row, vCard.getAddressWork(), colIndex);
                }
                if (field.equals(Header.TITLE)) {
                    writeContentCell(row, vCard.getTitle(), colIndex);
                }
                if (field.equals(Header.ROLE)) {
                    writeContentCell(row, vCard.getRole(), colIndex);
                }
                if (field.equals(Header.COMPANY)) {
                    writeContentCell(row, vCard.getCompany(), colIndex);
                }
                if (field.equals(Header.DATE_OF_BIRTH)) {
                    writeContentCell(row, vCard.getDateOfBirth(), colIndex);
                }
                if (field.equals(Header.GENDER)) {
                    writeContentCell(row, vCard.getGender(), colIndex);
                }
                if (field.equals(Header.WEBSITE)) {
                    writeContentCell(row, vCard.getWebsite(), colIndex);
                }
                // The column advances even when no branch matched, which leaves an empty cell and
                // keeps later values under their headers.
                colIndex++;
            }
            rowIndex++;
        }
    }

    /**
     * Writes a text cell with the shared centered content style.
     */
    private void writeContentCell(Row row, String content, int col) {
        Cell cell = row.createCell(col);
        cell.setCellStyle(contentStyle);
        cell.setCellValue(content);
    }

    /**
     * The int widens to setCellValue(double), so the row number is stored as a numeric cell rather
     * than as text.
     */
    private void writeContentCell(Row row, int content, int col) {
        Cell cell = row.createCell(col);
        cell.setCellStyle(contentStyle);
        cell.setCellValue(content);
    }

    private void save() throws IOException {
        // FileOutputStream replaces any existing content of excelFile.
        FileOutputStream outputStream = new FileOutputStream(excelFile);
        workbook.write(outputStream);
        // The workbook is written in full before it is closed, and the stream is closed after
        // that.
        workbook.close();
        outputStream.close();

        AppUtility.sleep(1000);

        // Listeners are notified only after the file has been written and closed.
        for (IOnFinish listener : onFinishes) {
            Platform.runLater(listener::onFinish);
        }
    }

}
