/*
 * Turns table rows into vCards and writes them as .vcf files into a directory on a background
 * thread. Each row is first copied into a SimpleVCard through the column-to-field pairs in
 * mapFieldList, then converted to an ezvcard VCard. OutputType.SINGLE writes all cards into one
 * file, and any other type writes one file per card, named after the contact. When every file is
 * written, each OnFinishListener runs on the JavaFX application thread.
 */
package com.quavavo.app.usecase;

import com.quavavo.app.constants.Header;
import com.quavavo.app.constants.OutputType;
import com.quavavo.app.manager.DialogManager;
import com.quavavo.app.model.MapField;
import com.quavavo.app.model.SimpleVCard;
import com.quavavo.app.model.TableVCard;
import com.quavavo.app.utility.AppUtility;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javafx.application.Platform;

public class WriteVCardUseCase {

    private final List<WriteVCardUseCase.OnFinishListener> onFinishListeners = new ArrayList<>();
    private final File directory;
    private final VCardVersion vCardVersion;
    /**
     * Each entry pairs an input column title with the vCard field that receives its value.
     */
    private final List<MapField> mapFieldList;
    private final List<TableVCard> input;
    private final OutputType outputType;


    public void addOnFinishListener(WriteVCardUseCase.OnFinishListener listener) {
        this.onFinishListeners.add(listener);
    }

    public WriteVCardUseCase(File directory,
                             VCardVersion vCardVersion,
                             List<MapField> mapFieldList,
                             List<TableVCard> input,
                             OutputType outputType) {
        this.directory = directory;
        this.vCardVersion = vCardVersion;
        this.mapFieldList = mapFieldList;
        this.input = input;
        this.outputType = outputType;
    }

    public void execute() {
        // The work runs on a new thread, so execute returns at once. onFinish is posted to the
        // JavaFX application thread through Platform.runLater; a failure shows a warning instead.
        new Thread(() -> {
            try {
                List<SimpleVCard> simpleVCards = new ArrayList<>();

                // One SimpleVCard is made per input row, in input order.
                for(TableVCard table : this.input) {
                    SimpleVCard simpleVCard = new SimpleVCard();
                    simpleVCards.add(simpleVCard);

                    for(MapField mapField : this.mapFieldList) {
                        String key = mapField.getExcelField();
                        String value = table.get(key);
                        Header header = mapField.getVCardField();

                        // Pairs are applied in list order, so a later pair for the same field
                        // overwrites an earlier one. A Header not listed here is ignored.
                        if(header.equals(Header.FULL_NAME))
                            simpleVCard.setFullName(value);
                        else if(header.equals(Header.GIVEN_NAME))
                            simpleVCard.setGivenName(value);
                        else if(header.equals(Header.FAMILY_NAME))
                            simpleVCard.setFamilyName(value);
                        else if(header.equals(Header.EMAIL))
                            simpleVCard.setEmail(value);
                        else if(header.equals(Header.TELEPHONE))
                            simpleVCard.setTelephone(value);
                        else if(header.equals(Header.MOBILE_NUMBER))
                            simpleVCard.setMobileNumber(value);
                        else if(header.equals(Header.ADDRESS_HOME))
                            simpleVCard.setAddressHome(value);
                        else if(header.equals(Header.COUNTRY))
                            simpleVCard.setCountry(value);
                        else if(header.equals(Header.CITY))
                            simpleVCard.setCity(value);
                        else if(header.equals(Header.ADDRESS_WORK))
                            simpleVCard.setAddressWork(value);
                        else if(header.equals(Header.TITLE))
                            simpleVCard.setTitle(value);
                        else if(header.equals(Header.ROLE))
                            simpleVCard.setRole(value);
                        else if(header.equals(Header.COMPANY))
                            simpleVCard.setCompany(value);
                        else if(header.equals(Header.DATE_OF_BIRTH))
                            simpleVCard.setDateOfBirth(value);
                        else if(header.equals(Header.GENDER))
                            simpleVCard.setGender(value);
                        else if(header.equals(Header.WEBSITE))
                            simpleVCard.setWebsite(value);
                    }
                }

                // vCardsList keeps input order for the single file. vCardMap keys each card by
                // name plus the first 5 characters of a random UUID, and these keys become the
                // per-card file names.
                List<VCard> vCardsList = new ArrayList<>();
                Map<String, VCard> vCardMap = new HashMap<>();
                for(SimpleVCard simpleVCard : simpleVCards) {
                    VCard vCard = simpleVCard.getVCard();
                    String name = simpleVCard.getAvailableName();
                    String uuid = UUID.randomUUID().toString().substring(0, 5);
                    String key = name + "-" + uuid;

                    vCardsList.add(vCard);
                    // An equal key replaces the earlier card in the map, so that card gets no file
                    // of its own. The HashMap also hands out the files in no set order.
                    vCardMap.put(key, vCard);
                }


                if(outputType == OutputType.SINGLE) {
                    String uuid = UUID.randomUUID().toString();
                    String fileName = uuid + ".vcf";
                    // The name is only a random UUID, so no contact text reaches the path here.
                    File file = new File(this.directory, fileName);

                    Ezvcard.write(vCardsList)
                            .version(vCardVersion)
                            .go(file);
                } else {
                    for(Map.Entry<String, VCard> entry : vCardMap.entrySet()) {
                        String fileName = entry.getKey() + ".vcf";
                        // The file name comes from contact data, so it is checked to stay inside
                        // the directory before anything is written.
                        File file = resolveInDirectory(this.directory, fileName);

                        Ezvcard.write(entry.getValue())
                                .version(vCardVersion)
                                .go(file);
                    }
                }

                AppUtility.sleep(1000);

                // This runs only after every file is written, and a failure above skips it.
                onFinishListeners.forEach(onFinishListener ->
                        Platform.runLater(onFinishListener::onFinish));
            } catch (Exception e) {
                // A failed write or a value that can't become a vCard field replaces the loading
                // dialog with a warning, so the user isn't left waiting.
                DialogManager.showWarning("Conversion failed: " + e.getMessage());
                // The rethrow ends the worker thread. execute has already returned, so no caller
                // catches it.
                throw new RuntimeException(e.getMessage());
            }
        }).start();
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links, and Path.startsWith compares whole
     * name elements. For example, with directory /out, "a/../../x-1a2b3.vcf" resolves to
     * /x-1a2b3.vcf and throws, which the catch above turns into a warning. A path under /outx
     * would not count as inside /out either.
     */
    private static File resolveInDirectory(File directory, String fileName) throws IOException {
        File file = new File(directory, fileName);
        if (!file.getCanonicalFile().toPath().startsWith(directory.getCanonicalFile().toPath()))
            throw new IOException("Invalid file name: " + fileName);
        return file;
    }

    /**
     * onFinish is called once per registered listener on the JavaFX application thread, after all
     * files are written.
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
