/*
 * Checks the read-then-convert path: ReadExcelOrCsvFileUseCase turns a csv, xls or xlsx file into
 * header names and TableVCard rows, and WriteVCardUseCase writes those rows as vCards into a new
 * folder that ezvcard parses back. Input files are built inside the per-test temp directory, csv
 * files from text and spreadsheets through Apache POI in the workbook helper. convert blocks on a
 * latch that the finish listener releases and fails after ten seconds without it. The tests also
 * cover reading quirks such as skipped cells, numeric and date cells, surplus values, upper-case
 * extensions and the demo row limit.
 */
package com.quavavo.app.usecase;

import com.quavavo.app.Fx;
import com.quavavo.app.constants.Header;
import com.quavavo.app.constants.OutputType;
import com.quavavo.app.model.MapField;
import com.quavavo.app.model.TableVCard;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Reads a contact file with ReadExcelOrCsvFileUseCase and converts it with WriteVCardUseCase, as
 * InputController and OptionController join them.
 */
class ConvertContactsTest {

    /**
     * JUnit creates a new temporary directory per test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /**
     * Fx.start runs once before the tests and tolerates a toolkit another class already started.
     */
    @BeforeAll
    static void startToolkit() {
        Fx.start();
    }

    /**
     * Each MapField pairs an input column header with a vCard field; these three are shared by
     * several tests.
     */
    private static final MapField NAME = new MapField("Name", Header.FULL_NAME);
    private static final MapField PHONE = new MapField("Phone", Header.TELEPHONE);
    private static final MapField EMAIL = new MapField("Email", Header.EMAIL);

    @Test
    void csvAndXlsxContactsBecomeVCardsInOneFileOrOnePerContact() throws Exception {
        File csv = csv("Name,Phone,Email\nAnn Lee,6281234567,ann@x.org\nBob Ray,+62812,bob@x.org\n");
        File xlsx = xlsx(new Object[]{"Name", "Phone", "Email"},
                new Object[]{"Ann Lee", "6281234567", "ann@x.org"},
                new Object[]{"Bob Ray", "+62812", "bob@x.org"});

        // csv and xlsx inputs must give the same cards, so one loop runs the same checks on both.
        for (File input : new File[]{csv, xlsx}) {
            File single = convert(input, OutputType.SINGLE, VCardVersion.V3_0, NAME, PHONE, EMAIL);
            // SINGLE writes every contact into one file, which holds both cards in row order.
            assertEquals(1, single.listFiles().length);
            List<VCard> cards = parse(single);
            assertEquals(2, cards.size());
            assertEquals("Ann Lee", cards.get(0).getFormattedName().getValue());
            assertEquals("+6281234567", cards.get(0).getTelephoneNumbers().get(0).getText());
            assertEquals("ann@x.org", cards.get(0).getEmails().get(0).getValue());
            assertEquals("Bob Ray", cards.get(1).getFormattedName().getValue());
            cards.forEach(card -> assertEquals(VCardVersion.V3_0, card.getVersion()));

            // MULTIPLE with version 4.0 and no PHONE mapping should give one file per contact,
            // each named with its formatted name followed by "-", and no telephone number.
            File multiple = convert(input, OutputType.MULTIPLE, VCardVersion.V4_0, NAME, EMAIL);
            assertEquals(2, multiple.listFiles().length);
            for (File file : multiple.listFiles()) {
                VCard card = Ezvcard.parse(file).first();
                assertEquals(VCardVersion.V4_0, card.getVersion());
                assertTrue(file.getName().startsWith(card.getFormattedName().getValue() + "-"));
                assertTrue(card.getTelephoneNumbers().isEmpty());
            }
        }
    }

    @Test
    void emptyPhoneMobileAndBirthdayCellsAreLeftOut() throws Exception {
        // Bob's row has empty Phone, Mobile and Born cells.
        File csv = csv("Name,Phone,Mobile,Born\nAnn Lee,6281234567,62899,1990-03-05\nBob Ray,,,\n");

        File out = convert(csv, OutputType.SINGLE, VCardVersion.V3_0, NAME, PHONE,
                new MapField("Mobile", Header.MOBILE_NUMBER), new MapField("Born", Header.DATE_OF_BIRTH));

        List<VCard> cards = parse(out);
        // Ann gets two numbers, one from Phone and one from Mobile, and "1990-03-05" becomes her
        // birthday at local midnight.
        assertEquals(2, cards.get(0).getTelephoneNumbers().size());
        assertEquals(date(1990, 3, 5), cards.get(0).getBirthday().getDate());
        assertEquals("Bob Ray", cards.get(1).getFormattedName().getValue());
        // Empty cells must add no property at all, not an empty telephone number or birthday.
        assertTrue(cards.get(1).getTelephoneNumbers().isEmpty());
        assertNull(cards.get(1).getBirthday());
    }

    @Test
    void excelValuesStayUnderTheirOwnHeaderPastAnEmptyCell() throws Exception {
        // The null leaves the Phone cell out of the row, so column 1 has no cell and Email sits in
        // column 2.
        File xlsx = xlsx(new Object[]{"Name", "Phone", "Email"}, new Object[]{"Ann", null, "ann@x.org"});

        TableVCard row = body(xlsx).get(0);
        // Email must stay under "Email" rather than shift into "Phone", and the missing cell must
        // add no "Phone" key.
        assertEquals("Ann", row.get("Name"));
        assertFalse(row.getInputMapProperty().containsKey("Phone"));
        assertEquals("ann@x.org", row.get("Email"));

        VCard card = parse(convert(xlsx, OutputType.SINGLE, VCardVersion.V3_0, NAME, PHONE, EMAIL)).get(0);
        assertEquals("ann@x.org", card.getEmails().get(0).getValue());
        assertTrue(card.getTelephoneNumbers().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void numericExcelCellsReadAsTheSpreadsheetShowsThem() throws Exception {
        // The numeric header 7 and the numbers are stored as doubles, and Born is a Date cell with
        // a yyyy-mm-dd format.
        File xlsx = xlsx(new Object[]{"Name", "Phone", "Zip", "Born", 7},
                new Object[]{"Ann", 6281234567D, 812345D, date(1990, 3, 5), "seven"});

        Map<ReadExcelOrCsvFileUseCase.Result, Object> read = new ReadExcelOrCsvFileUseCase(xlsx).execute();
        // The numeric header cell must read as "7", not "7.0".
        assertEquals(List.of("Name", "Phone", "Zip", "Born", "7"), read.get(ReadExcelOrCsvFileUseCase.Result.HEADER));
        TableVCard row = ((List<TableVCard>) read.get(ReadExcelOrCsvFileUseCase.Result.BODY)).get(0);
        // The doubles must read without a decimal part or exponent, and the date cell as its
        // formatted text "1990-03-05".
        assertEquals("6281234567", row.get("Phone"));
        assertEquals("812345", row.get("Zip"));
        assertEquals("1990-03-05", row.get("Born"));

        VCard card = parse(convert(xlsx, OutputType.SINGLE, VCardVersion.V4_0, NAME, PHONE,
                new MapField("Born", Header.DATE_OF_BIRTH))).get(0);
        // In version 4.0 the number is written as a tel URI, with the plus added in front.
        assertEquals("+6281234567", card.getTelephoneNumbers().get(0).getUri().getNumber());
        assertEquals(date(1990, 3, 5), card.getBirthday().getDate());
    }

    @Test
    void valuesPastTheLastHeaderAreDroppedAndTheRestOfTheRowIsKept() throws Exception {
        // The third value has no header above it.
        File csv = csv("Name,Phone\nAnn Lee,6281234,extra\n");
        File xlsx = xlsx(new Object[]{"Name", "Phone"}, new Object[]{"Ann Lee", "6281234", "extra"});

        for (File input : new File[]{csv, xlsx}) {
            TableVCard row = body(input).get(0);
            // The row may hold only the two headed columns; "extra" is dropped while Name and
            // Phone keep their values.
            assertEquals(Set.of("Name", "Phone"), row.getInputMapProperty().keySet());
            assertEquals("6281234", row.get("Phone"));
        }
    }

    @Test
    void upperCaseExtensionsAreReadByTheirOwnReader() throws Exception {
        // workbook picks HSSF for ".XLS" through equalsIgnoreCase, so this is a real old-format
        // file.
        File xls = workbook(".XLS", new Object[]{"Name", "Phone"}, new Object[]{"Ann Lee", "6281234"});
        File csv = Files.createTempFile(dir, "contacts", ".CSV").toFile();
        Files.writeString(csv.toPath(), "Name,Phone\nAnn Lee,6281234\n");

        for (File input : new File[]{xls, csv}) {
            TableVCard row = body(input).get(0);
            assertEquals("Ann Lee", row.get("Name"));
            assertEquals("6281234", row.get("Phone"));
        }
    }

    @Test
    void phoneNumbersThatNoTelUriHoldsAreWrittenAsText() throws Exception {
        // The first number contains spaces and the second a hyphen, and both already have a plus.
        File csv = csv("Name,Phone,Mobile\nAnn Lee,+62 812 345,62812-345\n");

        VCard card = parse(convert(csv, OutputType.SINGLE, VCardVersion.V4_0, NAME, PHONE,
                new MapField("Mobile", Header.MOBILE_NUMBER))).get(0);
        // The spaced number is written as plain text, while the hyphenated one (which gets its
        // plus prepended) fits a tel URI.
        assertEquals("+62 812 345", card.getTelephoneNumbers().get(0).getText());
        assertEquals("+62812-345", card.getTelephoneNumbers().get(1).getUri().getNumber());
    }

    @Test
    void demoVersionKeepsTwentyFiveContactsAndReportsTheRest() throws Exception {
        // The same 30 contacts are built twice: as csv text and as 31 spreadsheet rows with the
        // header in row 0.
        StringBuilder csv = new StringBuilder("Name\n");
        Object[][] rows = new Object[31][];
        rows[0] = new Object[]{"Name"};
        for (int i = 1; i <= 30; i++) {
            csv.append("Person ").append(i).append('\n');
            rows[i] = new Object[]{"Person " + i};
        }

        for (File input : new File[]{csv(csv.toString()), xlsx(rows)}) {
            AtomicInteger errors = new AtomicInteger();
            ReadExcelOrCsvFileUseCase useCase = new ReadExcelOrCsvFileUseCase(input);
            // Only onError is counted; onSuccess is left empty.
            useCase.addListener(new ReadExcelOrCsvFileUseCase.Listener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    errors.incrementAndGet();
                }
            });
            List<?> body = (List<?>) useCase.execute().get(ReadExcelOrCsvFileUseCase.Result.BODY);
            // Of the 30 rows only 25 are kept, and onError is called exactly once, not once for
            // each dropped row.
            assertEquals(25, body.size());
            assertEquals(1, errors.get());
        }
    }

    @SuppressWarnings("unchecked")
    private static List<TableVCard> body(File input) {
        // A new use case with no listener reads the file and only the BODY list is returned.
        return (List<TableVCard>) new ReadExcelOrCsvFileUseCase(input).execute()
                .get(ReadExcelOrCsvFileUseCase.Result.BODY);
    }

    private File convert(File input, OutputType type, VCardVersion version, MapField... fields) throws Exception {
        // Each call gets its own output folder under dir, so two conversions in one test never mix
        // their files.
        File out = Files.createTempDirectory(dir, "out").toFile();
        CountDownLatch finished = new CountDownLatch(1);
        // The input is read again through body, so each conversion starts from freshly read rows.
        WriteVCardUseCase useCase = new WriteVCardUseCase(out, version, List.of(fields), body(input), type);
        useCase.addOnFinishListener(finished::countDown);
        useCase.execute();
        // await returns false on timeout, which fails the test with this message instead of
        // hanging.
        assertTrue(finished.await(10, TimeUnit.SECONDS), "the conversion did not finish");
        return out;
    }

    private static List<VCard> parse(File out) throws Exception {
        List<VCard> cards = new ArrayList<>();
        for (File file : out.listFiles()) {
            // A file may hold several cards, so all of them are collected from each file.
            cards.addAll(Ezvcard.parse(file).all());
        }
        return cards;
    }

    private static Date date(int year, int month, int day) {
        // Builds the start of the given day in the system time zone; month is 1-based, so
        // date(1990, 3, 5) is 5 March 1990.
        return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private File csv(String text) throws Exception {
        File file = Files.createTempFile(dir, "contacts", ".csv").toFile();
        Files.writeString(file.toPath(), text);
        return file;
    }

    private File xlsx(Object[]... rows) throws Exception {
        return workbook(".xlsx", rows);
    }

    /**
     * Writes rows into an xls or xlsx file: a null leaves the cell out, a Date gets a yyyy-mm-dd
     * format.
     */
    private File workbook(String suffix, Object[]... rows) throws Exception {
        File file = Files.createTempFile(dir, "contacts", suffix).toFile();
        // try-with-resources closes the stream and then the workbook, after write has already
        // filled the file.
        try (Workbook workbook = suffix.equalsIgnoreCase(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
             FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            CellStyle dateStyle = workbook.createCellStyle();
            // One style is shared by all date cells; in this format code "mm" after "yyyy" means
            // month, so a date shows as 1990-03-05.
            dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    Object value = rows[r][c];
                    // The cell is never created, so reading that column finds no cell.
                    if (value == null) continue;
                    Cell cell = row.createCell(c);
                    if (value instanceof Date) {
                        cell.setCellValue((Date) value);
                        cell.setCellStyle(dateStyle);
                    } else if (value instanceof Number) {
                        // Any Number becomes a double, the only numeric value a cell holds, so the
                        // header 7 is stored as 7.0.
                        cell.setCellValue(((Number) value).doubleValue());
                    } else {
                        // Every other value is cast to String, so an unsupported type throws
                        // ClassCastException.
                        cell.setCellValue((String) value);
                    }
                }
            }
            workbook.write(out);
        }
        return file;
    }
}
