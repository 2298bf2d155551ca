/*
 * Covers the vCard-to-table direction: ReadVCardFileUseCase, given a folder, returns one
 * SimpleVCard per card found there, and ConvertVCardToCsvUseCase writes SimpleVCard objects to a
 * csv whose columns follow the given MapFields. The csv output is read back with
 * ReadExcelOrCsvFileUseCase, so quoting on the write side and parsing on the read side are tested
 * together. The export finishes through a listener, and a latch waits ten seconds at most.
 */
package com.quavavo.app.usecase;

import com.quavavo.app.Fx;
import com.quavavo.app.constants.Header;
import com.quavavo.app.model.MapField;
import com.quavavo.app.model.SimpleVCard;
import com.quavavo.app.model.TableVCard;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Reads vCard files with ReadVCardFileUseCase and writes contacts out with
 * ConvertVCardToCsvUseCase.
 */
class ExportContactsTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void startToolkit() {
        Fx.start();
    }

    @Test
    void vCardsWithoutAFullNameStructuredNameOrFullBirthdayKeepTheirOtherFields() throws Exception {
        // The first card is version 4.0 with FN and a birthday without a year, the second is
        // version 2.1 with only N and a full date.
        Files.writeString(dir.resolve("contacts.vcf"), "BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Ann Lee\r\n"
                + "BDAY:--0305\r\nEMAIL:ann@x.org\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Ray;Bob\r\nBDAY:1990-03-05\r\nEND:VCARD\r\n");

        List<SimpleVCard> contacts = new ReadVCardFileUseCase(dir.toFile()).execute();

        // Ann has no N, so her given name is null, and her yearless birthday gives no date of
        // birth while her email is kept.
        assertEquals("Ann Lee", contacts.get(0).getFullName());
        assertNull(contacts.get(0).getGivenName());
        assertNull(contacts.get(0).getDateOfBirth());
        assertEquals("ann@x.org", contacts.get(0).getEmail());
        // Bob has no FN, so his full name is null; his given name is the second part of N.
        assertNull(contacts.get(1).getFullName());
        assertEquals("Bob", contacts.get(1).getGivenName());
        Date born = Date.from(LocalDate.of(1990, 3, 5).atStartOfDay(ZoneId.systemDefault()).toInstant());
        // The date of birth is text in "dd MMM yyyy" form with the default locale, for example "05
        // Mar 1990" under an English locale.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(born), contacts.get(1).getDateOfBirth());
    }

    @Test
    void csvValuesWithCommasQuotesAndLineBreaksStayInTheirColumn() throws Exception {
        SimpleVCard contact = new SimpleVCard();
        // A comma, an embedded line break and double quotes each need csv quoting to stay in one
        // column.
        contact.setFullName("Lee, Ann");
        contact.setAddressHome("1 Main St\nSpringfield");
        contact.setCompany("\"Acme\" Ltd");
        contact.setEmail("ann@x.org");
        File csv = dir.resolve("contacts.csv").toFile();
        CountDownLatch finished = new CountDownLatch(1);
        // The MapFields set the csv column headers and their order.
        ConvertVCardToCsvUseCase useCase = new ConvertVCardToCsvUseCase(List.of(contact), csv, List.of(
                new MapField("Name", Header.FULL_NAME), new MapField("Home", Header.ADDRESS_HOME),
                new MapField("Company", Header.COMPANY), new MapField("Email", Header.EMAIL)));
        useCase.addOnFinishListener(finished::countDown);
        useCase.execute();
        assertTrue(finished.await(10, TimeUnit.SECONDS), "the export did not finish");

        // The written file is read back, and each value must come out exactly as it was set.
        @SuppressWarnings("unchecked")
        TableVCard row = ((List<TableVCard>) new ReadExcelOrCsvFileUseCase(csv).execute()
                .get(ReadExcelOrCsvFileUseCase.Result.BODY)).get(0);
        assertEquals("Lee, Ann", row.get("Name"));
        assertEquals("1 Main St\nSpringfield", row.get("Home"));
        assertEquals("\"Acme\" Ltd", row.get("Company"));
        assertEquals("ann@x.org", row.get("Email"));
    }
}
