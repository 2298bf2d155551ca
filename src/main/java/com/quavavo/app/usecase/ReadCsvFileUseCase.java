/*
 * Reads a CSV file into column titles plus one TableVCard per data row and returns both under
 * Result.HEADER and Result.BODY. The first row gives the titles, and each later cell is stored
 * under the title at the same index. Listeners hear onSuccess or onError on the calling thread
 * just before execute returns. A failed read notifies no one and throws.
 */
package com.quavavo.app.usecase;

import com.quavavo.app.constants.AppConstants;
import com.quavavo.app.constants.AppVersion;
import com.quavavo.app.model.TableVCard;
import com.quavavo.app.utility.AppUtility;
import com.opencsv.CSVReader;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ReadCsvFileUseCase  {
    private final List<Listener> listeners = new ArrayList<>();
    private final File inputFile;


    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public ReadCsvFileUseCase(File inputFile) {
        this.inputFile = inputFile;
    }

    public Map<ReadExcelOrCsvFileUseCase.Result, Object> execute() {
        try (Reader reader = Files.newBufferedReader(Paths.get(inputFile.toURI()))) {
            List<String> headers = new ArrayList<>();
            List<TableVCard> body = new ArrayList<>();
            // The map holds the same list objects that are filled below, so they can be put in
            // first and populated afterwards.
            Map<ReadExcelOrCsvFileUseCase.Result, Object> map = new HashMap<>();
            map.put(ReadExcelOrCsvFileUseCase.Result.HEADER, headers);
            map.put(ReadExcelOrCsvFileUseCase.Result.BODY, body);

            CSVReader csvReader = new CSVReader(reader);
            List<String[]> listAll = csvReader.readAll();

            // limit(1) takes only the first row, so an empty file gives empty headers and an empty
            // body.
            List<String> listHeader = listAll.stream()
                    .limit(1)
                    .flatMap(Arrays::stream)
                    .collect(Collectors.toList());
            headers.addAll(listHeader);

            List<String[]> listBody = listAll.stream()
                    .skip(1)
                    .limit(
                            AppConstants.APP_VERSION == AppVersion.DEMO?
                                    25L : Long.MAX_VALUE
                    )
                    .collect(Collectors.toList());

            for(String[] strings : listBody) {
                // A row whose cells are all dropped still adds an empty card, which keeps body the
                // same length as listBody.
                TableVCard tableVCard = new TableVCard();
                body.add(tableVCard);

                int counter = 0;
                for (String value : strings) {
                    // Empty cells, the literal text "null" and values past the last header are
                    // dropped. counter still advances, so later values stay under their own
                    // column's header.
                    if(value!=null && !value.isEmpty() && !value.equals("null")
                            && counter < headers.size()) {
                        String key = headers.get(counter);
                        tableVCard.add(key, value);
                    }
                    counter++;
                }



            }

            reader.close();
            csvReader.close();

            AppUtility.sleep(1000);

            // listAll still counts the header row, so a header plus 25 data rows (26 rows) already
            // calls onError.
            if(AppConstants.APP_VERSION == AppVersion.DEMO
                    && listAll.size() > 25)
                this.listeners.forEach(Listener::onError);
            else
                this.listeners.forEach(Listener::onSuccess);

            return map;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    public interface Listener {
        void onSuccess();
        void onError();
    }
}
