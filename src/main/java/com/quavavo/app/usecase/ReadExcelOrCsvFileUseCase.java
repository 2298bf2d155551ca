/*
 * Picks the CSV or Excel reader by the file's extension, runs it and returns its map unchanged.
 * Its own listeners are reached through an adapter added to the inner reader, so they hear that
 * reader's onSuccess or onError during execute.
 */
package com.quavavo.app.usecase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class ReadExcelOrCsvFileUseCase  {
    private final List<Listener> listeners = new ArrayList<>();
    private final File inputFile;

    /**
     * Keys of the returned map: HEADER holds a List<String> of column titles and BODY a
     * List<TableVCard>. Both are stored as Object, so callers must cast.
     */
    public enum Result {
        HEADER,
        BODY;
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public ReadExcelOrCsvFileUseCase(File inputFile) {
        this.inputFile = inputFile;
    }

    public Map<Result, Object> execute() {
        String ext = FilenameUtils.getExtension(inputFile.getAbsolutePath());
        // The match ignores case, so "CSV" is read as csv too. Any other extension goes to the
        // Excel reader.
        if(ext.equalsIgnoreCase("csv")) {
            ReadCsvFileUseCase useCase = new ReadCsvFileUseCase(this.inputFile);
            useCase.addListener(new ReadCsvFileUseCase.Listener() {
                @Override
                public void onSuccess() {
                    listeners.forEach(Listener::onSuccess);
                }

                @Override
                public void onError() {
                    listeners.forEach(Listener::onError);
                }
            });

            // Exceptions from the inner reader pass through unchanged, as RuntimeExceptions.
            return useCase.execute();
        } else {
            ReadExcelFileUseCase useCase = new ReadExcelFileUseCase(this.inputFile);
            useCase.addListener(new ReadExcelFileUseCase.Listener() {
                @Override
                public void onSuccess() {
                    listeners.forEach(Listener::onSuccess);
                }

                @Override
                public void onError() {
                    listeners.forEach(Listener::onError);
                }
            });

            return useCase.execute();
        }
    }

    /**
     * Called on the thread that runs execute, before execute returns.
     */
    public interface Listener {
        void onSuccess();
        void onError();
    }
}
