package oracle.dbtools.crest.model.design.relational;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.swingui.DesignPartView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 5 (undo/redo of a created table) and job 22 (export of table columns, models per schema). */
class RelationalDesignTest {

    @TempDir
    Path dir;

    @Test
    void undoRemovesTheCreatedTableAndRedoBringsItBack() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table table = rd.createTable("ITEMS");
        table.createColumn("ID");
        rd.postTableCreateEdit(table);
        // What the Undo and Redo menu items call.
        DesignPartView dpv = rd.getMainView();
        assertTrue(dpv.getUndoManager().canUndo());
        dpv.getUndoManager().undo();
        assertFalse(rd.getTableSet().contains(table));
        assertTrue(dpv.getUndoManager().canRedo());
        dpv.getUndoManager().redo();
        assertTrue(rd.getTableSet().contains(table));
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
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("ITEMS|ID|"), lines.get(0));
        assertTrue(lines.get(1).startsWith("ITEMS|NAME|"), lines.get(1));
    }

    @Test
    void modelsPerSchemaCopiesTheSchemasTablesAndViewsIntoAModelOfThatName() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        SchemaObject sales = rd.getSchemaObjectSet().createSchemaObject(null);
        sales.setName("SALES");
        rd.createTable("ORDERS").setSchemaObject(sales);
        rd.createTable("NOTES");
        rd.createTableView("BIG_ORDERS").setSchemaObject(sales);
        // The schema objects, as Relational Model > Models per Schema passes them.
        rd.createNewModelsBasedOnSchemaNames(new ArrayList<Object>(List.of(sales)));
        RelationalDesign split = (RelationalDesign) rd.getDesign().getRelationalDesigns().getByName("SALES");
        assertNotNull(split);
        assertNotNull(split.getTableSet().getByName("ORDERS", false));
        assertNull(split.getTableSet().getByName("NOTES", false));
        assertNotNull(split.getTableViewSet().getBySchemaAndName("SALES", "BIG_ORDERS"));
    }
}
