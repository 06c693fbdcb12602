/*
 * Exercises RelationalDesign operations through the calls that menu items make. It covers undo and
 * redo of a created table, export of table columns to a text file, one model per schema holding
 * that schema's tables and views, and one subview per schema built against a physical model. Each
 * test starts from a fresh design made by StartedProgram, and the export tests write into a JUnit
 * temporary directory. The subview tests find the physical model by its storage design class name,
 * then inspect the diagram's foreign key line or its box layout.
 */
package oracle.dbtools.crest.model.design.relational;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Undo/redo of a created table, and export of table columns, models and subviews per schema. */
class RelationalDesignTest {

    /**
     * JUnit supplies a new empty directory for each test; the export test writes a file in it, and
     * the failure test passes the directory itself as the file name.
     */
    @TempDir
    Path dir;

    @Test
    void undoRemovesTheCreatedTableAndRedoBringsItBack() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table table = rd.createTable("ITEMS");
        table.createColumn("ID");
        // Posting the creation as an edit is what gives the main view's undo manager something to
        // undo in the next assertion.
        rd.postTableCreateEdit(table);
        // What the Undo and Redo menu items call.
        DesignPartView dpv = rd.getMainView();
        assertTrue(dpv.getUndoManager().canUndo());
        dpv.getUndoManager().undo();
        assertFalse(rd.getTableSet().contains(table));
        assertTrue(dpv.getUndoManager().canRedo());
        dpv.getUndoManager().redo();
        assertTrue(rd.getTableSet().contains(table));
        // After redo the same Table object is back in the set with its one column, so the edit
        // restores the table with its contents.
        assertEquals(1, table.getElements().length);
    }

    @Test
    void exportTableColumnsWritesOneLinePerColumn() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table table = rd.createTable("ITEMS");
        table.createColumn("ID");
        table.createColumn("NAME");
        Path file = dir.resolve("columns.txt");
        rd.exportTableColumnsToFile(file.toString());
        List<String> lines = Files.readAllLines(file);
        // Two columns give exactly two lines; each must begin with the table and column names
        // separated by bars, and the rest of the line is not checked.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("ITEMS|ID|"), lines.get(0));
        assertTrue(lines.get(1).startsWith("ITEMS|NAME|"), lines.get(1));
    }

    @Test
    void modelsPerSchemaCopiesTheSchemasTablesAndViewsIntoAModelOfThatName() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        // The schema object is created without an argument and named afterwards.
        SchemaObject sales = rd.getSchemaObjectSet().createSchemaObject(null);
        sales.setName("SALES");
        rd.createTable("ORDERS").setSchemaObject(sales);
        // NOTES has no schema, so it must be left out of the SALES model.
        rd.createTable("NOTES");
        rd.createTableView("BIG_ORDERS").setSchemaObject(sales);
        // The schema objects, as Relational Model > Models per Schema passes them.
        rd.createNewModelsBasedOnSchemaNames(new ArrayList<Object>(List.of(sales)));
        // The new model is found among the design's relational models by the schema's name.
        RelationalDesign split = (RelationalDesign) rd.getDesign().getRelationalDesigns().getByName("SALES");
        assertNotNull(split);
        assertNotNull(split.getTableSet().getByName("ORDERS", false));
        assertNull(split.getTableSet().getByName("NOTES", false));
        assertNotNull(split.getTableViewSet().getBySchemaAndName("SALES", "BIG_ORDERS"));
    }

    @Test
    void subviewsPerSchemaDrawTheForeignKeyLineWithItsLabel() throws Exception {
        Design design = StartedProgram.newDesign();
        RelationalDesign rd = design.getRelationalDesign();
        SchemaObject sales = rd.getSchemaObjectSet().createSchemaObject(null);
        sales.setName("SALES");
        SchemaObject stock = rd.getSchemaObjectSet().createSchemaObject(null);
        stock.setName("STOCK");
        Table customer = rd.createTable("CUSTOMER");
        customer.setSchemaObject(sales);
        Index pk = customer.createIndex();
        pk.add(customer.createColumn("ID"));
        // The index becomes the primary key, and addFK gives ORDERS a foreign key to CUSTOMER;
        // both tables are in SALES, so the line belongs inside the SALES subview.
        pk.setIndexState("Primary Key");
        Table orders = rd.createTable("ORDERS");
        orders.setSchemaObject(sales);
        orders.addFK(pk);
        // ITEMS is the only table of a second schema, so more than one subview is built.
        rd.createTable("ITEMS").setSchemaObject(stock);
        RDBMSSite site = null;
        // The loop keeps the last site whose storage design class name ends with
        // StorageDesignOraclev11g; site stays null when none matches.
        for (RDBMSSite s : design.getRDBMSSiteSet().toSiteArray()) {
            if (s.getType() != null && s.getType().getStorageDesignClassName().endsWith("StorageDesignOraclev11g")) {
                site = s;
            }
        }
        StorageDesign sd = design.getStorageDesign(site);
        // Opened as from the browser, which gives the tables their physical proxies.
        sd.openStorageDesign();
        // What Relational Model > Subviews per Schema does with the physical model picked.
        rd.createSubviewsOnSchema(sd);
        DesignPartView salesView = null;
        for (Object o : rd.getDesignSubviews()) {
            DesignPartView dpv = ((DesignPartViewPlaceHolder) o).getDesignPartView();
            if ("SALES".equals(dpv.getName())) {
                salesView = dpv;
            }
        }
        assertNotNull(salesView);
        final DesignPartView view = salesView;
        // The SALES subview must draw exactly one foreign key line, the one from ORDERS to
        // CUSTOMER.
        List fks = ((DPVRelational) view).getTVFKRelations();
        assertEquals(1, fks.size());
        Label label = ((TVFKRelation) fks.get(0)).getCenterLabel();
        assertNotNull(label);
        TopView labelView = label.getTopView();
        assertNotNull(labelView);
        // The label's view must belong to the subview, not to the main diagram.
        assertEquals(view, labelView.getDesignPartView());
        // The subview paints its tables, the line and the line's label.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                view.getWorkSpace().setSize(800, 600);
                view.getWorkSpace().paint(g);
                g.dispose();
            }
        });
    }

    @Test
    void subviewsPerSchemaOpenTheUnopenedPhysicalModelAndPlaceBoxesAtTheSizeThatFitsTheirText() throws Exception {
        Design design = StartedProgram.newDesign();
        RelationalDesign rd = design.getRelationalDesign();
        SchemaObject sales = rd.getSchemaObjectSet().createSchemaObject(null);
        sales.setName("SALES");
        SchemaObject stock = rd.getSchemaObjectSet().createSchemaObject(null);
        stock.setName("STOCK");
        for (String name : new String[] {"CUSTOMER", "ORDERS", "INVOICES"}) {
            Table t = rd.createTable(name);
            t.setSchemaObject(sales);
            // A long first column name makes each box wider than an empty one, so the check
            // against the preferred size is meaningful.
            t.createColumn(name + "_IDENTIFIER_WITH_A_VERY_LONG_NAME");
            t.createColumn("SECOND_COLUMN");
            t.createColumn("THIRD_COLUMN");
            t.createColumn("FOURTH_COLUMN");
        }
        rd.createTable("ITEMS").setSchemaObject(stock);
        RDBMSSite site = null;
        for (RDBMSSite s : design.getRDBMSSiteSet().toSiteArray()) {
            if (s.getType() != null && s.getType().getStorageDesignClassName().endsWith("StorageDesignOraclev11g")) {
                site = s;
            }
        }
        // The physical model as picked in Subviews per Schema, never opened from the browser.
        rd.createSubviewsOnSchema(design.getStorageDesign(site));
        DesignPartView salesView = null;
        List<String> names = new ArrayList<String>();
        for (Object o : rd.getDesignSubviews()) {
            DesignPartView dpv = ((DesignPartViewPlaceHolder) o).getDesignPartView();
            names.add(dpv.getName());
            if ("SALES".equals(dpv.getName())) {
                salesView = dpv;
            }
        }
        // Both schemas must have produced a subview.
        assertTrue(names.contains("SALES") && names.contains("STOCK"), names.toString());
        List<java.awt.Rectangle> boxes = new ArrayList<java.awt.Rectangle>();
        // Only ContainerView entries are measured; each box must be at least its preferred size.
        for (Object o : salesView.getTopviewsList()) {
            if (o instanceof oracle.dbtools.crest.swingui.ContainerView) {
                java.awt.Rectangle r = ((TopView) o).getCellView().getBounds().getBounds();
                java.awt.Dimension p = ((oracle.dbtools.crest.swingui.ContainerView) o).getPreferredSize();
                assertTrue(r.width >= p.width && r.height >= p.height, o + " " + r + " " + p);
                // Each new box is compared with every box already seen, so any overlapping pair
                // fails.
                for (java.awt.Rectangle other : boxes) {
                    assertFalse(r.intersects(other), o + " " + r + " overlaps " + other);
                }
                boxes.add(r);
            }
        }
        // The three SALES tables give three boxes.
        assertEquals(3, boxes.size());
    }

    @Test
    void exportTableColumnsToAFileThatCannotBeOpenedReportsTheError() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        rd.createTable("ITEMS").createColumn("ID");
        // A folder is chosen instead of a file.
        assertThrows(IOException.class, () -> rd.exportTableColumnsToFile(dir.toString()));
    }
}
