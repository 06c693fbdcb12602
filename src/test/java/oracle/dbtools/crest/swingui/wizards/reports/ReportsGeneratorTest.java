/*
 * Tests that build a small relational design in code, generate its tables report as HTML and as
 * PDF, and drive the custom report templates dialog on the Swing event thread. invoices supplies
 * the design and params the option map that createReport reads. Report files go to a fresh
 * temporary directory for each test. The template tests share the application's live template list
 * and the stored templates file with the running program, so each copies both first and puts them
 * back in finally, whether its assertions pass or fail.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.dbtools.crest.swingui.wizards.reports.ReportUtilsTest.all;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.swingui.ApplicationView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reports of a loaded model, as the reports dialog's Generate writes them: the raw XML
 * through the shipped stylesheets (HTML with its index and table of contents), and PDF through
 * FOP (lib/fop.jar, put in place by the build).
 */
class ReportsGeneratorTest {

    /**
     * JUnit gives each test its own empty directory, and params points reports_path at it; that is
     * why both report tests expect the first file to be numbered _1.
     */
    @TempDir
    Path dir;

    /**
     * Two tables: INVOICE has column INVOICE_NO, a comment holding an ampersand that the HTML test
     * expects escaped, and primary key INVOICE_PK over that column; CUSTOMER has one column and no
     * key.
     */
    private static RelationalDesign invoices() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table invoice = rd.createTable("INVOICE");
        Column no = invoice.createColumn("INVOICE_NO");
        invoice.setComment("Invoices & bills");
        Index pk = (Index) invoice.createKeyObject();
        pk.setName("INVOICE_PK");
        pk.add(no);
        pk.setPK(true);
        rd.createTable("CUSTOMER").createColumn("CUSTOMER_NO");
        return rd;
    }

    /**
     * The generator reads these string keys from a raw map; the blank template turns on every
     * section, and the empty subviews map is passed alongside it.
     */
    private HashMap params(String format) {
        HashMap params = new HashMap();
        params.put("out_format", format);
        params.put("reports_path", dir.toString());
        params.put("report_template", BaseReportsGenerationDialog.blankRT);
        params.put("subviews", new HashMap());
        return params;
    }

    @Test
    void tablesReportInHtmlShowsColumnsKeysAndTheTemplatesChoices() throws Exception {
        RelationalDesign rd = invoices();
        // A blank report configuration passes no objects: all objects of the report's kind.
        File index = new ReportsGenerator(ApplicationView.getInstance()).createReport(2, rd, null, params("HTML"));
        // For HTML the returned file is the index page, while the report body and its table of
        // contents are written beside it as AllTablesDetails_1.html and
        // AllTablesDetails_1_toc.html.
        assertEquals("AllTablesDetails_1_index.html", index.getName());
        String html = Files.readString(dir.resolve("AllTablesDetails_1.html"));
        assertTrue(html.contains("<a name=\"INVOICE\">"), html);
        assertTrue(html.contains("<td>INVOICE_NO</td>"), html);
        assertTrue(html.contains("<td>INVOICE_PK</td>"), html);
        assertTrue(html.contains("Invoices &amp; bills"), html);
        String toc = Files.readString(dir.resolve("AllTablesDetails_1_toc.html"));
        // CUSTOMER has no key or comment, yet the table of contents still links to its anchor, so
        // every table of the model is listed.
        assertTrue(toc.contains("AllTablesDetails_1.html#CUSTOMER"), toc);

        // A template without indexes or descriptions leaves those sections out; the next report
        // of the kind gets the next number.
        StandardReportTemplate columnsOnly = new StandardReportTemplate("columns", 2, null);
        // Only table columns are switched on, so the key and comment sections that the first
        // report showed must be missing here.
        columnsOnly.setUseTableColumns(true);
        HashMap params = params("HTML");
        params.put("report_template", columnsOnly);
        // Same directory as the first report, so this one is written as AllTablesDetails_2.html.
        new ReportsGenerator(ApplicationView.getInstance()).createReport(2, rd, null, params);
        html = Files.readString(dir.resolve("AllTablesDetails_2.html"));
        assertTrue(html.contains("<td>INVOICE_NO</td>"), html);
        assertFalse(html.contains("INVOICE_PK"), html);
        assertFalse(html.contains("Invoices"), html);
    }

    @Test
    void tablesReportInPdfIsRenderedByFop() throws Exception {
        RelationalDesign rd = invoices();
        HashMap params = params("PDF");
        // The option is handed to the JVM that renders the PDF; the failing case below shows that
        // an unknown option stops the report.
        params.put("vm_options", "-Xmx256M");
        File pdf = new ReportsGenerator(ApplicationView.getInstance()).createReport(2, rd, null, params);
        assertEquals("AllTablesDetails_1.pdf", pdf.getName());
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // A PDF file begins with the bytes %PDF-, and ISO-8859-1 maps each of those five bytes to
        // exactly one character.
        assertTrue(new String(bytes, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-"));
        // A rough size check that the renderer wrote a real document and not just a header.
        assertTrue(bytes.length > 1000);

        // a VM option the JVM doesn't know: no PDF, and the dialog is told the report failed
        params.put("vm_options", "-Xnonsense");
        // Generation fails with an exception instead of returning a file, and the assertion after
        // it checks that no second PDF was left behind.
        assertThrows(Exception.class, () -> new ReportsGenerator(ApplicationView.getInstance()).createReport(2, rd, null, params));
        assertFalse(Files.exists(dir.resolve("AllTablesDetails_2.pdf")));
    }

    @Test
    void customTemplateWhoseColumnNameHoldsAnAmpersandIsReadBackAfterSaving() throws Exception {
        // The templates file lives in the system types path; stored stays null when the file does
        // not exist, so finally deletes the file instead of rewriting it.
        ApplicationView appView = StartedProgram.start();
        Path file = Path.of(XMLTransformationManager.getDefaultSystemTypesPath(), CustomReportTemplatesPersistence.RT_FILE_NAME);
        byte[] stored = Files.exists(file) ? Files.readAllBytes(file) : null;
        // The live list that the application and the persistence class both read and write; kept
        // is a copy of it for finally.
        List templates = appView.getCustomReportTemplates();
        List kept = new ArrayList(templates);
        try {
            CustomReportTemplate crt = new CustomReportTemplate("Prices", 2, "", null, "");
            // The column name holds an ampersand and angle brackets, which the saved file must
            // escape and loading must turn back into the same text.
            crt.getColumnsList().add(new ReportColumn("name", "Name", "Price & <tax>", 20, "", 0, false));
            templates.clear();
            templates.add(crt);
            CustomReportTemplatesPersistence persistence = new CustomReportTemplatesPersistence(appView);
            persistence.saveReportTemplates();
            // Clearing the list before loading proves that the one template found afterwards came
            // from the file and was not left over in memory.
            templates.clear();
            persistence.loadCustomReportTemplates(appView);
            assertEquals(1, templates.size());
            CustomReportTemplate back = (CustomReportTemplate) templates.get(0);
            assertEquals("Price & <tax>", ((ReportColumn) back.getColumnsList().get(0)).getColumnName());
        } finally {
            templates.clear();
            templates.addAll(kept);
            if (stored == null) {
                Files.deleteIfExists(file);
            } else {
                Files.write(file, stored);
            }
        }
    }

    /**
     * The custom templates dialog of the tables report on the model, over the stored templates
     * given (all the model's), as the reports dialog's Manage opens it from the reports dialog given.
     */
    private static CustomizableReportsTemplatesDialog templatesDialog(RelationalDesign rd, BaseReportsGenerationDialog reports,
            CustomReportTemplate... crts) throws Exception {
        // The dialog sees only the templates passed in, because the application's list is replaced
        // with them before the dialog is built.
        ApplicationView appView = StartedProgram.start();
        appView.getCustomReportTemplates().clear();
        appView.getCustomReportTemplates().addAll(List.of(crts));
        // The searchable properties of Table, taken from the metadata manager, fill the dialog's
        // list of available properties.
        List props = ReportUtils.getSearchablePropertyDescriptions(Table.class, appView.getXMLTransformationManager().getMetaDataManager());
        CustomizableReportsTemplatesDialog[] dialog = new CustomizableReportsTemplatesDialog[1];
        // Swing components are built on the event thread; the one-element array lets the lambda
        // hand the dialog back to the test thread.
        SwingUtilities.invokeAndWait(() -> dialog[0] = new CustomizableReportsTemplatesDialog(appView, 2, reports,
                new CustomReportTemplatesPersistence(appView), props, rd, Table.class));
        return dialog[0];
    }

    /** Clicks the button of the text and tooltip, later on the event thread: a modal message it opens does not block. */
    private static void press(Container c, String text, String tip) throws Exception {
        for (AbstractButton b : all(c, AbstractButton.class)) {
            // Objects.equals lets a null tip match a button that has no tooltip.
            if (text.equals(b.getText()) && java.util.Objects.equals(tip, b.getToolTipText())) {
                // invokeLater keeps a modal message opened by the click from blocking the test;
                // the modal's own event loop still runs the empty task queued next, so the call
                // returns.
                SwingUtilities.invokeLater(b::doClick);
                SwingUtilities.invokeAndWait(() -> { });
                return;
            }
        }
        // Failing loudly here keeps a renamed or missing button from silently skipping a step.
        throw new IllegalStateException("no button " + text);
    }

    /** Presses the button of the text on the message showing, if one is. */
    private static void answer(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                // Only a showing dialog that contains a JOptionPane counts as a message; every
                // button in it with the text is clicked.
                if (w instanceof JDialog && w.isShowing() && !all(w, JOptionPane.class).isEmpty()) {
                    for (AbstractButton b : all(w, AbstractButton.class)) {
                        if (text.equals(b.getText())) {
                            b.doClick();
                        }
                    }
                }
            }
        });
        // A second round lets any events queued by the click run before the test goes on.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Each added template starts with no columns: after six are saved with all five of a table's, a seventh still takes the five. */
    @Test
    void eachAddedTemplateStartsWithNoColumnsTowardsTheLimitOf30() throws Exception {
        RelationalDesign rd = invoices();
        ApplicationView appView = StartedProgram.start();
        Path file = Path.of(XMLTransformationManager.getDefaultSystemTypesPath(), CustomReportTemplatesPersistence.RT_FILE_NAME);
        byte[] stored = Files.exists(file) ? Files.readAllBytes(file) : null;
        List kept = new ArrayList(appView.getCustomReportTemplates());
        try {
            HashMap params = new HashMap();
            params.put("model", rd);
            BaseReportsGenerationDialog[] reports = new BaseReportsGenerationDialog[1];
            SwingUtilities.invokeAndWait(() -> reports[0] = new BaseReportsGenerationDialog(appView, 2, new ArrayList(), params));
            CustomizableReportsTemplatesDialog dialog = templatesDialog(rd, reports[0]);
            // Index 1 is taken as the list of available properties, which the dialog holds as its
            // second JList.
            JList available = all(dialog, JList.class).get(1);
            // i runs from 0 to 6, so seven templates are added and the first six are saved, giving
            // 6 × 5 = 30 columns in stored templates.
            for (int i = 0; i <= 6; i++) {
                press(dialog, "Add", null);
                SwingUtilities.invokeAndWait(() -> available.setSelectionInterval(0, available.getModel().getSize() - 1));
                // The arrow button has empty text and the tooltip Add, which tells it apart from
                // the Add button that creates a template.
                press(dialog, "", "Add"); // the arrow that moves the properties into the report's columns
                // Dismisses any message the move brings up, so the next press is not held behind a
                // modal dialog.
                answer("OK");
                if (i < 6) {
                    press(dialog, "Save", null);
                }
            }
            // The seventh template, which is not saved, still shows all five Table properties as
            // its columns.
            assertEquals(5, all(dialog, JTable.class).get(0).getRowCount());
        } finally {
            appView.getCustomReportTemplates().clear();
            appView.getCustomReportTemplates().addAll(kept);
            if (stored == null) {
                Files.deleteIfExists(file);
            } else {
                Files.write(file, stored);
            }
        }
    }

    /** A column renamed in Edit, then thrown away by Close (confirmed), is not renamed in the stored template. */
    @Test
    void columnRenameThrownAwayOnCloseLeavesTheStoredTemplate() throws Exception {
        RelationalDesign rd = invoices();
        // The template is tied to the model by the design's name, so the dialog lists it for this
        // model.
        CustomReportTemplate crt = new CustomReportTemplate("Names", 2, "", null, rd.getName());
        ReportColumn column = new ReportColumn("name", "name", "Caption", 20, "", null, false);
        crt.getColumnsList().add(column);
        List kept = new ArrayList(ApplicationView.getInstance().getCustomReportTemplates());
        try {
            CustomizableReportsTemplatesDialog dialog = templatesDialog(rd, null, crt);
            press(dialog, "Edit", null);
            // Row 0, column 1 is edited on the event thread, as the table would be changed from
            // the user interface.
            SwingUtilities.invokeAndWait(() -> all(dialog, JTable.class).get(0).setValueAt("Renamed", 0, 1));
            press(dialog, "Close", null);
            answer("Yes"); // lose the changes
            // The same ReportColumn object that is kept in the template still carries its first
            // name.
            assertEquals("Caption", column.getColumnName());
        } finally {
            // Nothing was saved in this test, so only the in-memory list needs to be restored.
            ApplicationView.getInstance().getCustomReportTemplates().clear();
            ApplicationView.getInstance().getCustomReportTemplates().addAll(kept);
        }
    }
}
