package com.quavavo.app.usecase;

import com.quavavo.app.model.SimpleVCard;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Reads vCard files with ReadVCardFileUseCase.
 */
class ExportContactsTest {

    @TempDir
    Path dir;

    @Test
    void vCardsWithoutAFullNameStructuredNameOrFullBirthdayKeepTheirOtherFields() throws Exception {
        Files.writeString(dir.resolve("contacts.vcf"), "BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Ann Lee\r\n"
                + "BDAY:--0305\r\nEMAIL:ann@x.org\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Ray;Bob\r\nBDAY:1990-03-05\r\nEND:VCARD\r\n");

        List<SimpleVCard> contacts = new ReadVCardFileUseCase(dir.toFile()).execute();

        assertEquals("Ann Lee", contacts.get(0).getFullName());
        assertNull(contacts.get(0).getGivenName());
        assertNull(contacts.get(0).getDateOfBirth());
        assertEquals("ann@x.org", contacts.get(0).getEmail());
        assertNull(contacts.get(1).getFullName());
        assertEquals("Bob", contacts.get(1).getGivenName());
        Date born = Date.from(LocalDate.of(1990, 3, 5).atStartOfDay(ZoneId.systemDefault()).toInstant());
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(born), contacts.get(1).getDateOfBirth());
    }
}
