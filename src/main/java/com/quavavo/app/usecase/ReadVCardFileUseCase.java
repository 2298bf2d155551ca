/*
 * Gathers .vcf files, either from a directory listing or from a given list, parses every card in
 * each file with Ezvcard, and turns each card into a SimpleVCard. In the demo build, more than 25
 * cards brings up an info dialog, and only the first 25 cards are kept. Listeners get onFinish
 * after success, or onFailure when parsing throws IOException, which is then rethrown as a
 * RuntimeException that carries only its message.
 */
package com.quavavo.app.usecase;

import com.quavavo.app.constants.AppConstants;
import com.quavavo.app.constants.AppVersion;
import com.quavavo.app.manager.DialogManager;
import com.quavavo.app.model.SimpleVCard;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;

public class ReadVCardFileUseCase {

    public interface Listener {
        void onFinish();
        void onFailure();
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final List<File> filePaths;

    public void subscibe(Listener listener) {
        listeners.add(listener);
    }

    public void unsubscribe(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Only direct children are checked, and the extension must be exactly "vcf", so CARD.VCF is
     * skipped; listFiles returns null when dirInput cannot be listed, which leaves the list empty.
     */
    public ReadVCardFileUseCase(File dirInput) {
        filePaths = new ArrayList<>();
        File[] directoryListing = dirInput.listFiles();
        if (directoryListing != null) {
            for (File child : directoryListing) {
                String ext = FilenameUtils.getExtension(child.getAbsolutePath());
                if (ext.equals("vcf")) {
                    filePaths.add(child);
                }
            }
        }
    }

    /**
     * The given list is used as is.
     */
    public ReadVCardFileUseCase(List<File> filePaths) {
        this.filePaths = filePaths;
    }

    /**
     * Unlike the converters, this runs on the caller's thread; files are read in list order and
     * their cards are kept in that order.
     */
    public List<SimpleVCard> execute() {
        try {
            List<VCard> totalVCards = new ArrayList<>();

            // parse all vcard
            for (File file : filePaths) {
                // One file may hold several cards, and all of them are added.
                List<VCard> vCards = Ezvcard.parse(file).all();
                totalVCards.addAll(vCards);
            }

            // check if demo version max support limit
            if (AppConstants.APP_VERSION == AppVersion.DEMO && totalVCards.size() > 25)
                DialogManager.showInfo(AppConstants.DIALOG_DEMO_MESSAGE);

            // convert vcard to simple vcard
            List<SimpleVCard> totalSimpleVCards = totalVCards.stream()
                    .limit(AppConstants.APP_VERSION == AppVersion.DEMO ? 25 : totalVCards.size())
                    .map(SimpleVCard::new)
                    .collect(Collectors.toList());

            // Listeners run on the caller's thread before the list is returned.
            listeners.forEach(Listener::onFinish);
            return totalSimpleVCards;
        } catch (IOException e) {
            listeners.forEach(Listener::onFailure);
            // Only the message is passed on; the original exception is not attached as the cause.
            throw new RuntimeException(e.getMessage());
        }
    }

}
