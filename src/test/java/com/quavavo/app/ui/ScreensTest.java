/*
 * Drives the real App window on the JavaFX thread: each test builds a fresh Stage through
 * App.start, finds controls by their text or fx:id under the main controller's root, fires them,
 * and checks which views, rows and dialog messages follow. Every read or change of the scene goes
 * through Fx.call or Fx.run, because JavaFX nodes belong to the toolkit thread, and Fx.waitUntil
 * polls for dialogs and results that show up later. The option screen is reached through
 * openOptions, which reads a csv and sets that screen as the center directly, and the output
 * folder is written into the controller by reflection.
 */
package com.quavavo.app.ui;

import com.jfoenix.controls.JFXDialog;
import com.quavavo.app.App;
import com.quavavo.app.Fx;
import com.quavavo.app.constants.AppVersion;
import com.quavavo.app.constants.Header;
import com.quavavo.app.manager.AppManager;
import com.quavavo.app.model.InflateLayout;
import com.quavavo.app.model.TableVCard;
import com.quavavo.app.ui.option.OptionController;
import com.quavavo.app.usecase.ReadExcelOrCsvFileUseCase;
import com.quavavo.app.utility.InflaterUtil;

import ezvcard.Ezvcard;
import ezvcard.VCardVersion;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts App on a Stage and fires the buttons of its screens and dialogs.
 */
class ScreensTest {

    /**
     * JUnit creates a new temporary directory for each test and deletes it afterwards; it holds
     * the csv inputs and the conversion output.
     */
    @TempDir
    Path dir;

    /**
     * Both fields are assigned on the JavaFX thread in openWindow and read from the test thread;
     * FutureTask.get inside Fx.call makes those writes visible to the test thread.
     */
    private Stage stage;
    private MainController main;

    /**
     * Fx.start ignores an already started toolkit, so this class can run after other test classes
     * in the same JVM.
     */
    @BeforeAll
    static void startToolkit() {
        Fx.start();
    }

    @BeforeEach
    void openWindow() throws Exception {
        // App.start has to run on the JavaFX thread; the controller is taken from
        // AppManager.getInstance() right after, so it belongs to the window just built.
        main = Fx.call(() -> {
            stage = new Stage();
            new App().start(stage);
            return AppManager.getInstance().getMainController();
        });
    }

    @AfterEach
    void closeWindow() throws Exception {
        // Fx.start turned implicit exit off, so closing the only window here does not shut the
        // toolkit down for the next test.
        Fx.run(stage::close);
    }

    @Test
    void windowOpensWithTheVersionsTitleAndTheHomeView() throws Exception {
        // The title comes from AppVersion.DEMO.toString() while the title label shows getName(),
        // so the two checks expect different strings.
        assertEquals(AppVersion.DEMO.toString(), stage.getTitle());
        assertEquals(AppVersion.DEMO.getName(), ((Label) Fx.call(() -> main.getRoot().lookup("#labelTitle"))).getText());
        assertNotNull(Fx.call(() -> button("Start")));
    }

    @Test
    void startShowsTheInputViewAndPreviousBringsTheSameHomeViewBack() throws Exception {
        // Kept so that assertSame can prove Previous restores this very node instead of building a
        // new home view.
        Node home = Fx.call(this::center);
        click("Start");
        // The input view is recognized only by having a TableView somewhere below the center node.
        assertTrue(Fx.call(() -> nodes(center()).anyMatch(node -> node instanceof TableView)));
        click("Previous");
        assertSame(home, Fx.call(this::center));
    }

    @Test
    void nextWithAnEmptyTableWarnsUntilOkIsClicked() throws Exception {
        click("Start");
        click("Next");
        // The dialog shows up on a later pulse, so the label is polled for rather than looked up
        // once.
        waitForMessage("Input data can't be empty");
        click("OK");
        // Dialogs are counted as JFXDialog children of the root StackPane; none may be left once
        // OK is fired.
        Fx.waitUntil("the warning closes", () -> dialogs().count() == 0);
    }

    @Test
    void fieldDialogAddsAMappingRowOnlyWithBothValuesAndDeleteRemovesIt() throws Exception {
        // One header line and one data row, so comboExcel offers the columns Name and Phone.
        openOptions("Name,Phone\nAnn,6281\n");
        click("Add Field");
        Fx.waitUntil("the field dialog opens", () -> dialogs().count() == 1);

        // Add with nothing chosen must show only the column warning; shown() checks whether a node
        // with that id is in the scene graph, not whether it is visible.
        click("Add");
        assertTrue(Fx.call(() -> shown("labelExcelEmpty") && !shown("labelVCardEmpty")));
        Fx.run(() -> combo("comboExcel").setValue("Phone"));
        // With a column but no vCard field the warnings swap over, and the single dialog stays
        // open.
        click("Add");
        assertTrue(Fx.call(() -> !shown("labelExcelEmpty") && shown("labelVCardEmpty")));
        assertEquals(1, Fx.call(() -> dialogs().count()));

        Fx.run(() -> combo("comboVCard").setValue(Header.TELEPHONE));
        click("Add");
        Fx.waitUntil("the field dialog closes", () -> dialogs().count() == 0);
        // The ListView items are the row nodes themselves, so the first item is cast to Parent and
        // searched by its own ids.
        ListView<?> list = Fx.call(() -> (ListView<?>) main.getRoot().lookup("#listView"));
        Parent row = (Parent) list.getItems().get(0);
        // The row title joins the column name and the field label with " - ", as in "Phone -
        // Telephone".
        assertEquals("Phone - Telephone", ((Label) row.lookup("#labelTitle")).getText());

        // The first node with style class "button" in the row is its delete button; firing it must
        // leave the list empty.
        Fx.run(() -> ((ButtonBase) row.lookup(".button")).fire());
        assertTrue(list.getItems().isEmpty());
    }

    @Test
    void convertWarnsWithoutAMappingThenWithoutAnOutputFolder() throws Exception {
        openOptions("Name\nAnn\n");
        // Convert checks the mapping first: with no mapping the warning names the map field, and
        // only after one mapping is added does it complain about the output folder.
        click("Convert");
        waitForMessage("Map field can't be empty");
        click("OK");

        addMapping("Name", Header.FULL_NAME);
        click("Convert");
        waitForMessage("Output file can't be empty");
    }

    @Test
    void versionAndTypeTogglesReachTheConversion() throws Exception {
        // Two data rows, so "One file per contact" should leave exactly two files in the output
        // folder.
        OptionController options = openOptions("Name\nAnn Lee\nBob Ray\n");
        addMapping("Name", Header.FULL_NAME);
        click("4.0");
        click("One file per contact");
        setOutputFolder(options, dir.toFile());

        click("Convert");
        waitForMessage("All data was successfully converted");
        // After success only the message dialog may remain, which shows the loading dialog was
        // removed.
        assertEquals(1, Fx.call(() -> dialogs().count()), "the loading dialog gave way");
        File[] files = dir.toFile().listFiles();
        assertEquals(2, files.length);
        for (File file : files) {
            assertEquals(VCardVersion.V4_0, Ezvcard.parse(file).first().getVersion());
        }
    }

    @Test
    void convertWarnsInsteadOfLoadingForeverWhenTheFilesCantBeWritten() throws Exception {
        OptionController options = openOptions("Name\nAnn Lee\n");
        addMapping("Name", Header.FULL_NAME);
        // Points at a subfolder of the temp directory that is never created, so the converter has
        // nowhere to write.
        setOutputFolder(options, dir.resolve("removed").toFile());

        click("Convert");
        // Only the start of the message is compared, as the text after "Conversion failed: " is
        // not fixed here.
        Fx.waitUntil("the dialog warns that the conversion failed", () -> nodes(main.getRoot()).anyMatch(node ->
                "labelMessage".equals(node.getId()) && ((Label) node).getText().startsWith("Conversion failed: ")));
        assertEquals(1, Fx.call(() -> dialogs().count()), "the loading dialog gave way");
    }

    @Test
    void homeBuyAndContactOpenTheMakersPagesInTheBrowser() throws Exception {
        // The log path is read from the environment variable XDG_OPEN_LOG, where each opened page
        // is expected to be logged as one line; deleting the log first means only this test's
        // lines are counted.
        Path log = Path.of(System.getenv("XDG_OPEN_LOG"));
        Files.deleteIfExists(log);
        click("Home");
        click("Buy");
        click("Contact");
        // Waits for exactly three lines, then checks they appear in the order the buttons were
        // fired: Home, Buy, Contact.
        Fx.waitUntil("the browser opened three pages", () -> Files.exists(log) && Files.readAllLines(log).size() == 3);
        assertEquals(List.of("https://www.vcard-tool.example", "https://www.vcard-tool.example/store.html",
                "https://www.vcard-tool.example/contact.html"), Files.readAllLines(log));
    }

    /**
     * Shows the option screen for the rows of a csv file, as InputController's Next does.
     */
    @SuppressWarnings("unchecked")
    private OptionController openOptions(String csv) throws Exception {
        // The file is read on the test thread; it is deleted once read because the result map
        // already holds the header and body lists.
        File file = Files.createTempFile(dir, "contacts", ".csv").toFile();
        Files.writeString(file.toPath(), csv);
        Map<ReadExcelOrCsvFileUseCase.Result, Object> read = new ReadExcelOrCsvFileUseCase(file).execute();
        file.delete();
        return Fx.call(() -> {
            // Inflating and setting the center run on the JavaFX thread; the two casts follow the
            // HEADER and BODY keys of the result map.
            InflateLayout<Parent, OptionController> layout = InflaterUtil.inflateLayout("/layout/option/option.fxml");
            layout.getController().setHeadersAndBody((List<String>) read.get(ReadExcelOrCsvFileUseCase.Result.HEADER),
                    (List<TableVCard>) read.get(ReadExcelOrCsvFileUseCase.Result.BODY));
            AppManager.getInstance().setCenter(layout.getParent());
            return layout.getController();
        });
    }

    /**
     * Stands for the folder that Browse picks in a system dialog.
     */
    private static void setOutputFolder(OptionController options, File folder) throws Exception {
        // Reflection writes the private dirOutput field; if that field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test using this helper fails.
        Field dirOutput = OptionController.class.getDeclaredField("dirOutput");
        dirOutput.setAccessible(true);
        dirOutput.set(options, folder);
    }

    /**
     * Opens the field dialog, picks both values in one JavaFX-thread step and fires Add, then
     * waits for the dialog to close so that the next click finds the option screen's buttons.
     */
    private void addMapping(String column, Header header) throws Exception {
        click("Add Field");
        Fx.waitUntil("the field dialog opens", () -> dialogs().count() == 1);
        Fx.run(() -> {
            combo("comboExcel").setValue(column);
            combo("comboVCard").setValue(header);
        });
        click("Add");
        Fx.waitUntil("the field dialog closes", () -> dialogs().count() == 0);
    }

    private void click(String text) throws Exception {
        // Finding and firing both happen inside one Fx.run, so the button is never touched off the
        // JavaFX thread.
        Fx.run(() -> button(text).fire());
    }

    private void waitForMessage(String message) throws Exception {
        // The whole tree under the root is searched, so a message label inside any open dialog
        // matches.
        Fx.waitUntil("the dialog says " + message, () -> nodes(main.getRoot())
                .anyMatch(node -> "labelMessage".equals(node.getId()) && message.equals(((Label) node).getText())));
    }

    private ButtonBase button(String text) {
        // nodes yields a parent before its children, so the first match in that depth-first order
        // wins; no match throws an AssertionError, which fails the test.
        return (ButtonBase) nodes(main.getRoot())
                .filter(node -> node instanceof ButtonBase && text.equals(((ButtonBase) node).getText()))
                .findFirst().orElseThrow(() -> new AssertionError("no button " + text));
    }

    @SuppressWarnings("unchecked")
    private <T> ComboBox<T> combo(String id) {
        // lookup returns null when no node has that id, and the cast to ComboBox is unchecked.
        return (ComboBox<T>) main.getRoot().lookup("#" + id);
    }

    private boolean shown(String id) {
        return main.getRoot().lookup("#" + id) != null;
    }

    private Stream<Node> dialogs() {
        // Dialogs are stacked as children of the root StackPane alongside the main layout.
        return ((StackPane) main.getRoot()).getChildren().stream().filter(node -> node instanceof JFXDialog);
    }

    private Node center() {
        // Assumes the first child of the root StackPane is the BorderPane layout, whose center
        // holds the current screen.
        return ((BorderPane) ((StackPane) main.getRoot()).getChildren().get(0)).getCenter();
    }

    private static Stream<Node> nodes(Node node) {
        // Recursion through getChildrenUnmodifiable lists the node itself followed by all of its
        // descendants; leaves that aren't a Parent end the recursion.
        Stream<Node> children = node instanceof Parent
                ? ((Parent) node).getChildrenUnmodifiable().stream().flatMap(ScreensTest::nodes)
                : Stream.empty();
        return Stream.concat(Stream.of(node), children);
    }
}
