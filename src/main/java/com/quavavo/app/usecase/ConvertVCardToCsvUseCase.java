/*
 * Writes the contact list to a CSV file on a background thread. The first line holds each mapped
 * field's column name, and each contact then gets one line with its values in the same field
 * order. Every value passes through quote before the values are joined with commas. Once the file
 * is written and closed, each registered listener is queued to run on the JavaFX application
 * thread.
 */
package com.quavavo.app.usecase;

import com.quavavo.app.constants.Header;
import com.quavavo.app.model.MapField;
import com.quavavo.app.model.SimpleVCard;
import com.quavavo.app.utility.AppUtility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;

public class ConvertVCardToCsvUseCase {

    /**
     * Callbacks for a finished export; they are called only after the whole file has been written
     * and closed.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    public void addOnFinishListener(OnFinishListener listener) {
        onFinishListeners.add(listener);
    }

    /**
     * Listeners are notified in the order they were added, because runLater runs posted tasks in
     * posting order.
     */
    private final List<OnFinishListener> onFinishListeners = new ArrayList<>();
    private final List<SimpleVCard> simpleVCards;
    private final File outputFile;
    private final List<MapField> mapFieldList;

    /**
     * The lists and file are stored as given, not copied, and are read later by the writer thread
     * that execute starts.
     */
    public ConvertVCardToCsvUseCase(List<SimpleVCard> simpleVCards, File outputFile, List<MapField> mapFieldList) {
        this.simpleVCards = simpleVCards;
        this.outputFile = outputFile;
        this.mapFieldList = mapFieldList;
    }

    public void execute() {
        // execute returns at once and the export runs on a new thread, so callers learn of
        // completion through onFinish, not through the return.
        Thread thread = new Thread(() -> {
            try {
                // FileWriter replaces any existing content of outputFile and encodes with the
                // platform default charset.
                Writer writer = new FileWriter(outputFile);
                BufferedWriter bufferedWriter = new BufferedWriter(writer);

                // write header
                List<String> header = mapFieldList.stream()
                        .map(MapField::getExcelField)
                        .collect(Collectors.toList());
                // For map fields whose column names are Name and Mail, this writes the line
                // Name,Mail.
                bufferedWriter.write(header.stream().map(ConvertVCardToCsvUseCase::quote)
                        .collect(Collectors.joining(",")));
                bufferedWriter.newLine();

                // write content
                for (SimpleVCard simpleVCard : simpleVCards) {
                    // Holds one value per mapped field, in mapFieldList order, so each column
                    // lines up with its header.
                    List<String> outputList = new ArrayList<>();
                    for (MapField mapField : mapFieldList) {
                        Header field = mapField.getVCardField();
                        // Each check stands alone; a field that matches none of these headers adds
                        // no value to the line.
                        if (field.equals(Header.FULL_NAME)) {
                            outputList.add(simpleVCard.getFullName());
                        }
                        if (field.equals(Header.GIVEN_NAME)) {
                            outputList.add(simpleVCard.getGivenName());
                        }
                        if (field.equals(Header.FAMILY_NAME)) {
                            outputList.add(simpleVCard.getFamilyName());
                        }
                        if (field.equals(Header.EMAIL)) {
                            outputList.add(simpleVCard.getEmail());
                        }
                        if (field.equals(Header.TELEPHONE)) {
                            outputList.add(simpleVCard.getTelephone());
                        }
                        if (field.equals(Header.ADDRESS_HOME)) {
                            outputList.add(simpleVCard.getAddressHome());
                        }
                        if (field.equals(Header.COUNTRY)) {
                            outputList.add(simpleVCard.getCountry());
                        }
                        if (field.equals(Header.CITY)) {
                            outputList.add(simpleVCard.getCity());
                        }
                        if (field.equals(Header.ADDRESS_WORK)) {
                            outputList.add(simpleVCard.getAddressWork());
                        }
                        if (field.equals(Header.TITLE)) {
                            outputList.add(simpleVCard.getTitle());
                        }
                        if (field.equals(Header.ROLE)) {
                            outputList.add(simpleVCard.getRole());
                        }
                        if (field.equals(Header.COMPANY)) {
                            outputList.add(simpleVCard.getCompany());
                        }
                        if (field.equals(Header.DATE_OF_BIRTH)) {
                            outputList.add(simpleVCard.getDateOfBirth());
                        }
                        if (field.equals(Header.GENDER)) {
                            outputList.add(simpleVCard.getGender());
                        }
                        if (field.equals(Header.WEBSITE)) {
                            outputList.add(simpleVCard.getWebsite());
                        }
                    }
                    // Values are quoted exactly as the header is, so a value with a comma stays in
                    // its own column.
                    bufferedWriter.write(outputList.stream().map(ConvertVCardToCsvUseCase::quote)
                            .collect(Collectors.joining(",")));
                    bufferedWriter.newLine();
                }

                // Closing flushes the buffered text, so listeners notified below see the complete
                // file.
                bufferedWriter.close();

                AppUtility.sleep(1000);

                for (OnFinishListener listener : onFinishListeners) {
                    Platform.runLater(listener::onFinish);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        thread.start();
    }

    /**
     * A value holding a comma, quote or line break is put in quotes, with its quotes doubled, so
     * it stays in one column. A null value is written as "null", which the csv reader drops.
     */
    private static String quote(String value) {
        // (?s) lets the dot also match line breaks, so a value with a newline in the middle is
        // still matched and quoted; plain values such as Anna come back unchanged.
        if (value == null || !value.matches("(?s).*[,\"\r\n].*"))
            return value;
        // For example, a,b becomes "a,b", and say "hi" becomes "say ""hi""".
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

}
