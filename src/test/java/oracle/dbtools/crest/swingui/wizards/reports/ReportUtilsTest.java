/*
 * Exercises model search in three ways: directly through ReportUtils.doSimpleSearch, through the
 * search panels opened from View > Search and from the toolbar box, and through saved searches
 * written to and read back from the saved-searches file. It also sets a property on many found
 * objects at once and round-trips values through an XLSX report and the Property Values from Excel
 * import. Shared helpers find components depth first (find, all, button), find menu items by text,
 * and poll for showing dialogs (showingWith). Clicks that open dialogs are posted with later so
 * the test thread can wait for and read them. Tests that may write the saved-searches file delete
 * it afterwards only if it did not exist before.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.Panes;
import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.metadata.MetaDataManager;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.search.GlobalSearchPanel;
import oracle.dbtools.crest.swingui.search.ImportExcelFile;
import oracle.dbtools.crest.swingui.search.JSearchTextField;
import oracle.dbtools.crest.swingui.search.PropertyObject;
import oracle.dbtools.crest.swingui.search.SavedSearch;
import oracle.dbtools.crest.swingui.search.SavedSearchPersistence;
import oracle.dbtools.crest.swingui.search.SearchPanel;
import oracle.dbtools.crest.swingui.search.SearchResultObject;
import oracle.dbtools.crest.swingui.search.SearchSet;
import oracle.ide.Ide;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The simple search of a model, set by set as the search panel runs it; View > Search on
 * any diagram, the toolbar's global search and saved searches; properties set on many found objects
 * and values imported from a spreadsheet.
 */
class ReportUtilsTest {

    /**
     * JUnit gives each test a fresh directory for the exported and edited workbooks.
     */
    @TempDir
    File dir;

    private static List<Object> search(DesignPart part, String pattern, boolean caseSensitive) {
        return search(part, pattern, caseSensitive, false);
    }

    /**
     * Copies each searchable set's elements into a list and runs doSimpleSearch with that set's
     * class and type name. It then unwraps each SearchResultObject to the model object. The
     * contains check keeps each object once, even when several results name it, and keeps the
     * order in which objects were first found.
     */
    private static List<Object> search(DesignPart part, String pattern, boolean caseSensitive, boolean regexp) {
        MetaDataManager mdm = ApplicationView.getInstance().getXMLTransformationManager().getMetaDataManager();
        List<Object> found = new ArrayList<Object>();
        for (Iterator it = part.getSearchableSets().iterator(); it.hasNext();) {
            SearchSet set = (SearchSet) it.next();
            List objects = new ArrayList();
            ((oracle.dbtools.crest.model.ElementSet) set.getSet()).addAllElementsTo(objects);
            for (Object r : ReportUtils.doSimpleSearch(objects, set.getClazz(), set.getTypeName(), mdm, pattern, caseSensitive, false, regexp)) {
                Object o = ((SearchResultObject) r).getObj();
                if (!found.contains(o)) {
                    found.add(o);
                }
            }
        }
        return found;
    }

    @Test
    void searchFindsTheTableByNameHonouringCase() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table customer = rd.createTable("CUSTOMER");
        rd.createTable("PRODUCT");
        // A bare pattern matches part of a name: "cust" finds CUSTOMER when case is ignored, and
        // nothing when case counts, because the stored name is uppercase.
        assertEquals(List.of(customer), search(rd, "cust", false));
        assertEquals(List.of(), search(rd, "cust", true));
    }

    @Test
    void wildcardAndRegularExpressionSearchesFindOnlyTheMatchingTables() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table customer = rd.createTable("CUSTOMER");
        Table cust = rd.createTable("CUST");
        rd.createTable("PRODUCT");
        // The asterisk spans any characters: CUSTOMER fits cu...er, while CUST has no "er" ending
        // and PRODUCT does not start with cu.
        assertEquals(List.of(customer), search(rd, "cu*er", false));
        // The expression matches CUST and CUSTOMER but not PRODUCT; the expected order is the
        // order in which the search reports them.
        assertEquals(List.of(cust, customer), search(rd, "^cust(omer)?$", false, true));
    }

    @Test
    void searchFindsTheEntityOfTheLogicalModel() throws Exception {
        LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        Entity customer = ld.createEntity("CUSTOMER");
        ld.createEntity("PRODUCT");
        assertEquals(List.of(customer), search(ld, "cust", false));
    }
    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Returns the first component of the type, depth first, or null; the container itself is not
     * tested.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static JMenuItem menuItem(MenuElement e, String text) {
        for (MenuElement m : e.getSubElements()) {
            // Submenus are skipped so that a menu titled with the same text is not returned;
            // recursion then looks inside every element, menus included.
            if (m instanceof JMenuItem && text.equals(((JMenuItem) m).getText()) && !(m instanceof javax.swing.JMenu)) {
                return (JMenuItem) m;
            }
            JMenuItem i = menuItem(m, text);
            if (i != null) {
                return i;
            }
        }
        return null;
    }

    private static List<String> names(JTable table) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < table.getRowCount(); i++) {
            // Reads the value at column index getColumnCount() - 4 of each row as a string; with
            // seven columns that is index 3. A null value becomes "null".
            names.add(String.valueOf(table.getValueAt(i, table.getColumnCount() - 4)));
        }
        return names;
    }

    /**
     * The relational model's diagram made current, then View > Search clicked; the search panel
     * that opens on it, or null (a message shown instead is closed).
     */
    private static SearchPanel searchOnRelationalDiagram(final RelationalDesign rd) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // The Search menu item acts on the current diagram, so the relational model's main
                // view must be made current first.
                rd.getDesign().getAppView().setCurrentDPV(rd.getMainView());
            }
        });
        final JMenuItem item = menuItem(Ide.getMainWindow().getJMenuBar(), "Search");
        // Posted, not waited for, because the click may show a message dialog that would hold up
        // invokeAndWait.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
        final SearchPanel[] panel = new SearchPanel[1];
        // Polls up to 50 times at 100 ms and accepts only a search panel whose current model is
        // this design, so a panel left selected for another model is not taken.
        for (int i = 0; i < 50 && panel[0] == null; i++) {
            Thread.sleep(100);
            onEdt(new Runnable() {
                public void run() {
                    Component c = Ide.getMainWindow().getDockArea().getSelectedComponent();
                    if (c instanceof SearchPanel && ((SearchPanel) c).getCurrentModel() == rd) {
                        panel[0] = (SearchPanel) c;
                    }
                }
            });
        }
        // Any dialog still showing, such as a message shown instead of the panel, is disposed so
        // it cannot block later steps.
        onEdt(new Runnable() {
            public void run() {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof javax.swing.JDialog && w.isShowing()) {
                        w.dispose();
                    }
                }
            }
        });
        return panel[0];
    }

    @Test
    void viewSearchOnARelationalDiagramFindsItsTablesAndColumns() throws Exception {
        final RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table customer = rd.createTable("CUSTOMER");
        customer.createColumn("CUST_NAME");
        rd.createTable("PRODUCT").createColumn("PRICE");
        final SearchPanel panel = searchOnRelationalDiagram(rd);
        assertNotNull(panel, "a search panel on the relational model");
        final List<String> found = new ArrayList<String>();
        onEdt(new Runnable() {
            public void run() {
                find(panel, JSearchTextField.class).setText("cust");
                found.addAll(names(find(panel, JTable.class)));
            }
        });
        // Columns are listed qualified by their table, so the match on CUST_NAME shows as
        // CUSTOMER.CUST_NAME, after the table itself.
        assertEquals(List.of("CUSTOMER", "CUSTOMER.CUST_NAME"), found);
    }

    @Test
    void globalSearchBoxOnTheToolbarCanBeTypedIntoAndListsResults() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        rd.createTable("WAREHOUSE");
        final JSearchTextField box = find(Ide.getToolbar(), JSearchTextField.class);
        // Checks that the box is tall enough to type into; the size is passed as the failure
        // message.
        assertTrue(box.getPreferredSize().height >= 20, box.getPreferredSize().toString());
        final List<String> found = new ArrayList<String>();
        onEdt(new Runnable() {
            public void run() {
                box.setText("wareh");
                // postActionEvent notifies the field's action listeners as pressing Enter would,
                // which runs the global search.
                box.postActionEvent();
            }
        });
        final GlobalSearchPanel panel = find(Ide.getMainWindow().getDockArea(), GlobalSearchPanel.class);
        onEdt(new Runnable() {
            public void run() {
                found.addAll(names(find(panel, JTable.class)));
            }
        });
        assertTrue(found.contains("WAREHOUSE"), found.toString());
        // Saved with the Tables filter, then picked again: the filter comes back.
        final JComboBox[] combos = new JComboBox[2];
        final AbstractButton[] save = new AbstractButton[1];
        // The first two names are combo boxes (the filter and the saved-search list); the third is
        // the save control, hence the split on i < 2.
        String[] fields = {"cmbFilterObject", "cmbSavedSearches", "miSave"};
        for (int i = 0; i < 3; i++) {
            Field f = GlobalSearchPanel.class.getDeclaredField(fields[i]);
            f.setAccessible(true);
            if (i < 2) {
                combos[i] = (JComboBox) f.get(panel);
            } else {
                save[0] = (AbstractButton) f.get(panel);
            }
        }
        File file = new File(XMLTransformationManager.getDefaultSystemTypesPath(), SavedSearchPersistence.SS_FILE_NAME);
        // Recording whether the file already existed lets the finally block delete it only when
        // this test created it.
        boolean existed = file.exists();
        try {
            onEdt(new Runnable() {
                public void run() {
                    // The loop does not stop at the first match, so the last filter entry whose
                    // text contains "Tables" is the one selected.
                    for (int i = 0; i < combos[0].getItemCount(); i++) {
                        if (String.valueOf(combos[0].getItemAt(i)).contains("Tables")) {
                            combos[0].setSelectedIndex(i);
                        }
                    }
                    JTextField name = (JTextField) combos[1].getEditor().getEditorComponent();
                    name.setText("Warehouse tables");
                    // The saved-search combo is editable; typing into its editor and posting the
                    // action commits the name the save will use.
                    name.postActionEvent();
                    save[0].doClick();
                    Object saved = null;
                    for (SavedSearch ss : ApplicationView.getInstance().getSavedSearches()) {
                        if ("Warehouse tables".equals(ss.getSsName())) {
                            saved = ss;
                        }
                    }
                    // Switching to a new search and resetting the filter to ALL before re-picking
                    // the saved search proves that the filter is restored by the selection, not
                    // left over.
                    combos[1].setSelectedItem("<New Search>");
                    combos[0].setSelectedItem("ALL");
                    combos[1].setSelectedItem(saved);
                }
            });
            assertTrue(String.valueOf(combos[0].getSelectedItem()).contains("Tables"), String.valueOf(combos[0].getSelectedItem()));
        } finally {
            if (!existed) {
                file.delete();
            }
        }
    }

    @Test
    void savedSearchIsWrittenAndReadBackAfterARestart() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        File file = new File(XMLTransformationManager.getDefaultSystemTypesPath(), SavedSearchPersistence.SS_FILE_NAME);
        boolean existed = file.exists();
        try {
            RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
            final SearchPanel panel = searchOnRelationalDiagram(rd);
            Field save = SearchPanel.class.getDeclaredField("miSave");
            save.setAccessible(true);
            final AbstractButton miSave = (AbstractButton) save.get(panel);
            onEdt(new Runnable() {
                public void run() {
                    find(panel, JSearchTextField.class).setText("order");
                    JComboBox saved = null;
                    // Of the combos sharing a parent with the first one found, the last editable
                    // one is taken as the saved-search list.
                    for (Component c : find(panel, JComboBox.class).getParent().getComponents()) {
                        if (c instanceof JComboBox && ((JComboBox) c).isEditable()) {
                            saved = (JComboBox) c;
                        }
                    }
                    JTextField name = (JTextField) saved.getEditor().getEditorComponent();
                    name.setText("Orders search");
                    name.postActionEvent();
                    miSave.doClick();
                }
            });
            assertTrue(file.exists());
            // As the program's start reads them.
            appView.getSavedSearches().clear();
            new SavedSearchPersistence(appView).loadSavedSearches(appView.getSettings());
            SavedSearch back = null;
            for (SavedSearch ss : appView.getSavedSearches()) {
                if ("Orders search".equals(ss.getSsName())) {
                    back = ss;
                }
            }
            assertNotNull(back);
            assertEquals("order", back.getPattern());
        } finally {
            if (!existed) {
                file.delete();
            }
        }
    }

    @Test
    void savedSearchWithAnAmpersandInAPropertyPatternIsReadBack() throws Exception {
        ApplicationView appView = StartedProgram.start();
        File file = new File(XMLTransformationManager.getDefaultSystemTypesPath(), SavedSearchPersistence.SS_FILE_NAME);
        boolean existed = file.exists();
        try {
            // The name and the property pattern contain &, < and >, and the round trip must return
            // them unchanged.
            appView.getSavedSearches().add(new SavedSearch(null, "R&D tables", "", "", "Tables", "", false, true,
                    new ArrayList(List.of(new PropertyObject("comment", "R&D <new>", false, true))), false, true));
            new SavedSearchPersistence(appView).saveSearches();
            appView.getSavedSearches().clear();
            new SavedSearchPersistence(appView).loadSavedSearches(appView.getSettings());
            SavedSearch back = null;
            for (SavedSearch ss : appView.getSavedSearches()) {
                if ("R&D tables".equals(ss.getSsName())) {
                    back = ss;
                }
            }
            assertNotNull(back);
            assertEquals("R&D <new>", ((PropertyObject) back.getProperties().get(0)).getSearchPattern());
        } finally {
            if (!existed) {
                file.delete();
            }
        }
    }

    @Test
    void savedCaseSensitiveSearchIsRunCaseSensitive() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        final RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        rd.createTable("CUSTOMER");
        rd.createTable("cust_notes");
        // Only cust_notes contains lowercase "cust", so a case-sensitive run finds it alone,
        // whereas a case-blind run would also find CUSTOMER.
        final SavedSearch saved = new SavedSearch(null, "Lower case cust", rd.getObjectID(), "", "ALL", "cust", true, false,
                                                  new ArrayList(), false, false);
        appView.getSavedSearches().add(saved);
        try {
            final SearchPanel panel = searchOnRelationalDiagram(rd);
            final List<String> found = new ArrayList<String>();
            onEdt(new Runnable() {
                public void run() {
                    // Selecting the saved search in every editable combo loads and runs it in the
                    // panel.
                    for (JComboBox c : all(panel, JComboBox.class)) {
                        if (c.isEditable()) {
                            c.setSelectedItem(saved);
                        }
                    }
                    found.addAll(names(find(panel, JTable.class)));
                }
            });
            assertEquals(List.of("cust_notes"), found);
        } finally {
            // The saved search is removed again so other tests see the application's list as it
            // was.
            appView.getSavedSearches().remove(saved);
        }
    }

    /**
     * Throws instead of returning null, so a missing button fails with its text in the message.
     */
    private static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new IllegalStateException("no button " + text);
    }

    private static void later(final AbstractButton b) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /** The showing dialog that holds a component of the type, waited for. */
    private static java.awt.Window showingWith(final Class<?> type) throws Exception {
        final java.awt.Window[] found = new java.awt.Window[1];
        for (int i = 0; i < 100 && found[0] == null; i++) {
            Thread.sleep(100);
            onEdt(new Runnable() {
                public void run() {
                    for (java.awt.Window w : java.awt.Window.getWindows()) {
                        if (w instanceof javax.swing.JDialog && w.isShowing() && !all(w, type).isEmpty()) {
                            found[0] = w;
                        }
                    }
                }
            });
        }
        assertNotNull(found[0]);
        return found[0];
    }

    /**
     * Collects every matching component depth first, descending into matching containers too; the
     * container itself is not tested.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                list.add(type.cast(child));
            }
            if (child instanceof Container) {
                list.addAll(all((Container) child, type));
            }
        }
        return list;
    }

    private static void note(Sheet sheet, Cell cell, String text) {
        CreationHelper helper = sheet.getWorkbook().getCreationHelper();
        // getDrawingPatriarch returns only an existing drawing; the exported sheet already carries
        // cell notes, so a drawing is present.
        Drawing drawing = sheet.getDrawingPatriarch();
        ClientAnchor anchor = helper.createClientAnchor();
        anchor.setCol1(cell.getColumnIndex());
        anchor.setRow1(cell.getRowIndex());
        // The note's box spans two columns and three rows from the cell; for a cell at row 5,
        // column 0, the anchor runs from (0, 5) to (2, 8).
        anchor.setCol2(cell.getColumnIndex() + 2);
        anchor.setRow2(cell.getRowIndex() + 3);
        Comment comment = drawing.createCellComment(anchor);
        comment.setString(helper.createRichTextString(text));
        cell.setCellComment(comment);
    }

    @Test
    void propertiesSetOnTheFoundTablesThenValuesImportedFromASpreadsheet() throws Exception {
        final RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        final Table orders = rd.createTable("ORDERS");
        final Table items = rd.createTable("ITEMS");
        final SearchPanel panel = searchOnRelationalDiagram(rd);
        // Every object found, then the filter narrowed to the tables: Properties opens the dialog.
        onEdt(new Runnable() {
            public void run() {
                // "*" matches every object; the filter is then narrowed to the last entry naming
                // Tables, so Properties acts on the tables only.
                find(panel, JSearchTextField.class).setText("*");
                JComboBox filter = find(panel, JComboBox.class);
                for (int i = 0; i < filter.getItemCount(); i++) {
                    if (String.valueOf(filter.getItemAt(i)).contains("Tables")) {
                        filter.setSelectedIndex(i);
                    }
                }
            }
        });
        final AbstractButton properties = button(panel, "Properties");
        // Posted with later because the Properties dialog stays open while the test fills it;
        // showingWith then waits for the dialog holding a JTable.
        later(properties);
        final java.awt.Window dialog = showingWith(JTable.class);
        onEdt(new Runnable() {
            public void run() {
                // the new value typed in the dialog, for every table found
                JTable t = all(dialog, JTable.class).get(0);
                for (int r = 0; r < t.getRowCount(); r++) {
                    if ("Comment".equals(t.getValueAt(r, 0))) {
                        // In the property grid, column 0 holds the property name and column 2 the
                        // new value to apply to every object.
                        t.setValueAt("many", r, 2);
                    }
                }
            }
        });
        // The answer is queued before Apply, so the message pane that follows is answered with OK;
        // the assertion expects the future to yield "Completed", and get waits for it.
        CompletableFuture<String> completed = Panes.answerNext("OK");
        later(button(dialog, "Apply"));
        assertEquals("Completed", completed.get());
        assertEquals("many", orders.getComment());
        assertEquals("many", items.getComment());
        later(button(dialog, "Close"));

        // The found tables exported as the Report button's custom report does (XLSX), the
        // comments edited in the sheet, a row naming no object added; then Design > Import >
        // Property Values from Excel.
        Field results = SearchPanel.class.getDeclaredField("resultList");
        results.setAccessible(true);
        CustomReportTemplate crt = new CustomReportTemplate("Comments", 2, "", null, "");
        crt.setColumnsList(new ArrayList<Object>(List.of(new ReportColumn("name", "Name", "Name", 20, "", 0, false),
                                                         new ReportColumn("comment", "Comment", "Comment", 40, "", 1, true))));
        java.util.HashMap params = new java.util.HashMap();
        params.put("out_format", "XLSX");
        params.put("reports_path", dir.toString());
        params.put("custom_report_template", crt);
        params.put("model", rd);
        File exported = new ReportsGenerator(ApplicationView.getInstance()).createReport(1000, null, (List) results.get(panel), params);
        Workbook wb = WorkbookFactory.create(exported);
        Sheet sheet = wb.getSheetAt(0);
        for (Row row : sheet) {
            // Only rows whose first cell carries a note starting with "ObjectID:" are object rows;
            // each gets "from sheet " plus its name, for example "from sheet ORDERS".
            if (row.getCell(0).getCellComment() != null && row.getCell(0).getCellComment().getString().getString().startsWith("ObjectID:")) {
                row.getCell(1).setCellValue("from sheet " + row.getCell(0).getStringCellValue());
            }
        }
        // Appends a row after the last one whose note points to an ID no object has, to check that
        // the import reports it and writes the value nowhere.
        Row ghost = sheet.createRow(sheet.getLastRowNum() + 1);
        ghost.createCell(0).setCellValue("GHOST");
        ghost.createCell(1).setCellValue("ghost value");
        note(sheet, ghost.getCell(0), "ObjectID:NO-SUCH-OBJECT");
        final File file = new File(dir, "edited.xlsx");
        OutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();
        // as the menu item runs it
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new ImportExcelFile().importFile(ApplicationView.getInstance(), file, rd);
            }
        });
        java.awt.Window log = showingWith(javax.swing.JTextArea.class);
        String text = all(log, javax.swing.JTextArea.class).get(0).getText();
        later(button(log, "Close"));
        assertTrue(text.contains("NO-SUCH-OBJECT is not found"), text);
        assertEquals("from sheet ORDERS", orders.getComment());
        assertEquals("from sheet ITEMS", items.getComment());
        // Checks every searchable object in the model, so the ghost value landing on any object
        // fails the test.
        for (Iterator it = rd.getSearchableSets().iterator(); it.hasNext();) {
            List objects = new ArrayList();
            ((oracle.dbtools.crest.model.ElementSet) ((SearchSet) it.next()).getSet()).addAllElementsTo(objects);
            for (Object o : objects) {
                assertTrue(!"ghost value".equals(((ModelIDObject) o).getComment()), String.valueOf(o));
            }
        }
    }

    /** The objects exported as the Report button's custom report does (XLSX), a Name column and the property's. */
    private Workbook exported(RelationalDesign rd, String property, ModelIDObject... objects) throws Exception {
        List<Object> results = new ArrayList<Object>();
        for (ModelIDObject o : objects) {
            // Each object becomes a result named by its own name, the same shape of input the
            // search panel passes to the report.
            results.add(new SearchResultObject(o, o.getClass(), "name", "", o.getName(), o.getName()));
        }
        CustomReportTemplate crt = new CustomReportTemplate("Values", 2, "", null, "");
        crt.setColumnsList(new ArrayList<Object>(List.of(new ReportColumn("name", "Name", "Name", 20, "", 0, false),
                                                         new ReportColumn(property, property, property, 40, "", 1, true))));
        java.util.HashMap params = new java.util.HashMap();
        params.put("out_format", "XLSX");
        params.put("reports_path", dir.toString());
        params.put("custom_report_template", crt);
        params.put("model", rd);
        return WorkbookFactory.create(new ReportsGenerator(ApplicationView.getInstance()).createReport(1000, null, results, params));
    }

    /** The sheet read back as Design > Import > Property Values from Excel runs it; the log's text. */
    private String imported(final RelationalDesign rd, Workbook wb) throws Exception {
        // Each call writes to the same file name in the test's directory, overwriting any earlier
        // copy.
        final File file = new File(dir, "imported.xlsx");
        OutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new ImportExcelFile().importFile(ApplicationView.getInstance(), file, rd);
            }
        });
        java.awt.Window log = showingWith(javax.swing.JTextArea.class);
        String text = all(log, javax.swing.JTextArea.class).get(0).getText();
        later(button(log, "Close"));
        return text;
    }

    @Test
    void textCellReadingTrueIsImportedIntoTheComment() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table orders = rd.createTable("ORDERS");
        Workbook wb = exported(rd, "comment", orders);
        // Row 0 is the header, so row 1, cell 1 is the first object's property value; a boolean
        // cell true must arrive as the text "true".
        wb.getSheetAt(0).getRow(1).getCell(1).setCellValue(true);
        imported(rd, wb);
        assertEquals("true", orders.getComment());
    }

    @Test
    void rowWithAnEmptyObjectIDIsSkippedAndTheRowsAfterItImported() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table orders = rd.createTable("ORDERS");
        Table items = rd.createTable("ITEMS");
        Workbook wb = exported(rd, "comment", orders, items);
        Sheet sheet = wb.getSheetAt(0);
        // The note is left as "ObjectID:" with nothing after it. POI row 1 is reported as row 2,
        // so the log counts rows from 1, and the row after it is still imported.
        sheet.getRow(1).getCell(0).getCellComment().setString(wb.getCreationHelper().createRichTextString("ObjectID:"));
        sheet.getRow(2).getCell(1).setCellValue("from sheet");
        String log = imported(rd, wb);
        assertEquals("from sheet", items.getComment());
        assertTrue(log.contains("Object ID is missing in row 2!") && log.contains("Skipped XLS rows: 1"), log);
    }

    @Test
    void rowWithoutAnObjectIDLeavesTheObjectAboveItUnchanged() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table orders = rd.createTable("ORDERS");
        orders.setComment("kept");
        Workbook wb = exported(rd, "comment", orders);
        // The extra row has only a value cell and no note, so it names no object, and the object
        // above must keep "kept".
        wb.getSheetAt(0).createRow(2).createCell(1).setCellValue("stray");
        imported(rd, wb);
        assertEquals("kept", orders.getComment());
    }

    @Test
    void numberTypedIntoASizeCellIsImportedAsTyped() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        oracle.dbtools.crest.model.design.relational.Column name = rd.createTable("ORDERS").createColumn("NAME");
        Workbook wb = exported(rd, "dataTypeSize", name);
        // A numeric cell holding 30 must be imported as "30", not as a decimal form such as
        // "30.0".
        wb.getSheetAt(0).getRow(1).getCell(1).setCellValue(30);
        imported(rd, wb);
        assertEquals("30", name.getDataTypeSize());
    }
}
